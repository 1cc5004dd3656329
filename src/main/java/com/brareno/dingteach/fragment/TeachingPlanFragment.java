/*
 * Shows the signed-in teacher's lesson plans as a paged list that can be pulled to refresh and
 * loads more when scrolled. From that list a plan can be previewed, recorded, test-recorded or
 * recorded one chapter at a time. Actions that need plan data call the current Workspace, open a
 * tagged ResultIndicator and wait for onTeachingPlanInfo; closing that indicator reaches
 * onDialogDismiss, which picks the next step by the dialog's tag. For teachers with subordinates,
 * a second panel holding SubordinateTeachingPlanFragment slides in over the list, and the bar at
 * the top is swapped to match. onDialogDismiss also chains the one-time guide dialogs, so only one
 * of them opens per dismissal.
 */
package com.brareno.dingteach.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.DeviceActivity;
import com.brareno.dingteach.activity.EyeProtectActivity;
import com.brareno.dingteach.activity.InstructionActivity;
import com.brareno.dingteach.activity.LessonDetailActivity;
import com.brareno.dingteach.activity.RecordActivity;
import com.brareno.dingteach.activity.TeachingPlanActivity;
import com.brareno.dingteach.activity.TestRecordChapterActivity;
import com.brareno.dingteach.ai.activity.AiWelcomActivity;
import com.brareno.dingteach.bar.DeviceStateBar;
import com.brareno.dingteach.bar.TitleExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.DelClassDialog;
import com.brareno.dingteach.dialog.EyeIndicator;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.Indicator;
import com.brareno.dingteach.dialog.InstructionIndicator;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.ShotsViewer;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.dialog.guide.GuideIndicator;
import com.brareno.dingteach.item.DelClassItem;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.TeachingPlanItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.DelClass;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.TeachingPlanPresenter;
import com.brareno.dingteach.mvp.view.TeachingPlanView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Part;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;
import com.brareno.widget.SlideView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, as the delegate of every list row, and as a listener for both
 * plan-info results and plan uploads from the Workspace.
 */
public class TeachingPlanFragment extends ButterKnifeFragment implements TeachingPlanView,
        TeachingPlanItem.TeachingPlanItemDelegate,
        Workspace.OnTeachingPlanInfoListener, Workspace.OnUploadedTeachingPlanListener {
    /**
     * Each tag is given to the ResultIndicator opened while plan data loads. onDialogDismiss and
     * onTeachingPlanInfo compare these exact strings, so a tag must stay the same in every place
     * it is used.
     */
    private static final String TAG_RECORD_TEACHING = "record-teaching";
    private static final String TAG_TEST_TEACHING = "record-test-teaching";
    private static final String TAG_PREVIEW_TEACHING_PLAN = "preview-teaching-plan";
    private static final String TAG_PREVIEW_TEST_TEACHING = "preview_test-teaching";
    private static final String TAG_TEST_PART_TEACHING = "record-test-part-teaching";

    /**
     * REQUEST_RECORD_AUDIO is passed with each microphone permission request.
     * REQUEST_PREVIEW_TEST_RECORD marks the chapter-preview activity whose result onActivityResult
     * reads.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x2222;
    private static final int REQUEST_PREVIEW_TEST_RECORD = 0x3333;

    @BindView(R.id.teaching_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.subordinate_container)
    ViewGroup mSubordinateContainer;

    /**
     * A SwipeRecyclerView whose built-in load-more footer calls onLoadMore; loadMoreFinish and
     * loadMoreError report back after each page.
     */
    @BindView(R.id.teaching_list)
    SwipeRecyclerView mTeachingList;
    @BindView(R.id.filter)
    protected View mFilter;

    private TitleExtBar mTitleExtBar;
    private DeviceStateBar mDeviceStateBar;
    private TeachingPlanPresenter mPresenter;
    private Animator mAnimator;
    private Workspace mCurrentWorkspace;
    /**
     * Id of the one plan whose chapter panel is open; -1 means none is open. isExpand compares
     * against it, so rows redraw as expanded only after notifyDataSetChanged.
     */
    private long mExpandTeaching;
    /**
     * Set only inside onTeachingPlanInfo and may be null after a failed fetch. Every dismiss
     * branch that records or previews checks it first.
     */
    private PlanInfo mPreparedPlanInfo = null;
    /**
     * The subordinate button on the device bar, used as a target for the guide overlay; null when
     * it has no text.
     */
    private Button mAppComaptBtn = null;
    User mUser = null;
    /**
     * Chapters and plan from the last successful test-record fetch. onClickChapter matches
     * chapters in this list by name, and the preview activity is opened with them.
     */
    private ArrayList<Chapter> mTestRecordChapters;
    private TeachingPlan mTeachingPlan;
    protected final TeachingAdapter mTeachingAdapter = new TeachingAdapter();
    protected final ArrayList<BaseItem> mItems = new ArrayList<>();

    /**
     * Chapter list and chosen position for a partial recording. onClickChapter or onActivityResult
     * sets them, and the part-record branch of onDialogDismiss reads them.
     */
    ArrayList<Chapter> mChapters = new ArrayList<>();
    int mIndex = 0;

    /**
     * Exposes mItems directly, so every change to that list has to be followed by a notify call on
     * this adapter.
     */
    protected class TeachingAdapter extends BaseRecyclerAdapter {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            // An index past the end gives null instead of throwing.
            if (position >= mItems.size()) {
                return null;
            }
            return mItems.get(position);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_teaching_plan;
    }

    @Override
    protected void onDidCreateView(View view, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        mRefreshLayout.setColorSchemeColors(getSupportColor(R.color.colorPrimary),
                getSupportColor(R.color.colorPrimaryDark));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mTeachingList.setAutoLoadMore(true);
        mTeachingList.useDefaultLoadMore();
        mTeachingList.setLoadMoreListener(this::onLoadMore);
        mTeachingList.setAdapter(mTeachingAdapter);
        // The workspace is read once and kept, so the same instance is both registered here and
        // unregistered later; a null workspace skips both.
        mCurrentWorkspace = Workspace.getCurrentWorkspace();
        if (mCurrentWorkspace != null) {
            mCurrentWorkspace.addOnUploadedTeachingPlanListener(this);
        }
        /**
         * 时刻处理滑动的东西
         */
        mTeachingList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //通过getChildCount来对每一个item进行遍历
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // As soon as a scroll leaves the idle state, each visible row's slide view is
                    // closed, so no row stays swiped open while the list moves.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View view = recyclerView.getChildAt(i);
                        SlideView slideView = view.findViewById(R.id.slide_view);
                        if (slideView != null) {
                            slideView.close(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUser = UserManager.getInstance().getUser();
        // A missing user is treated as having no subordinates, which gives the plain title and a
        // hidden side panel.
        boolean subordinate = mUser == null ? false : mUser.hasSubordinate();
        mDeviceStateBar = DeviceStateBar.createBar(subordinate ? R.string.my_teaching_plan : R.string.teaching_plan_space, subordinate, R.drawable.icon_start_filter, new DeviceStateBar.OnDeviceStateClickListener() {
            @Override
            public void onDeviceStateClick() {
                TeachingPlanFragment.this.onDeviceStateClick();
            }

            @Override
            public void onSubordinateClick() {
                TeachingPlanFragment.this.onSubordinateClick();
            }

            @Override
            public void onDrawableClick() {
                FilterDialog.open(getChildFragmentManager(), true);
            }
        });
        mAppComaptBtn = mDeviceStateBar.findViewById(R.id.subordinate);
        showBar(mDeviceStateBar);
        // The presenter is built with the current token, so plans are fetched for whoever is
        // signed in at this point.
        mPresenter = new TeachingPlanPresenter(this, UserManager.getInstance().getToken());
        onRefresh();

        if (subordinate) {
            // The subordinate panel is parked off-screen to the left, with a strip as wide as the
            // two margins left showing. Example: if the margins add up to 48 px on a 1080 px
            // screen, translationX is -1032 and the panel's right 48 px stay visible.
            int offset = getSupportDimensionPixelSize(R.dimen.content_margin_normal) +
                    getSupportDimensionPixelSize(R.dimen.content_margin_smaller_2);
            mSubordinateContainer.setTranslationX(offset - getSupportDisplayMetrics().widthPixels);
            // commitAllowingStateLoss lets the child fragment be placed even if state was already
            // saved, instead of throwing.
            getChildFragmentManager().beginTransaction().replace(R.id.subordinate_container,
                    new SubordinateTeachingPlanFragment()).commitAllowingStateLoss();
        } else {
            mSubordinateContainer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.filter)
    protected void onFilter() {
        FilterDialog.open(getChildFragmentManager(), true);
    }

    private void onDeviceStateClick() {
        NoDeviceIndicator.open(getChildFragmentManager());
    }


    /**
     * 关闭所有到侧滑删除
     */
    private void closeAllSlideView() {
        if (mSubordinateContainer.getChildCount() > 0) {
            // The list is found inside the root view of the child fragment placed in the
            // container, by the same id this fragment uses for its own list.
            RecyclerView sunOrdinateListView = mSubordinateContainer.getChildAt(0).findViewById(R.id.teaching_list);
            for (int i = 0; i < sunOrdinateListView.getChildCount(); i++) {
                View view = sunOrdinateListView.getChildAt(i);
                SlideView slideView = view.findViewById(R.id.slide_view);
                if (slideView != null) {
                    slideView.close();
                }
            }
        }
        for (int i = 0; i < mTeachingList.getChildCount(); i++) {
            View view = mTeachingList.getChildAt(i);
            SlideView slideView = view.findViewById(R.id.slide_view);
            View teach_date_test = view.findViewById(R.id.teach_date_test);
            if (slideView != null) {
                slideView.close();
            }
            // performClick toggles the row's panel, so it runs only while the prepared plan is
            // still expanded; clicking a collapsed panel would open it instead.
            if (mPreparedPlanInfo != null && isExpand(mPreparedPlanInfo.getTeachingPlan())) {
                if (teach_date_test != null) {
                    teach_date_test.performClick();
                }
            }
        }
    }

    /**
     * Slides the subordinate panel back out and this list back into place, then restores the
     * device bar. A non-null mAnimator means a slide is still running, and the tap is ignored.
     */
    private void onMyClick() {
        if (mAnimator != null) {
            return;
        }
        closeAllSlideView();
        int dimension = getSupportDimensionPixelSize(R.dimen.content_margin_normal) +
                getSupportDimensionPixelSize(R.dimen.content_margin_smaller_2);
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirrors onSubordinateClick: the panel goes from 0 back to its parked offset, the list
        // returns from wherever it is to 0, and the filter fades back in. All three run together.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mSubordinateContainer, "translationX",
                0, dimension - getSupportDisplayMetrics().widthPixels);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mRefreshLayout, "translationX",
                mRefreshLayout.getTranslationX(), 0);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(mFilter, "alpha", mFilter.getAlpha(), 1.f);

        animatorSet.play(objectAnimator1).with(objectAnimator3).with(objectAnimator4);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is rebuilt rather than reused, because onSubordinateClick put a
                // TitleExtBar in its place.
                User user = UserManager.getInstance().getUser();
                mDeviceStateBar = DeviceStateBar.createBar(user.hasSubordinate() ? R.string.my_teaching_plan : R.string.teaching_plan_space,
                        user.hasSubordinate(), R.drawable.icon_start_filter, new DeviceStateBar.OnDeviceStateClickListener() {
                            @Override
                            public void onDeviceStateClick() {
                                TeachingPlanFragment.this.onDeviceStateClick();
                            }

                            @Override
                            public void onSubordinateClick() {
                                TeachingPlanFragment.this.onSubordinateClick();
                            }

                            @Override
                            public void onDrawableClick() {
                                FilterDialog.open(getChildFragmentManager(), true);
                            }
                        });
                mAppComaptBtn = mDeviceStateBar.findViewById(R.id.subordinate);
                showBar(mDeviceStateBar);
                // Bringing the list to the front puts it above the panel again, so touches reach
                // it.
                mRefreshLayout.bringToFront();
                // Clearing the field lets the next tap on either side start a new slide.
                mAnimator = null;
                mFilter.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide also clears the guard; otherwise onMyClick and
                // onSubordinateClick would return early for good.
                mAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
        mAnimator = animatorSet;
    }


    /**
     * Slides the subordinate panel in from the left and pushes this list to the right, leaving a
     * margin-wide strip of it. Example: on a 1080 px screen with 48 px of margins, the list ends
     * at translationX 1032.
     */
    private void onSubordinateClick() {
        if (mAnimator != null) {
            return;
        }
        closeAllSlideView();
        int dimension = getSupportDimensionPixelSize(R.dimen.content_margin_normal) +
                getSupportDimensionPixelSize(R.dimen.content_margin_smaller_2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mSubordinateContainer,
                "translationX", mSubordinateContainer.getTranslationX(), 0);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mRefreshLayout, "translationX",
                0, getSupportDisplayMetrics().widthPixels - dimension);
        // The filter button fades out and is disabled at the end, so the filter cannot be opened
        // from behind the subordinate panel.
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(mFilter, "alpha", mFilter.getAlpha(), 0.f);

        animatorSet.play(objectAnimator1).with(objectAnimator3).with(objectAnimator4);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The title bar's right button leads back through onMyClick, which undoes this
                // slide.
                mTitleExtBar = TitleExtBar.createBar(R.string.subordinate_teaching_plan,
                        R.string.my, new TitleExtBar.OnRightClickListener() {
                            @Override
                            public void onRightClick() {
                                TeachingPlanFragment.this.onMyClick();
                            }

                            @Override
                            public void onDrawableClick() {
                                FilterDialog.open(getChildFragmentManager(), true);
                            }
                        });
                showBar(mTitleExtBar);
                mAnimator = null;
                // Raising the panel above the list makes it take the touches while it is shown.
                mSubordinateContainer.bringToFront();
                mFilter.setEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();

        mAnimator = animatorSet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCurrentWorkspace != null) {
            mCurrentWorkspace.removeOnUploadedTeachingPlanListener(this);
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);

        // Nothing here runs until the material guide has been completed in full.
        if (!App.getInstance().getGuideConfig().material.isAll()) {
            return;
        }

        if (mUser != null && mUser.hasAiClass() &&
                !App.getInstance().getGuideConfig().teaching.hasAi()) {
            ConfirmIndicator.open(getChildFragmentManager(),
                    R.drawable.icon_ai_dialog, R.string.tips_confirm_ai,
                    R.string.ai_tips_confirm, R.string.ai_tips_cancel, (textId) -> {
                        if (textId == R.string.ai_tips_confirm) {
                            AiWelcomActivity.start(getActivity());
                        }
                    });
            // The AI guide counts as done as soon as it is shown, whichever button is tapped.
            App.getInstance().getGuideConfig().teaching.finishAi();
            return;
        }

        if (!App.getInstance().getGuideConfig().teaching.isEye()) {
            EyeIndicator.open(getChildFragmentManager(), () -> EyeProtectActivity.start(getActivity()));
            App.getInstance().getGuideConfig().teaching.finishEye();
            return;
        }
        // Dismissing a spoken prompt only stops its audio. This check comes before the tag
        // branches, so a TipsIndicator never starts them.
        if (dialog instanceof TipsIndicator) {
            VoicePacket.stop();
            return;
        }
        if (!App.getInstance().getGuideConfig().teaching.isInstruction()) {
            InstructionIndicator.open(getChildFragmentManager(), () -> InstructionActivity.start(getActivity()));
            App.getInstance().getGuideConfig().teaching.finishInstruction();
        } else if (UserManager.getInstance().getUser() != null &&
                !UserManager.getInstance().getUser().getDelClass().isEmpty() &&
                UserManager.getInstance().isShowDelClass()) {

            User user = UserManager.getInstance().getUser();
            ArrayList<BaseItem> items = new ArrayList<>();
            for (DelClass delClass : user.getDelClass()) {
                items.add(DelClassItem.createItem(delClass));
            }
            DelClassDialog.create(items).show(getChildFragmentManager());

            UserManager.getInstance().setShowDelClass(false);
        } else if (dialog instanceof FilterDialog && ((FilterDialog) dialog).isShouldRefresh()) {
            onRefresh();
        } else if (dialog instanceof NoDeviceIndicator && ((NoDeviceIndicator) dialog).isShouldConnect()) {
            DeviceActivity.start(getActivity());
        } else if (TAG_PREVIEW_TEACHING_PLAN.equals(dialog.getTag()) && mPreparedPlanInfo != null) {
            startActivity(TeachingPlanActivity.createIntent(getActivity(), mPreparedPlanInfo));
        } else if ((TAG_TEST_TEACHING.equals(dialog.getTag()) ||
                TAG_RECORD_TEACHING.equals(dialog.getTag())) && mPreparedPlanInfo != null) {
            // Builds a spoken prompt from the plan's create time and name. The loading Indicator
            // stays open until the speech file is ready; then the audio plays and a cancel or
            // confirm prompt shows the same text.
            String tipsStr = String.format("老师，您将要录制" + mPreparedPlanInfo.createTime + "《%s》，请确定教案是否放置正确？",
                    mPreparedPlanInfo.getTeachingPlan().getName());
            // The tag is read now, while the dialog is at hand, because the callbacks below run
            // later.
            boolean isTestRecord = TAG_TEST_TEACHING.equals(dialog.getTag());
            Indicator.open(getChildFragmentManager());
            VoicePacket.asyncPlay(tipsStr, (file) -> {
                Indicator.close(getChildFragmentManager());
                VoicePacket.play(file);
                TipsIndicator.open(getChildFragmentManager(), tipsStr, R.string.cancel,
                        R.string.confirm, textId -> {
                            if (textId == R.string.confirm) {
                                RecordManager.getInstance().clear();
                                // A whole-plan recording clears any earlier record state and saves
                                // it with no chapter list, a null part and index -1 before
                                // RecordActivity starts.
                                RecordManager.getInstance().save(RecordManager.NO_Chapters, null, mPreparedPlanInfo, -1);
                                RecordActivity.start(getActivity(), mPreparedPlanInfo, isTestRecord);
                            } else {
                                VoicePacket.stop();
                            }
                        });
            });
        } else if (TAG_PREVIEW_TEST_TEACHING.equals(dialog.getTag()) && mTestRecordChapters != null) {
            startActivityForResult(TestRecordChapterActivity.createIntent(getContext(),
                    mTestRecordChapters, mTeachingPlan), REQUEST_PREVIEW_TEST_RECORD);
        } else if (TAG_TEST_PART_TEACHING.equals(dialog.getTag()) && mPreparedPlanInfo != null && mChapters.size() > 0) {
            ConfirmIndicator.open(getChildFragmentManager(), R.string.tips_record_part, R.string.confirm, R.string.cancel, (confirmType) -> {
                if (confirmType == R.string.confirm) {
                    String tipsStr = String.format("老师，您将要录制" + mPreparedPlanInfo.createTime + "《%s》，请确定教案是否放置正确？",
                            mChapters.get(mIndex).getName());
                    Indicator.open(getChildFragmentManager());
                    VoicePacket.asyncPlay(tipsStr, (file) -> {
                        Indicator.close(getChildFragmentManager());
                        VoicePacket.play(file);
                        TipsIndicator.open(getChildFragmentManager(), tipsStr, R.string.cancel,
                                R.string.confirm, textId -> {
                                    if (textId == R.string.confirm) {
                                        Part part = null;
                                        // Searches every page for the first part whose non-empty
                                        // name equals the chosen chapter's name. The labelled
                                        // break leaves both loops at the first match; with no
                                        // match, part stays null and is saved as null.
                                        if (!mChapters.isEmpty() && mIndex != -1 && mPreparedPlanInfo != null) {
                                            loop:
                                            for (Page page : mPreparedPlanInfo.getPages()) {
                                                for (int i = 0; i < page.getParts().size(); i++) {
                                                    String name = page.getParts().get(i).getName();
                                                    if (!TextUtils.isEmpty(name)) {
                                                        if (mChapters.get(mIndex).getName().equals(name)) {
                                                            part = page.getParts().get(i);
                                                            break loop;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Open slide rows are closed and the prepared plan's panel
                                        // is folded before recording starts.
                                        closeAllSlideView();
                                        RecordManager.getInstance().clear();
                                        // The chapter list, the matched part and the index are
                                        // stored so the recording covers only that chapter, in
                                        // test mode.
                                        RecordManager.getInstance().save(mChapters, part, mPreparedPlanInfo, mIndex);
                                        RecordActivity.start(getActivity(), mPreparedPlanInfo, true);
                                    } else {
                                        VoicePacket.stop();
                                    }
                                });
                    });
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW_TEST_RECORD && resultCode == Activity.RESULT_OK && data != null) {
            TeachingPlan teachingPlan = TestRecordChapterActivity.getTeachingPlan(data);
            // The index is read from a static getter on the activity, not from the returned
            // intent.
            mIndex = TestRecordChapterActivity.getIndex();
            mChapters = TestRecordChapterActivity.getChapters(data);
            if (teachingPlan != null && mChapters != null) {
                if (mIndex != -1) {
                    if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO,
                                Manifest.permission.RECORD_AUDIO);
                    } else if (RobotPen.isConnected()) {
                        // getTeachingPlanInfo reports whether a fetch was started; the indicator
                        // opens only then, and onTeachingPlanInfo closes it.
                        if (mCurrentWorkspace != null && mCurrentWorkspace.getTeachingPlanInfo(teachingPlan, this)) {
                            ResultIndicator.open(getChildFragmentManager(), TAG_TEST_PART_TEACHING);
                        }
                    } else {
                        NoDeviceIndicator.open(getChildFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * Reloads from the first page: shows a loading row, a blocking indicator and the presenter
     * request, and folds any open panel.
     */
    public void onRefresh() {
        mItems.clear();
        // The list was cleared just above, so this check always passes and a loading row is always
        // shown until results arrive.
        if (mItems.isEmpty() || !(mItems.get(0) instanceof TeachingPlanItem)) {
            mItems.add(LoadingItem.createItem());
            mTeachingAdapter.notifyDataSetChanged();
        }
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.refresh();
        mExpandTeaching = -1;
        mTeachingAdapter.notifyDataSetChanged();
    }

    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void refreshTeachingPlansFailure(Throwable e) {
        ResultIndicator.close(getChildFragmentManager());
        mItems.clear();
        mItems.add(NoDataItem.createItem());
        mTeachingAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void lessonDetail(LessonDetail lessonDetail) {
        $.error("==========", "==============lessonDetail============");
        LessonDetailActivity.startLessonDetail(getActivity(), lessonDetail, null);
    }

    @Override
    public void refreshTeachingPlans(int totalSize, int pageNo, List<TeachingPlan> plans) {
        ResultIndicator.close(getChildFragmentManager());
        mRefreshLayout.setRefreshing(false);
        mItems.clear();

        // An empty button text is passed as null, so the guide does not point at an empty button.
        // Looked up here: when the bar is made, its view does not exist yet.
        mAppComaptBtn = mDeviceStateBar.findViewById(R.id.subordinate);
        mAppComaptBtn = mAppComaptBtn != null && !TextUtils.isEmpty(mAppComaptBtn.getText()) ?
                mAppComaptBtn : null;

        // With no plans, the guide gets no name views to point at.
        if (plans.isEmpty()) {
            mTeachingList.loadMoreFinish(true, false);
            mItems.add(NoDataItem.createItem());
            mTeachingAdapter.notifyDataSetChanged();
            GuideIndicator.openForTeachingPlan(getChildFragmentManager(), mAppComaptBtn, null, null, mFilter);
        } else {
            for (TeachingPlan plan : plans) {
                mItems.add(TeachingPlanItem.createItem(plan, this));
            }
            mTeachingAdapter.notifyDataSetChanged();
            // Posted, so the rows are bound before their name views are read. With a single plan,
            // both guide targets are the same name view.
            post(() -> {
                if (mItems.size() == 1 && mItems.get(0) instanceof TeachingPlanItem) {
                    GuideIndicator.openForTeachingPlan(getChildFragmentManager(), mAppComaptBtn,
                            ((TeachingPlanItem) mItems.get(0)).getNameView(),
                            ((TeachingPlanItem) mItems.get(0)).getNameView(), mFilter);
                } else {
                    GuideIndicator.openForTeachingPlan(getChildFragmentManager(), mAppComaptBtn,
                            ((TeachingPlanItem) mItems.get(0)).getNameView(),
                            ((TeachingPlanItem) mItems.get(1)).getNameView(), mFilter);
                }
            });
        }

        // Load-more state uses a page size of 10: a page of 10 or more says more may follow, a
        // shorter page ends paging. Example: 7 plans gives hasMore false. An empty page also
        // removes the footer view.
        if (plans.isEmpty()) {
            // 关闭加载更多的 UI
            mTeachingList.setLoadMoreView(null);
            mTeachingList.loadMoreFinish(true, false);
        } else {
            // 传入是否有更多数据，true表示有更多数据，false表示没有更多数据
            mTeachingList.loadMoreFinish(false, !plans.isEmpty() && plans.size() >= 10);
        }

        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void moreTeachingPlans(int totalSize, int pageNo, List<TeachingPlan> plans) {
        for (TeachingPlan plan : plans) {
            mItems.add(TeachingPlanItem.createItem(plan, this));
        }
        mTeachingList.loadMoreFinish(false, !plans.isEmpty() && plans.size() >= 10);
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void moreTeachingPlansFailure(Throwable e) {
        // Shows the load-more error in the footer; error code 0 is passed with a fixed message.
        mTeachingList.loadMoreError(0, "服务器异常");
    }

    @Override
    public void responseTestRecord(TeachingPlan plan, ArrayList<Chapter> result) {
        ChapterHelper helper = ChapterHelper.wrap(plan.getId(), result);
        if (helper == null) {
            ResultIndicator.close(getChildFragmentManager(), false, getString(R.string.no_data));
        } else {
            if (helper.getSize() == 0) {
                ResultIndicator.close(getChildFragmentManager(), false, getString(R.string.no_teaching_data));
            } else {
                ResultIndicator.close(getChildFragmentManager());
                ChapterManager.getInstance().putChapterHelper(helper);
            }
            mExpandTeaching = plan.getId();
            mTestRecordChapters = result;
            mTeachingPlan = plan;
            mTeachingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void responseTestRecordFailure(Throwable e) {
        // When checkLoginExpired returns true, nothing more happens here and the indicator is not
        // closed.
        if (App.getInstance().checkLoginExpired(e)) {
            return;
        }
        if (e instanceof ApiError) {
            // API errors show the server's message; any other error shows the generic server-error
            // text.
            ResultIndicator.close(getChildFragmentManager(), false, e.getMessage());
        } else {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        }
    }

    @Override
    public void onRecordTeachingPlan(TeachingPlan plan) {
        if (plan.hasTeach()) {
            TipsIndicator.open(getChildFragmentManager(),
                    getSupportString(R.string.no_duplicate_recording), R.string.i_know);
        } else if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO,
                    Manifest.permission.RECORD_AUDIO);
        } else if (RobotPen.isConnected()) {
            if (mCurrentWorkspace != null && mCurrentWorkspace.getTeachingPlanInfo(plan, this)) {
                ResultIndicator.open(getChildFragmentManager(), TAG_RECORD_TEACHING);
            }
        } else {
            NoDeviceIndicator.open(getChildFragmentManager());
        }
    }

    @Override
    public void onTestRecord(TeachingPlan plan) {
        doTestRecord(plan);
    }

    /**
     * Same order of checks as onRecordTeachingPlan, but with the test-record tip and tag, so the
     * dismiss branch starts RecordActivity in test mode.
     */
    private void doTestRecord(TeachingPlan plan) {
        if (plan.hasTeach()) {
            TipsIndicator.open(getChildFragmentManager(),
                    getSupportString(R.string.no_duplicate_test_recording), R.string.i_know);
        } else if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO,
                    Manifest.permission.RECORD_AUDIO);
        } else if (RobotPen.isConnected()) {
            if (mCurrentWorkspace != null && mCurrentWorkspace.getTeachingPlanInfo(plan, this)) {
                ResultIndicator.open(getChildFragmentManager(), TAG_TEST_TEACHING);
            }
        } else {
            NoDeviceIndicator.open(getChildFragmentManager());
        }
    }

    @Override
    public void onSlideScrollState(SlideView slide) {
        if (slide.getOffset() != 0) {
            if (mSubordinateContainer.getAlpha() != 0) {
                mSubordinateContainer.animate().alpha(0f).start();
            }
        } else {
            if (mSubordinateContainer.getAlpha() != 1f) {
                mSubordinateContainer.animate().alpha(1f).start();
            }
        }
    }

    @Override
    public boolean isExpand(TeachingPlan plan) {
        return plan.getId() == mExpandTeaching;
    }

    @Override
    public void onCollapse(TeachingPlan plan, int animatedValue) {
        if (plan.getId() == mExpandTeaching) {
            mExpandTeaching = -1;
        }
        mTeachingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestTeaching(TeachingPlan plan, ChapterHelper helper) {
        ResultIndicator.open(getChildFragmentManager());
        mPresenter.getTestRecord(plan);
    }

    @Override
    public void onClickChapterImages(List<String> images) {
        ShotsViewer.open(getChildFragmentManager(), images);
    }

    @Override
    public void onClickChapter(TeachingPlan plan, ArrayList<Chapter> chapters, int index) {
        ResultIndicator.close(getChildFragmentManager());

        mChapters = chapters;
        mIndex = index;

        if (chapters.get(index).getDuration() != 0) {
            // Positions are matched by name because the two lists may be in different orders.
            // Example: the tapped chapter at index 2 named like entry 4 opens preview at 4. With
            // no match, nothing opens.
            for (int i = 0; i < mTestRecordChapters.size(); i++) {
                if (chapters.get(index).getName().equals(mTestRecordChapters.get(i).getName())) {
                    startActivityForResult(TestRecordChapterActivity.createIntent(getContext(),
                            mTestRecordChapters, i, mTeachingPlan), REQUEST_PREVIEW_TEST_RECORD);
                    return;
                }
            }
        } else {
            if (plan.hasTeach()) {
                ResultIndicator.openWarning(getChildFragmentManager(), "已经上课了，不能再重新录制小节了哦");
            } else if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO,
                        Manifest.permission.RECORD_AUDIO);
            } else if (RobotPen.isConnected()) {
                if (mCurrentWorkspace != null && mCurrentWorkspace.getTeachingPlanInfo(plan, this)) {
                    ResultIndicator.open(getChildFragmentManager(), TAG_TEST_PART_TEACHING);
                }
            } else {
                NoDeviceIndicator.open(getChildFragmentManager());
            }
        }
    }

    @Override
    public void onClickTeachingPlan(TeachingPlan plan) {
        if (!plan.hasPrint()) {
            mPresenter.details(plan);
        } else {
            if (mCurrentWorkspace != null && mCurrentWorkspace.getTeachingPlanInfo(plan, this)) {
                ResultIndicator.open(getChildFragmentManager(), TAG_PREVIEW_TEACHING_PLAN);
            }
        }
    }

    @Override
    public void onTeachingPlanInfo(PlanInfo info) {
        post(() -> {
            mPreparedPlanInfo = info;

            for (Fragment dialog : getChildFragmentManager().getFragments()) {
                if (TAG_RECORD_TEACHING.equals(dialog.getTag())) {
                    if (info == null) {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag(),
                                false, "教案获取失败");
                    } else {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag());
                    }
                } else if (TAG_TEST_TEACHING.equals(dialog.getTag())) {
                    if (info == null) {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag(),
                                false, "教案获取失败");
                    } else {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag());
                    }
                } else if (TAG_PREVIEW_TEACHING_PLAN.equals(dialog.getTag())) {
                    if (info == null) {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag(),
                                false, "教案获取失败");
                    } else {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag());
                    }
                } else if (TAG_TEST_PART_TEACHING.equals(dialog.getTag())) {
                    if (info == null) {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag(),
                                false, "教案获取失败");
                    } else {
                        ResultIndicator.close(getChildFragmentManager(), dialog.getTag());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Speech is stopped before the fragment leaves the foreground, so a prompt does not keep
        // playing after the screen is left.
        VoicePacket.stop();
        super.onPause();
    }

    @Override
    public void onUploadedTeachingPlan(TeachingPlan plan, int index) {
        onRefresh();
    }
}
