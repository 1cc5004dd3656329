/*
 * Lists teaching plans page by page and lets one plan at a time be expanded to show its
 * test-record chapters, which can then be opened in TestRecordChapterActivity. onActivityCreated
 * wires the refresh layout and list, creates the SubordinateTeachingPlanPresenter and requests the
 * first page. The presenter answers through the TeachingPlanView callbacks, which rewrite or
 * append mItems; TeachingAdapter reads that list live. Row actions arrive through the item
 * delegate. Asking for a plan's test record opens a progress indicator, and the response closes it
 * and records the expanded plan id and its chapters, which each row reads back through isExpand.
 * Dismissing certain dialogs drives the follow-up navigation in onDialogDismiss.
 */
package com.brareno.dingteach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.DeviceActivity;
import com.brareno.dingteach.activity.TestRecordChapterActivity;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.ShotsViewer;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.SubordinateTeachingPlanItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.SubordinateTeachingPlanPresenter;
import com.brareno.dingteach.mvp.view.TeachingPlanView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.widget.SlideView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SubordinateTeachingPlanFragment extends ButterKnifeFragment implements TeachingPlanView, SubordinateTeachingPlanItem.SubordinateTeachingPlanItemDelegate {
    private static final String TAG = SubordinateTeachingPlanFragment.class.getSimpleName();
    private static final int REQUEST_PREVIEW_TEST_RECORD = 13107;

    private static final String TAG_PREVIEW_TEST_TEACHING = "preview_test-teaching";

    @BindView(R.id.teaching_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.teaching_list)
    SwipeRecyclerView mTeachingList;

    private SubordinateTeachingPlanPresenter mPresenter;
    /**
     * Chapters from the latest test-record response. They are null while a request from
     * onTestRecord is pending, and every launch below checks for null before using them.
     */
    private ArrayList<Chapter> mTestRecordChapters;
    /**
     * Id of the single expanded plan, or -1 for none; rows compare their own plan id against it in
     * isExpand.
     */
    private long mExpandTeaching;
    private TeachingPlan mTeachingPlan;
    /**
     * Chapter list and position from the last tap in onClickChapter.
     */
    private ArrayList<Chapter> mChapters = new ArrayList<>();
    private int mIndex=0;

    /****************************** 课表 ******************************/
    protected final TeachingAdapter mTeachingAdapter = new TeachingAdapter();
    /**
     * Rows read directly by TeachingAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    protected final ArrayList<BaseItem> mItems = new ArrayList<>();
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRefreshLayout.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        mTeachingList.setAutoLoadMore(true);
        mTeachingList.useDefaultLoadMore();
        mTeachingList.setLoadMoreListener(this::onLoadMore);
        mTeachingList.setAdapter(mTeachingAdapter);
        // Created after the list is wired but before the onRefresh call at the end of this method,
        // which uses it.
        mPresenter = new SubordinateTeachingPlanPresenter(this, UserManager.getInstance().getToken());
        mTeachingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list starts moving, each visible row's SlideView is closed so that
                // swiped-open rows do not scroll away while still open.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        SlideView slideView = recyclerView.getChildAt(i).findViewById(R.id.slide_view);
                        if (slideView != null) {
                            slideView.close(false);
                        }
                    }
                }
            }
        });
        onRefresh();
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // A no-device prompt that ended with a request to connect opens the device screen.
        if (dialog instanceof NoDeviceIndicator) {
            if (((NoDeviceIndicator) dialog).isShouldConnect()) {
                DeviceActivity.start(getActivity());
            }
        }
        // A filter dialog that reports a change triggers a fresh first page.
        if (dialog instanceof FilterDialog) {
            if (((FilterDialog) dialog).isShouldRefresh()) {
                onRefresh();
            }
        }
        // When the indicator opened by onTestRecord is dismissed and its chapters have arrived,
        // the chapter screen opens with them.
        if (TAG_PREVIEW_TEST_TEACHING.equals(dialog.getTag())) {
            if (mTestRecordChapters != null){
                startActivity(TestRecordChapterActivity.createIntent(getContext(), mTestRecordChapters));
            }
        }
    }

    public void onRefresh() {
        mItems.clear();
        // The list was just cleared, so this test always passes and a loading row is shown while
        // the request runs.
        if (mItems.isEmpty() || !(mItems.get(0) instanceof SubordinateTeachingPlanItem)) {
            mItems.add(LoadingItem.createItem());
            mTeachingAdapter.notifyDataSetChanged();
        }
        // A refresh collapses any expanded plan.
        mExpandTeaching = -1;
        mPresenter.refresh();
        mTeachingAdapter.notifyDataSetChanged();
    }

    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void refreshTeachingPlansFailure(Throwable throwable) {
        mItems.clear();
        mItems.add(NoDataItem.createItem());
        mTeachingAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshTeachingPlans(int pageId, int pageCount, @NonNull List<TeachingPlan> datas) {
        mItems.clear();
        if (datas.isEmpty()) {
            // An empty first page marks no data and nothing more to load, and shows the no-data
            // row.
            mTeachingList.loadMoreFinish(true, false);
            mItems.add(NoDataItem.createItem());
            mTeachingAdapter.notifyDataSetChanged();
        } else {
            mTeachingList.loadMoreFinish(false, true);
            for (TeachingPlan data : datas) {
                mItems.add(SubordinateTeachingPlanItem.createItem(data, this));
            }
            // This second call reports more only for a full page of exactly 10: 10 plans keep
            // load-more on, while 6 stop it.
            mTeachingList.loadMoreFinish(false, datas.size() == 10);
            mTeachingAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void moreTeachingPlans(int pageId, int pageCount, @NonNull List<TeachingPlan> datas) {
        // Paging stops when this page is the last one: page 3 of 3 gives hasMore false. An empty
        // page also marks no data.
        mTeachingList.loadMoreFinish(datas.isEmpty(), pageId != pageCount);
        for (TeachingPlan data : datas) {
            mItems.add(SubordinateTeachingPlanItem.createItem(data, this));
        }
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void moreTeachingPlansFailure(Throwable throwable) {
        // Shows the load-more error footer, and the rows already loaded stay.
        mTeachingList.loadMoreError(0, "服务器异常");
    }

    @Override
    public void lessonDetail(@NonNull LessonDetail detail) {

    }

    @Override
    public void responseTestRecord(TeachingPlan teachingPlan, ArrayList<Chapter> chapters) {
      // There are three outcomes. With no helper, the indicator closes with the no-data message.
      // With an empty helper, it closes with the no-teaching-data message. Otherwise it closes as
      // a success and the helper is registered with ChapterManager.
      ChapterHelper helper =  ChapterHelper.wrap(teachingPlan.getId(), chapters);
      if (helper== null){
            ResultIndicator.close(getChildFragmentManager(), false, getString(R.string.no_data));
      }else {
       // 使课表展开
          if (helper.getSize() == 0 ){
              ResultIndicator.close(getChildFragmentManager(), false, getString(R.string.no_teaching_data));
          }else {
              ResultIndicator.close(getChildFragmentManager());
              ChapterManager.getInstance().putChapterHelper(helper);
          }
          // Both non-null outcomes expand this plan and keep its chapters, so later chapter taps
          // and the dismissal of the tagged indicator can use them.
          mExpandTeaching = teachingPlan.getId();
          mTestRecordChapters = chapters;
          mTeachingPlan = teachingPlan;
          mTeachingAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void responseTestRecordFailure(Throwable throwable) {
        // When checkLoginExpired reports true, this returns without closing the indicator.
        if(App.getInstance().checkLoginExpired(throwable)){
            return;
        }
        // API errors show their own message, and anything else shows the generic server-error
        // string. Both close the indicator with the tag opened in onTestRecord.
        if(throwable instanceof ApiError){
            ResultIndicator.close(getChildFragmentManager(), TAG_PREVIEW_TEST_TEACHING, false, throwable.getMessage());
        }else {
            ResultIndicator.close(getChildFragmentManager(), TAG_PREVIEW_TEST_TEACHING, false, getSupportString(R.string.server_error));
        }
    }

    @Override
    public void onSlideScrollState(@NonNull SlideView slideView) {
        // Walks the siblings of this fragment's container view. While the slide view is offset,
        // they fade to transparent; once it is back at 0, they fade in again. Views already at the
        // target alpha are not animated again.
        ViewGroup parent = ((ViewGroup) getView().getParent());
        ViewGroup grandparent = ((ViewGroup) parent.getParent());
        for (int i = 0; i < grandparent.getChildCount(); i++) {
            View item = grandparent.getChildAt(i);
            if (item != parent) {
                if (slideView.getOffset() != 0) {
                    if (item.getAlpha() != 0) {
                        item.animate().alpha(0f).start();
                    }
                } else {
                    if (item.getAlpha() != 1.0f) {
                        item.animate().alpha(1.0f).start();
                    }
                }
            }
        }
    }

    @Override
    public void onTestRecord(@NonNull TeachingPlan teachingPlan) {
        // Clearing this first means a failed request leaves it null, so dismissing the tagged
        // indicator then opens nothing.
        mTestRecordChapters = null;
        ResultIndicator.open(getChildFragmentManager(), TAG_PREVIEW_TEST_TEACHING);
        mPresenter.getTestRecord(teachingPlan);
    }

    @Override
    public boolean isExpand(@NonNull TeachingPlan teachingPlan) {
        // Only the plan whose id equals mExpandTeaching reports expanded, so at most one row is
        // open at a time.
        return teachingPlan.getId() == mExpandTeaching;
    }

    @Override
    public void onCollapse(@NonNull TeachingPlan teachingPlan, int position) {
        // The expanded id is cleared only if this plan holds it, and the list is redrawn either
        // way.
        if (teachingPlan.getId() == mExpandTeaching) {
            mExpandTeaching = -1;
        }
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestTeaching(@NonNull TeachingPlan teachingPlan, @NonNull ChapterHelper helper) {
        // Makes the same request as onTestRecord, but opens the indicator without the preview tag
        // that onDialogDismiss checks.
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.getTestRecord(teachingPlan);
    }

    @Override
    public void onClickChapterImages(@NonNull List<String> images) {
        ShotsViewer.open(getChildFragmentManager(), images);
    }

    @Override
    public void onClickChapter(@NonNull TeachingPlan teachingPlan, ArrayList<Chapter> chapters, int index) {
        mChapters = chapters;
        mIndex = index;
        // A chapter with zero duration only shows a warning. The index must be valid for the given
        // chapter list.
        if (mChapters.get(index).getDuration()== 0){
            ResultIndicator.openWarning(getChildFragmentManager(), "暂无相关练课视屏哦");
        }else if (mTestRecordChapters != null) {
            for (int i = 0; i <  mTestRecordChapters.size(); i++) {
                if (mChapters.get(index).getName().equals(mTestRecordChapters.get(i).getName())){
                    startActivity(TestRecordChapterActivity.createIntent(getContext(), mTestRecordChapters));
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts and fetches straight from mItems, so the adapter keeps no list of its own.
     */
    protected class TeachingAdapter extends BaseRecyclerAdapter {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return position > mItems.size() ? null : mItems.get(position);
        }
    }

    /****************************** 课表 ******************************/

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_teaching_subordinate;
    }

}
