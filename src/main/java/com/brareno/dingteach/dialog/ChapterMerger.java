/*
 * Runs a dialog in which the user picks two or more chapters of one teaching and merges them into
 * one. The chapter list comes from the ChapterHelper that ChapterManager holds for the teaching
 * id. Confirming merges the selected ids on a cloned helper and sends that helper's JSON through
 * UpdateTeachingPresenter. The presenter answers through the two UpdateTeachingView callbacks. On
 * success the returned helper is cached in ChapterManager and the dialog closes; on failure the
 * result shows briefly and the picker comes back. A fading merge-limit panel sits over the dialog
 * and is closed by touch, back press or its contact button.
 */
package com.brareno.dingteach.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.ChapterSelectItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.presenter.UpdateTeachingPresenter;
import com.brareno.dingteach.mvp.view.UpdateTeachingView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;

import java.util.ArrayList;

public class ChapterMerger extends ButterKnifeDialogFragment implements UpdateTeachingView {

    private static final String TAG = "ChapterMerger";

    private static final String ARG_TEACHING_ID = "teaching_id";
    private static final String ARG_CHAPTER_ID = "chapter_id";

    /**
     * Three screens share one layout: MERGE shows the chapter picker, MERGING shows only the
     * progress indicator, and RESULT shows the result icon and message.
     */
    private static final int UI_STATE_MERGE = 0;
    private static final int UI_STATE_MERGING = 1;
    private static final int UI_STATE_RESULT = 2;

    @BindView(R.id.merge_panel)
    View mMergePanel;

    @BindView(R.id.indicator_panel)
    View mIndicatorPanel;

    @BindView(R.id.indicator)
    View mIndicator;

    @BindView(R.id.result_icon)
    View mResultIcon;

    @BindView(R.id.result_message)
    TextView mResultMessage;

    @BindView(R.id.merge_limit_panel)
    View mMergeLimitPanel;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Read from the arguments Bundle in onCreate; if there are no arguments it stays 0 and the
     * chapter id stays null.
     */
    private long mTeachingId;
    private String mCurrentChapterId;

    /**
     * Set in onActivityCreated from cloneChapterHelper, not the instance held by ChapterManager;
     * onConfirm clones it again before each merge attempt rather than merging into this field.
     */
    private ChapterHelper mChapterHelper;
    private UpdateTeachingPresenter mPresenter;

    /**
     * Filled once in onActivityCreated; the same objects keep their isSelected state across
     * retries after a failed merge.
     */
    private final ArrayList<ChapterSelectItem> mItems = new ArrayList<>();

    /**
     * Reads mItems directly, so the list shows whatever mItems holds when the RecyclerView asks.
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

    /**
     * MERGE hides the whole indicator panel; MERGING and RESULT both show it and differ only in
     * whether the indicator or the icon and message are visible.
     */
    private void updateUi(@UiState int uiState) {
        if (uiState == UI_STATE_MERGE) {
            mMergePanel.setVisibility(View.VISIBLE);
            mIndicatorPanel.setVisibility(View.GONE);
        } else {
            mMergePanel.setVisibility(View.GONE);
            mIndicatorPanel.setVisibility(View.VISIBLE);
            if (uiState == UI_STATE_MERGING) {
                mIndicator.setVisibility(View.VISIBLE);
                mResultIcon.setVisibility(View.GONE);
                mResultMessage.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.GONE);
                mResultIcon.setVisibility(View.VISIBLE);
                mResultMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used for RESULT: state goes to the icon's selected flag (true after success, false after
     * failure) and message fills the text.
     */
    private void updateUi(@UiState int uiState, boolean state, String message) {
        updateUi(uiState);
        mResultIcon.setSelected(state);
        mResultMessage.setText(message);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_chapter_merger;
    }

    /**
     * Reports modal whenever the indicator panel is visible, that is, in both MERGING and RESULT;
     * only the MERGE screen returns false.
     */
    @Override
    protected boolean isModal() {
        return mIndicatorPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTeachingId = args.getLong(ARG_TEACHING_ID);
            mCurrentChapterId = args.getString(ARG_CHAPTER_ID);
        }
        // The presenter is built with the user's token as it stands at creation; a later token is
        // not picked up.
        mPresenter = new UpdateTeachingPresenter(this, UserManager.getInstance().getToken());
    }

    @Override
    protected void onDidCreateView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        // Each new view starts on the picker screen, whatever state an earlier view was in.
        updateUi(UI_STATE_MERGE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 合并提示面板
        mMergeLimitPanel.setVisibility(View.GONE);
        // Returning true consumes every touch on the limit panel, so views beneath it get none; a
        // touch that starts on it closes it.
        mMergeLimitPanel.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) closePanel();
            return true;
        });
        // 章节辅助对象
        ChapterHelper chapterHelper = ChapterManager.getInstance().getChapterHelper(mTeachingId);
        // With no cached helper there is nothing to list, so the dialog closes and the adapter is
        // never attached.
        if (chapterHelper == null) {
            dismissAllowingStateLoss();
            return;
        }
        // 初始化
        mChapterHelper = chapterHelper.cloneChapterHelper();
        // Only chapters whose isMerge() is false become items; each item also gets
        // mCurrentChapterId.
        for (int i = 0; i < mChapterHelper.getSize(); i++) {
            Chapter item = mChapterHelper.getChapterAt(i);
            if (!item.isMerge()) mItems.add(ChapterSelectItem.createItem(item, mCurrentChapterId));
        }
        // 章节列表
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.merge_limit_panel, R.id.contact_admin})
    void onContactAdmin(View v) {
        closePanel();
        // A touch on the limit panel and the contact button both close the panel; only the contact
        // button also calls contactAdmin.
        if (v.getId() == R.id.contact_admin) App.getInstance().contactAdmin();
    }

    @OnClick(R.id.confirm)
    void onConfirm() {
        ArrayList<String> chapterIDList = new ArrayList<>();
        for (ChapterSelectItem item : mItems) {
            if (item.isSelected()) chapterIDList.add(item.getChapter().getId());
        }

        // Example: with items A, B and C and only B selected, the list size is 1, so a toast is
        // shown and nothing is sent.
        if (chapterIDList.size() < 2) {
            showToast(R.string.least_two_item);
        } else {
            // The merge runs on a new clone, so a rejected merge does not touch mChapterHelper
            // before the user tries again.
            ChapterHelper cloneChapterHelper = mChapterHelper.cloneChapterHelper();
            int merge = cloneChapterHelper.merge(chapterIDList, UserManager.getInstance().getMergeMaxLimit());
            // Only 0 leads to the request: the screen switches to MERGING, and the merged helper's
            // teaching id and JSON are sent. -2 opens the limit panel, -3 and any other code show
            // different toasts, and the screen stays on MERGE.
            if (merge == 0) {
                updateUi(UI_STATE_MERGING);
                mPresenter.updateTeaching(cloneChapterHelper.getTeachingId(), cloneChapterHelper.toJsonString());
            } else if (merge == -2) {
                openPanel();
            } else if (merge == -3) {
                showToast(R.string.merge_chapter_exists);
            } else {
                showToast(R.string.merge_chapter_failure);
            }
        }
    }

    @OnClick(R.id.close)
    void onClose() {
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean onBackPressed() {
        // While the limit panel is showing, back only fades it out and the dialog stays open.
        if (mMergeLimitPanel.getVisibility() == View.VISIBLE) {
            closePanel();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onDidCreateDialog(@NonNull Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touches outside the dialog window do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void closePanel() {
        // Fades from the current alpha rather than from 1, so closing during an opening fade
        // continues from where that fade reached. The panel is set to GONE on both end and cancel,
        // so an interrupted fade still hides it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMergeLimitPanel, "alpha",
                mMergeLimitPanel.getAlpha(), 0F);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMergeLimitPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mMergeLimitPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void openPanel() {
        // Visibility is set on start so the fade toward 1 can be seen; the panel is left visible
        // at full alpha until closePanel runs.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMergeLimitPanel, "alpha",
                mMergeLimitPanel.getAlpha(), 1F);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mMergeLimitPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void responseUpdateTeaching(long teaching, String json) {
        // 缓存章节辅助信息
        ChapterHelper helper = ChapterHelper.wrap(teaching, json);
        // A null from wrap leaves the cache unchanged, but the success result is still shown.
        if (helper != null) ChapterManager.getInstance().putChapterHelper(helper);
        // 显示合并信息
        String string = getSupportString(R.string.merge_success);
        // After the result shows, the dialog closes after a delay of 1200 ms.
        updateUi(UI_STATE_RESULT, true, string);
        // 1.2秒后，退出对话框
        postDelayed(this::dismissAllowingStateLoss, 1200);
    }

    @Override
    public void responseUpdateTeachingFailure(Throwable e) {
        // 检测用户登录状态
        if (App.getInstance().checkLoginExpired(e)) {
            // An expired login closes the dialog without showing a result.
            dismissAllowingStateLoss();
        } else {
            String string = getSupportString(R.string.merge_failure);
            // After 1200 ms the picker returns with the same selections, so the user can confirm
            // again.
            updateUi(UI_STATE_RESULT, false, string);
            // 1.2秒后，显示合并面板
            postDelayed((() -> updateUi(UI_STATE_MERGE)), 1200);
        }
    }

    /**
     * The teaching and current chapter ids are passed through an arguments Bundle, so they are
     * restored when the dialog is recreated.
     */
    public static void open(FragmentManager fm, long teachingId, String chapterId) {
        ChapterMerger merger = new ChapterMerger();
        Bundle args = new Bundle();
        args.putLong(ARG_TEACHING_ID, teachingId);
        args.putString(ARG_CHAPTER_ID, chapterId);
        merger.setArguments(args);
        // TAG is used as the fragment tag.
        merger.show(fm, TAG);
    }

    /**
     * Lint check on updateUi parameters: only the three UI_STATE constants are accepted.
     */
    @IntDef({UI_STATE_MERGE, UI_STATE_MERGING, UI_STATE_RESULT})
    @interface UiState {

    }
}
