/*
 * Shows a student's analysis reports in two drop-down popups, one for knowledge analysis and one
 * for study analysis. Each list is fetched from the presenter on the first open, then reused on
 * later opens. A popup shows a loading row while its request is pending, and the list or a no-data
 * row once the response or failure arrives. Tapping a report fetches its detailed report unless it
 * is already cached, then opens the detail page. Each popup's onHide clears its field, so
 * responses after dismissal only update the stored items.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BasePopup;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.PointReportItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Report;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.presenter.ReportPresenter;
import com.brareno.dingteach.mvp.view.ReportView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnalysisReportActivity extends ButterKnifeActivity implements ReportView {
    private static final String KEY_STUDENT = "key-student";
    private Student mStudent;
    private ReportPresenter mPresenter;
    private ReportDetail mKnowledgeReportDetail;
    /**
     * True while a knowledge list request is pending, so reopening the popup does not send a
     * second request; success and failure both reset it.
     */
    private boolean mKnowledgeReportRequest;
    private ReportDetail mStudyReportDetail;
    private boolean mStudyReportRequest;
    /**
     * A non-empty list lets later opens show it at once without a request; a null or empty
     * response leaves the previous items in place.
     */
    private final List<PointReportItem> mStudyReportItems = new ArrayList<>();
    private final List<PointReportItem> mKnowledgeReportItems = new ArrayList<>();
    // Detailed reports already loaded, keyed by report id
    private final LongSparseArray<Report> mReportCache = new LongSparseArray<>();

    public static Intent createIntent(Context context, Student student) {
        return new Intent(context, AnalysisReportActivity.class)
                .putExtra(KEY_STUDENT, student);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.analysis_report, this::onBackPressed));
        // A missing student finishes the screen before the presenter is created, so mPresenter
        // stays null in that case.
        mStudent = getIntent().getParcelableExtra(KEY_STUDENT);
        if (mStudent == null) {
            finish();
            return;
        }
        // The presenter gets the student and the current user token and answers through the
        // ReportView callbacks below.
        mPresenter = new ReportPresenter(this, mStudent, UserManager.getInstance().getToken());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_analysis_report;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.report_knowledge_analysis)
    protected void onKnowledgeAnalysis(View view) {
        // A new popup is built on every click, and the field points at the newest one so the
        // pending response can fill it.
        mKnowledgeReportDetail = new KnowledgeReportDetail(view);
        mKnowledgeReportDetail.showAsDropDown();
        if (!mKnowledgeReportItems.isEmpty()) {
            mKnowledgeReportDetail.setData(mKnowledgeReportItems);
        } else {
            // With no items yet, a request starts only if none is pending, but the loading row
            // shows either way; the response later replaces it through the field.
            if (!mKnowledgeReportRequest) {
                mKnowledgeReportRequest = true;
                mPresenter.getKnowledgeReports();
            }
            mKnowledgeReportDetail.loading();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.report_study_analysis)
    protected void onStudyAnalysis(View view) {
        mStudyReportDetail = new StudyReportDetail(view);
        mStudyReportDetail.showAsDropDown();
        if (!mStudyReportItems.isEmpty()) {
            mStudyReportDetail.setData(mStudyReportItems);
        } else {
            if (!mStudyReportRequest) {
                mStudyReportRequest = true;
                mPresenter.getStudyReports();
            }
            mStudyReportDetail.loading();
        }
    }

    @Override
    public void responseKnowledgeReports(List<Report> reports) {
        // A null or empty result keeps the earlier items, so setData below shows those, or a
        // no-data row if there never were any.
        if (reports != null && !reports.isEmpty()) {
            mKnowledgeReportItems.clear();
            for (Report report : reports) {
                mKnowledgeReportItems.add(new PointReportItem(report, getString(R.string.knowledge_analysis_report),
                        this::onKnowledgeReportClick));
            }
        }
        mKnowledgeReportRequest = false;
        if (mKnowledgeReportDetail != null) {
            mKnowledgeReportDetail.setData(mKnowledgeReportItems);
        }
    }

    @Override
    public void responseKnowledgeReportsFailure(Throwable error) {
        mKnowledgeReportRequest = false;
        // Even on failure the popup gets the stored items, which replaces its loading row with the
        // old list or a no-data row.
        if (mKnowledgeReportDetail != null) {
            mKnowledgeReportDetail.setData(mKnowledgeReportItems);
        }
        // The error is also passed to the app to check for an expired login.
        App.getInstance().checkLoginExpired(error);
    }

    @Override
    public void responseStudyReports(List<Report> reports) {
        if (reports != null && !reports.isEmpty()) {
            mStudyReportItems.clear();
            for (Report report : reports) {
                mStudyReportItems.add(new PointReportItem(report, getString(R.string.study_analysis_report),
                        this::onStudyReportClick));
            }
        }
        mStudyReportRequest = false;
        if (mStudyReportDetail != null) {
            mStudyReportDetail.setData(mStudyReportItems);
        }
    }

    @Override
    public void responseStudyReportsFailure(Throwable error) {
        mStudyReportRequest = false;
        if (mStudyReportDetail != null) {
            mStudyReportDetail.setData(mStudyReportItems);
        }
        App.getInstance().checkLoginExpired(error);
    }

    @Override
    public void responseKnowledgeReport(Report report) {
        if (report == null) {
            ResultIndicator.close(getSupportFragmentManager(), false, getSupportString(R.string.load_report_failure));
        } else {
            ResultIndicator.close(getSupportFragmentManager());
            // Caching by id lets a later tap on the same item open the detail page with no
            // indicator and no request.
            mReportCache.put(report.getId(), report);
            post(() -> gotoReportDetailPage(report, true));
        }
    }

    @Override
    public void responseStudyReport(Report report) {
        if (report == null) {
            ResultIndicator.close(getSupportFragmentManager(), false, getSupportString(R.string.load_report_failure));
        } else {
            ResultIndicator.close(getSupportFragmentManager());
            mReportCache.put(report.getId(), report);
            post(() -> gotoReportDetailPage(report, false));
        }
    }

    @Override
    public void responseReportFailure(Throwable error) {
        // One failure callback serves both report kinds; it closes the indicator with a
        // load-failure message.
        ResultIndicator.close(getSupportFragmentManager(), false, getSupportString(R.string.load_report_failure));
        App.getInstance().checkLoginExpired(error);
    }

    private void onKnowledgeReportClick(Report report) {
        // The list item's id is the cache key; a miss opens the progress indicator, which
        // responseKnowledgeReport or responseReportFailure later closes.
        Report cacheReport = mReportCache.get(report.getId());
        if (cacheReport == null) {
            ResultIndicator.open(getSupportFragmentManager());
            mPresenter.getKnowledgeResult(report.getId());
        } else {
            gotoReportDetailPage(cacheReport, true);
        }
    }

    private void onStudyReportClick(Report report) {
        // Same flow as the knowledge click, but it requests the study result and opens the page
        // with isKnowledge false.
        Report cacheReport = mReportCache.get(report.getId());
        if (cacheReport == null) {
            ResultIndicator.open(getSupportFragmentManager());
            mPresenter.getStudyResult(report.getId());
        } else {
            gotoReportDetailPage(cacheReport, false);
        }
    }

    private void gotoReportDetailPage(Report report, boolean isKnowledge) {
        // The student and the full report are passed along, and isKnowledge selects which kind of
        // detail page opens.
        startActivity(AnalysisReportDetailActivity.createIntent(this, mStudent, report, isKnowledge));
    }

    private class KnowledgeReportDetail extends ReportDetail {
        KnowledgeReportDetail(View anchor) {
            super(anchor);
        }

        @Override
        protected void onHide() {
            mKnowledgeReportDetail = null;
        }

        @Override
        protected int getContentView() {
            return R.layout.popup_report_knowledge_analysis;
        }
    }

    private class StudyReportDetail extends ReportDetail {
        StudyReportDetail(View anchor) {
            super(anchor);
        }

        @Override
        protected void onHide() {
            mStudyReportDetail = null;
        }

        @Override
        protected int getContentView() {
            return R.layout.popup_report_study_analysis;
        }
    }

    private abstract class ReportDetail extends BasePopup {
        private final ArrayList<BaseItem> mItems = new ArrayList<>();
        /**
         * The adapter reads straight from mItems, so every change to that list must be followed by
         * notifyDataSetChanged, as loading and setData do.
         */
        private final BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mItems.get(position);
            }
        };

        ReportDetail(View anchor) {
            super(anchor);
        }

        @Override
        protected void onDecorCreated(ViewGroup decor) {
            // Turning off clipping lets child views draw outside the decor's bounds.
            decor.setClipChildren(false);
        }

        @Override
        protected void onCreated(View root) {
            RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
            recyclerView.setAdapter(mAdapter);
        }

        /**
         * Replaces any rows with a single loading row.
         */
        public void loading() {
            mItems.clear();
            mItems.add(LoadingItem.createItem(true));
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Replaces all rows with the given items, or with one no-data row when the collection is
         * empty; data must not be null.
         */
        public void setData(Collection<? extends PointReportItem> data) {
            mItems.clear();
            if (data.isEmpty()) {
                mItems.add(NoDataItem.createItem(R.string.no_report_data, true));
            } else {
                mItems.addAll(data);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
