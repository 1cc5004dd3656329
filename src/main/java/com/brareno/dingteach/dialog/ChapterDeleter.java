/*
 * A dialog asks the user to confirm deleting one chapter, or one split of it, from a teaching's
 * chapter list, then sends the edited list to the server. open stores the teaching id, chapter id
 * and split index; onActivityCreated copies the cached ChapterHelper from ChapterManager, or
 * dismisses if none is cached. Confirm deletes from a fresh copy of that snapshot and, if that
 * succeeds, passes the copy's JSON to UpdateTeachingPresenter, whose callbacks refresh the cache,
 * show the result and dismiss after a delay. updateUi moves among three states (prompt, spinner,
 * result), and the dialog counts as modal whenever the indicator panel shows.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.presenter.UpdateTeachingPresenter;
import com.brareno.dingteach.mvp.view.UpdateTeachingView;
import com.brareno.media.ChapterHelper;

public class ChapterDeleter extends ButterKnifeDialogFragment implements UpdateTeachingView {
    private static final int UI_STATE_DELETE = 0;
    private static final int UI_STATE_DELETING = 1;
    private static final int UI_STATE_RESULT = 2;

    /**
     * Limits updateUi's state argument to the three constants above.
     */
    @IntDef({
            UI_STATE_DELETE,
            UI_STATE_DELETING,
            UI_STATE_RESULT
    }) @interface UiState {}

    private static final String TAG = ChapterDeleter.class.getSimpleName();

    @BindView(R.id.delete_panel) View mDeletePanel;

    @BindView(R.id.indicator_panel) View mIndicatorPanel;
    @BindView(R.id.indicator) View mIndicator;
    @BindView(R.id.result_icon) View mResultIcon;
    @BindView(R.id.result_message) TextView mResultMessage;

    private UpdateTeachingPresenter mPresenter;

    private long mTeachingId;
    private String mShouldDeleteChapterId;
    /**
     * Stays -1 when the dialog is opened with the overload that takes no split index.
     */
    private int mShouldDeleteSplitIndex = -1;
    /**
     * Set only when the server accepts the update; callers read it through isDeleteSuccess.
     */
    private boolean mDeleteSuccess;
    /**
     * Private snapshot, so deletions stay out of ChapterManager's cache until the server's reply
     * is written back.
     */
    private ChapterHelper mChapterHelper;

    /**
     * The prompt state shows only the delete panel, the deleting state shows only the spinner, and
     * the result state shows the icon and the message.
     */
    private void updateUi(@UiState int state) {
        if (state == UI_STATE_DELETE) {
            mDeletePanel.setVisibility(View.VISIBLE);
            mIndicatorPanel.setVisibility(View.GONE);
        } else {
            mDeletePanel.setVisibility(View.GONE);
            mIndicatorPanel.setVisibility(View.VISIBLE);
            if (state == UI_STATE_DELETING) {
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

    private void updateUi(@UiState int state, boolean isResultOk, String resultMessage) {
        updateUi(state);
        // The icon's selected flag marks success, and the message text is replaced on every call.
        mResultIcon.setSelected(isResultOk);
        mResultMessage.setText(resultMessage);
    }

    @Override protected boolean isModal() {
        // True in the deleting and result states, false while the prompt shows.
        return mIndicatorPanel.getVisibility() == View.VISIBLE;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes the token at creation, so it exists before any confirm click.
        mPresenter = new UpdateTeachingPresenter(this, UserManager.getInstance().getToken());
    }

    @Override protected void onDidCreateView(View view, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        updateUi(UI_STATE_DELETE);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChapterHelper chapterHelper = ChapterManager.getInstance().getChapterHelper(mTeachingId);

        if (chapterHelper == null) {
            // Returns right away, leaving mChapterHelper null, when the teaching has no cached
            // chapters.
            dismissAllowingStateLoss();
            return;
        }

        mChapterHelper = chapterHelper.cloneChapterHelper();
    }

    @OnClick(R.id.confirm) void onConfirm() {
        // Copies again so that a failed attempt leaves the snapshot unchanged for another try.
        ChapterHelper chapterHelper = mChapterHelper.cloneChapterHelper();
        int rc = chapterHelper.delete(mShouldDeleteChapterId, mShouldDeleteSplitIndex);

        // 0 means the chapter was removed from the local copy
        if (rc == 0) {
            // The spinner is shown before the request is sent, so the dialog is modal while the
            // request runs.
            updateUi(UI_STATE_DELETING);
            mPresenter.updateTeaching(chapterHelper.getTeachingId(), chapterHelper.toJsonString());
        } else {
            updateUi(UI_STATE_RESULT, false, getSupportString(R.string.delete_failure));
        }
    }

    @OnClick(R.id.cancel) void onClose() {
        dismissAllowingStateLoss();
    }

    @Override protected void onDidCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public static void open(FragmentManager manager, long teachingId, String chapterId, int splitIndex) {
        ChapterDeleter deleter = new ChapterDeleter();
        deleter.mTeachingId = teachingId;
        deleter.mShouldDeleteChapterId = chapterId;
        deleter.mShouldDeleteSplitIndex = splitIndex;
        deleter.show(manager, TAG);
    }

    public static void open(FragmentManager manager, long teachingId, String chapterId) {
        open(manager, teachingId, chapterId, -1);
    }

    @Override public void responseUpdateTeaching(long teachingId, String message) {
        // When wrap returns null the cache is left alone, but success is still shown and recorded.
        ChapterHelper chapterHelper = ChapterHelper.wrap(teachingId, message);
        if (chapterHelper != null) {
            ChapterManager.getInstance().putChapterHelper(chapterHelper);
        }
        updateUi(UI_STATE_RESULT, true, getSupportString(R.string.delete_success));
        mDeleteSuccess = true;
        // Closes itself after 800 ms on success and after 1200 ms on failure.
        postDelayed(this::dismissAllowingStateLoss, 800L);
    }

    @Override public void responseUpdateTeachingFailure(Throwable e) {
        // If the login has expired, the dialog closes at once without showing a result.
        if (!App.getInstance().checkLoginExpired(e)) {
            updateUi(UI_STATE_RESULT, false, getSupportString(R.string.delete_failure));
            postDelayed(this::dismissAllowingStateLoss, 1200L);
        } else {
            dismissAllowingStateLoss();
        }
    }

    public boolean isDeleteSuccess() {
        return mDeleteSuccess;
    }

    @Override protected int getContentView() {
        return R.layout.dialog_chapter_deleter;
    }
}
