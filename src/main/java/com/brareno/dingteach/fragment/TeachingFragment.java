/*
 * Drives the teaching list tab as a TeachingView. User actions go to a TeachingPresenter, and its
 * callbacks rebuild mItems and notify the base class adapter. Row actions arrive through
 * TeachingItemDelegate. Those that need the server first open a ResultIndicator, and the matching
 * presenter callback closes it with either success or an error message. mExpandTeaching and
 * mResultTeaching carry state from a request to its answer, and openGuide points the guide dialog
 * at views inside the rows.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ChapterActivity;
import com.brareno.dingteach.activity.ChapterMergeActivity;
import com.brareno.dingteach.activity.ChapterSplitActivity;
import com.brareno.dingteach.activity.DeviceActivity;
import com.brareno.dingteach.activity.HomeworkCreatorActivity;
import com.brareno.dingteach.activity.HomeworkResultActivity;
import com.brareno.dingteach.activity.TestResultActivity;
import com.brareno.dingteach.bar.DeviceStateBar;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.ShotsViewer;
import com.brareno.dingteach.dialog.UnfinishHomeworkIndicator;
import com.brareno.dingteach.dialog.guide.GuideIndicator;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.TeachingItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.modal.TestResult;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.TeachingPresenter;
import com.brareno.dingteach.mvp.view.TeachingView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's held classes, ten per page with the teaching filter. A row expands to its chapter
 * timeline; only one row is expanded at a time, tracked by its id in mExpandTeaching.
 */
public class TeachingFragment extends BaseTeachingFragment implements TeachingView,
        TeachingItem.TeachingItemDelegate {

    /**
     * Set in onActivityCreated with the current user's token; onRefresh, onLoadMore and the row
     * actions dereference it, so they must not run before that.
     */
    private TeachingPresenter mPresenter;
    /**
     * Id of the expanded teaching, or -1 when none is expanded.
     */
    private long mExpandTeaching = -1;
    /**
     * The teaching whose test or homework result was asked for; its subject heads the result
     * screen.
     */
    private Teaching mResultTeaching;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping the device state opens the no-device dialog and the trailing drawable opens the
        // filter; the subordinate click does nothing.
        showBar(DeviceStateBar.createBar(R.string.teaching_records, false, R.drawable.icon_start_filter,
                new DeviceStateBar.OnDeviceStateClickListener() {
                    @Override
                    public void onDeviceStateClick() {
                        NoDeviceIndicator.open(getChildFragmentManager());
                    }

                    @Override
                    public void onDrawableClick() {
                        onFilter();
                    }

                    @Override
                    public void onSubordinateClick() {
                    }
                }));
        // The presenter must exist before onRefresh, which calls mPresenter.refresh().
        mPresenter = new TeachingPresenter(this, UserManager.getInstance().getToken());
        onRefresh();
        // Asked once when the tab is built; the answer opens the list of overdue homework.
        mPresenter.getUnfinishHomework();
    }

    @Override
    protected void onFilter() {
        FilterDialog.open(getChildFragmentManager(), false);
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        // The base class refreshes after a confirmed filter.
        super.onDialogDismiss(dialog);
        // Only a NoDeviceIndicator closed with its connect choice leads on to the device screen;
        // other dismissals do nothing more here.
        if (dialog instanceof NoDeviceIndicator && ((NoDeviceIndicator) dialog).isShouldConnect()) {
            DeviceActivity.start(getActivity());
        }
    }

    /**
     * Shows a loading row, collapses any expanded teaching, then reloads page one.
     */
    @Override
    public void onRefresh() {
        // Resetting mExpandTeaching stops an id from the old list from expanding a row in the new
        // one. The loading row stays until refreshTeachings or refreshTeachingsFailure replaces
        // mItems.
        mItems.clear();
        mItems.add(LoadingItem.createItem());
        mExpandTeaching = -1;
        mTeachingAdapter.notifyDataSetChanged();
        mPresenter.refresh();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void refreshTeachings(int page, int totalPage, List<Teaching> data) {
        mItems.clear();
        // A null or empty page gives a single no-data row and ends load-more. Otherwise the second
        // argument to loadMoreFinish is page < totalPage: true for page 1 of 3, false for page 3
        // of 3.
        if (data == null || data.isEmpty()) {
            mItems.add(NoDataItem.createItem());
            loadMoreNoData();
        } else {
            for (Teaching teaching : data) {
                mItems.add(TeachingItem.createItem(teaching, this));
            }
            mTeachingList.loadMoreFinish(false, page < totalPage);
        }
        // openGuide runs after this, and it posts its work so it reads the rows only once they are
        // bound.
        refreshComplete();
        openGuide();
    }

    @Override
    public void refreshTeachingsFailure(Throwable throwable) {
        // A failed refresh shows the no-data row but, unlike the empty-success case, leaves the
        // load-more state untouched.
        mItems.clear();
        mItems.add(NoDataItem.createItem());
        refreshComplete();
    }

    @Override
    public void moreTeachings(int page, int totalPage, List<Teaching> data) {
        // New rows are appended after those already loaded. data must be non-null here because it
        // is iterated, and an empty page is reported to loadMoreFinish as empty.
        for (Teaching teaching : data) {
            mItems.add(TeachingItem.createItem(teaching, this));
        }
        mTeachingList.loadMoreFinish(data.isEmpty(), page < totalPage);
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void moreTeachingsFailure(Throwable throwable) {
        // The server error text appears on the load-more footer, and the rows already loaded stay.
        mTeachingList.loadMoreError(0, getSupportString(R.string.server_error));
    }

    @Override
    public void responseUnfinishHomeworks(List<Teaching> data) {
        // Null means the request failed; nothing is shown then.
        if (data != null && !data.isEmpty()) {
            UnfinishHomeworkIndicator.open(getChildFragmentManager(), data);
        }
    }

    /**
     * A null result is how the presenter reports a failure.
     */
    @Override
    public void testResult(TestResult data) {
        // Closes the ResultIndicator that onClickTestResult opened, on both paths. The subject is
        // passed as null when no teaching was recorded.
        if (data == null) {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        } else {
            ResultIndicator.close(getChildFragmentManager());
            startActivity(TestResultActivity.createIntent(getContext(), data,
                    mResultTeaching == null ? null : mResultTeaching.getSubject()));
        }
    }

    @Override
    public void homeworkResult(TestResult data) {
        // Same handling as testResult, but this answers onHomeworkResult and opens the homework
        // result screen.
        if (data == null) {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        } else {
            ResultIndicator.close(getChildFragmentManager());
            startActivity(HomeworkResultActivity.createIntent(getContext(), data,
                    mResultTeaching == null ? null : mResultTeaching.getSubject()));
        }
    }

    /**
     * An empty list still expands the row, only showing a "no data" message. Only a non-empty
     * helper is stored in ChapterManager, where the row and the chapter screens read it.
     */
    @Override
    public void teachingDetail(Teaching teaching, ArrayList<Chapter> list) {
        // Emptiness is checked on the wrapped helper, which is tied to the teaching id, not on
        // list itself.
        ChapterHelper helper = ChapterHelper.wrap(teaching.getId(), list);
        if (helper.getSize() == 0) {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.no_teaching_data));
        } else {
            ResultIndicator.close(getChildFragmentManager());
            ChapterManager.getInstance().putChapterHelper(helper);
        }
        // The row expands in both branches. Only one id is kept, so expanding id 7 while 5 is open
        // collapses 5 on the next bind.
        mExpandTeaching = teaching.getId();
        mTeachingAdapter.notifyDataSetChanged();
        openGuide();
    }

    @Override
    public void teachingDetailFailure(Throwable throwable) {
        // When checkLoginExpired returns true, the method returns without closing the
        // ResultIndicator.
        if (App.getInstance().checkLoginExpired(throwable)) {
            return;
        }
        // An ApiError's own message is shown as it is; any other failure shows the generic server
        // error.
        if (throwable instanceof ApiError) {
            ResultIndicator.close(getChildFragmentManager(), false, throwable.getMessage());
        } else {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        }
    }

    @Override
    public boolean isExpand(Teaching teaching) {
        // At -1 no row matches unless a teaching has that id.
        return teaching.getId() == mExpandTeaching;
    }

    /**
     * A merged chapter has its own screen; any other chapter opens the original-video screen.
     */
    @Override
    public void onClickChapter(Teaching teaching, Chapter chapter) {
        if (chapter.isMerge()) {
            startActivity(ChapterMergeActivity.createIntent(getContext(), teaching, chapter.getId()));
        } else {
            startActivity(ChapterActivity.createIntent(getContext(), teaching, chapter.getId()));
        }
    }

    @Override
    public void onClickSplit(Teaching teaching, Chapter chapter, int position) {
        // The row position is passed on unchanged to the split screen.
        startActivity(ChapterSplitActivity.createIntent(getContext(), teaching, chapter.getId(), position));
    }

    @Override
    public void onClickTestResult(Teaching teaching) {
        // Stored before the request so the answer can read the subject; a second tap before the
        // answer arrives overwrites it.
        mResultTeaching = teaching;
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.getTestResult(teaching.getTestId());
    }

    @Override
    public void onHomeworkResult(Teaching teaching) {
        // Same flow as onClickTestResult, using the homework id, with homeworkResult as the
        // answer.
        mResultTeaching = teaching;
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.getHomeworkResult(teaching.getHomeworkId());
    }

    @Override
    public void onCreateHomework(Teaching teaching) {
        startActivity(HomeworkCreatorActivity.createIntent(getContext(), teaching));
    }

    @Override
    public void onCollapse(Teaching teaching, int position) {
        // Collapsing a row that is not the expanded one leaves the expanded row as it is.
        if (teaching.getId() == mExpandTeaching) {
            mExpandTeaching = -1;
        }
        // The adapter is notified in both cases so the collapsed row is rebound.
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestTeaching(Teaching teaching, ChapterHelper helper) {
        // The chapters come back through teachingDetail or teachingDetailFailure, and both close
        // this indicator.
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.getChapters(teaching);
    }

    @Override
    public void onClickChapterImages(List<String> images) {
        ShotsViewer.open(getChildFragmentManager(), images);
    }

    /**
     * Posted so the rows are bound before the guide reads the views they keep. The first row that
     * has each kind of view is the one pointed at.
     */
    private void openGuide() {
        post(() -> {
            // The posted work can run after the fragment is detached or its list is gone; no guide
            // is opened then.
            if (mTeachingList == null || !isAdded()) {
                return;
            }
            // Each of the four views comes from the first TeachingItem that returns it non-null,
            // so different rows may supply different views.
            View notFinished = null, title = null, important = null, question = null;
            for (BaseItem item : mItems) {
                if (item instanceof TeachingItem) {
                    TeachingItem teachingItem = (TeachingItem) item;
                    if (notFinished == null) notFinished = teachingItem.getNotFinishedView();
                    if (title == null) title = teachingItem.getChapterNameView();
                    if (important == null) important = teachingItem.getImportantView();
                    if (question == null) question = teachingItem.getQuestionView();
                }
            }
            // Any of the four may be null, for example when the list holds only a no-data row.
            GuideIndicator.openForTeaching(getChildFragmentManager(), mTeachingList,
                    notFinished, title, important, question);
        });
    }
}
