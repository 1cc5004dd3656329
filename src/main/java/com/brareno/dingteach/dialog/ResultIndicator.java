/*
 * Shows a modal dialog that is either a waiting panel or a result panel with a success or failure
 * icon and a message, and dismisses it on a timer or on request. The static open, openSuccess,
 * openWarning and close methods look up an instance by tag in the FragmentManager and either reuse
 * it or create and show a new one. Every state change goes through requestRefresh, which stores
 * the type and message and defers refreshUi. refreshUi also runs from onActivityCreated, so a
 * state requested before the view exists is applied once it does.
 */
package com.brareno.dingteach.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.util.$;

public class ResultIndicator extends ButterKnifeDialogFragment {

    /**
     * Default tag, shared by the waiting indicator and by the close overloads that take no tag.
     */
    public static final String TAG = "ResultIndicator";

    /**
     * Visible only in the waiting state; the result panel takes its place for any other state.
     */
    @BindView(R.id.indicator) protected View mIndicatorPanel;
    @BindView(R.id.result) protected View  mResultPanel;

    @BindView(R.id.result_icon)
    protected ImageView mResultStateView;
    @BindView(R.id.result_message)
    protected TextView  mResultMessageView;

    /**
     * refreshUi treats any value other than UI_TYPE_WAITING as a result, and only
     * UI_TYPE_RESULT_SUCCESS marks the icon as success.
     */
    private static final int UI_TYPE_WAITING         = 0x00;
    private static final int UI_TYPE_RESULT_SUCCESS  = 0x01;
    private static final int UI_TYPE_RESULT_FAILURE  = 0x02;

    @IntDef({
        UI_TYPE_WAITING,
        UI_TYPE_RESULT_SUCCESS,
        UI_TYPE_RESULT_FAILURE
    })
    @interface UiType { }

    @UiType
    private int mUiType;

    private String  mResultMessage;
    /**
     * Starts true so the first refreshUi after the view exists draws the state. refreshUi clears
     * it and requestRefresh sets it again, so each requested state is drawn once.
     */
    private boolean mWillRefresh = true;

    private FragmentManager mFragmentManager = null;

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_result;
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    protected void onDidCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);

        Dialog dialog = getDialog();
        // Taps outside do not close the indicator; the static close methods and the posted dismiss
        // runnables remove it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Draws a state requested before the view existed. A refresh posted earlier found
        // getView() null and left mWillRefresh true, so the state is drawn here instead.
        refreshUi();
    }

    private void refreshUi() {
        // Does nothing while there is no view, or when no new state was requested since the last
        // draw.
        if (getView() != null && mWillRefresh) {
            if (mUiType == UI_TYPE_WAITING) {
                mIndicatorPanel.setVisibility(View.VISIBLE);
                mResultPanel.setVisibility(View.GONE);
            } else {
                mIndicatorPanel.setVisibility(View.GONE);
                mResultPanel.setVisibility(View.VISIBLE);

                // Success and failure are told apart by the icon's selected state: true for
                // success, false for failure.
                mResultStateView.setSelected(mUiType == UI_TYPE_RESULT_SUCCESS);
                mResultMessageView.setText($.nonNullString(mResultMessage));
            }
            mWillRefresh = false;
        }
    }

    /**
     * Records the state and defers the drawing. It is called both on fresh instances before show,
     * when no view exists yet, and on dialogs already shown.
     */
    private void requestRefresh(@UiType int type, String message) {
        mUiType         = type;
        mResultMessage  = message;
        mWillRefresh    = true;
        post(this::refreshUi);
    }

    public static ResultIndicator fromFragmentManager(FragmentManager manager) {
        return fromFragmentManager(manager, TAG);
    }

    private static ResultIndicator fromFragmentManager(FragmentManager manager, String tag) {
        return ButterKnifeDialogFragment.fromFragmentManager(manager, tag, ResultIndicator.class);
    }

    /**
     * Creates and shows a new dialog when none is registered under tag; otherwise switches the
     * existing one back to waiting.
     */
    public static void open(FragmentManager manager, String tag) {
        ResultIndicator indicator = fromFragmentManager(manager, tag);
        if (indicator == null) {
            ResultIndicator fragment = new ResultIndicator();
            fragment.requestRefresh(UI_TYPE_WAITING, null);
            fragment.show(manager, tag);
        } else {
            indicator.requestRefresh(UI_TYPE_WAITING, null);
        }
    }

    /**
     * Shows waiting, then acts after delay. With delay 2000 and an empty message, only
     * mDismissRunnable is posted. With delay 2000 and "Saved", close(fm, success, "Saved") runs
     * after 2000; it shows the result and dismisses 1200 later. With delay 0 and a null message,
     * close is reached with no message and dismisses at once.
     */
    public static void open(FragmentManager fm, String tag, boolean success, String message, int delay) {
        ResultIndicator indicator = fromFragmentManager(fm, tag);
        if (indicator == null) {
            indicator = new ResultIndicator();
            indicator.requestRefresh(UI_TYPE_WAITING, null);
            indicator.show(fm, tag);
        } else {
            indicator.requestRefresh(UI_TYPE_WAITING, null);
        }

        // Without a message just dismiss after the delay, otherwise show the result first
        if (delay != 0 && TextUtils.isEmpty(message)) {
            // Dismisses this instance directly, without a tag lookup.
            App.postDelayed(indicator.mDismissRunnable, delay);
        } else {
            App.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResultIndicator.close(fm, success, message);
                }
            }, delay);
        }
    }

    public static void open(FragmentManager manager) {
        open(manager, TAG);
    }

    public static void open(FragmentManager manager, int delay) {
        // Always ends in a plain dismiss because the message is null. A nonzero delay posts
        // mDismissRunnable; a zero delay reaches close with no message.
        open(manager, false, null, delay);
    }

    public static void open(FragmentManager manager, boolean success, String message, int delay) {
        open(manager, TAG, success, message, delay);
    }

    public static void openSuccess(FragmentManager manager, String message) {
        // Uses the tag "ResultIndicator-Success", so a success message is a separate dialog from a
        // waiting indicator under "ResultIndicator".
        openSuccess(manager, message, TAG + "-Success");
    }

    public static void openSuccess(FragmentManager manager, String message, String tag) {
        ResultIndicator indicator = fromFragmentManager(manager, tag);
        if (indicator == null) {
            ResultIndicator fragment = new ResultIndicator();
            fragment.requestRefresh(UI_TYPE_RESULT_SUCCESS, message);
            fragment.show(manager, tag);
            App.postDelayed(fragment.mDismissRunnable, 1200);
        } else {
            // The pending mDismissRunnable is handed to App.removeAction before it is posted
            // again. The reused dialog then gets one timer of 1200 counted from the new message,
            // not two.
            App.removeAction(indicator.mDismissRunnable);

            indicator.requestRefresh(UI_TYPE_RESULT_SUCCESS, message);
            App.postDelayed(indicator.mDismissRunnable, 1200);
        }

    }

    public static void openWarning(FragmentManager manager, String message) {
        // Warnings share the tag "ResultIndicator-Warning" and the same timer steps as
        // openSuccess, but with the failure state.
        openWarning(manager, message, TAG + "-Warning");
    }

    public static void openWarning(FragmentManager manager, @StringRes int messageResId) {
        openWarning(manager, messageResId, TAG + "-Warning");
    }

    public static void openWarning(FragmentManager manager, String message, String tag) {
        ResultIndicator indicator = fromFragmentManager(manager, tag);
        if (indicator == null) {
            ResultIndicator fragment = new ResultIndicator();
            fragment.requestRefresh(UI_TYPE_RESULT_FAILURE, message);
            fragment.show(manager, tag);
            App.postDelayed(fragment.mDismissRunnable, 1200);
        } else {
            App.removeAction(indicator.mDismissRunnable);

            indicator.requestRefresh(UI_TYPE_RESULT_FAILURE, message);
            App.postDelayed(indicator.mDismissRunnable, 1200);
        }
    }

    public static void openWarning(FragmentManager manager, @StringRes int messageResId, String tag) {
        ResultIndicator indicator = fromFragmentManager(manager, tag);
        if (indicator == null) {
            ResultIndicator fragment = new ResultIndicator();
            // The message text is resolved through the new fragment's getSupportString before
            // show.
            fragment.requestRefresh(UI_TYPE_RESULT_FAILURE, fragment.getSupportString(messageResId));
            fragment.show(manager, tag);
            App.postDelayed(fragment.mDismissRunnable, 1200);
        } else {
            App.removeAction(indicator.mDismissRunnable);

            indicator.requestRefresh(UI_TYPE_RESULT_FAILURE, indicator.getSupportString(messageResId));
            App.postDelayed(indicator.mDismissRunnable, 1200);
        }
    }

    public static void close(FragmentManager manager) {
        close(manager, TAG, true, null);
    }

    public static void close(FragmentManager manager, boolean success, String message) {
        close(manager, TAG, success, message);
    }

    public static void close(FragmentManager manager, String tag) {
        close(manager, tag, true, null);
    }

    /**
     * Does nothing when no ResultIndicator is registered under tag. A non-null message switches to
     * the result panel and dismisses 1200 later; a null message dismisses at once.
     */
    public static void close(FragmentManager manager, String tag, boolean success, String message) {
        ResultIndicator indicator = ButterKnifeDialogFragment.fromFragmentManager(manager, tag,
            ResultIndicator.class);
        if (indicator != null) {
            if (message != null) {
                indicator.requestRefresh(success ? UI_TYPE_RESULT_SUCCESS : UI_TYPE_RESULT_FAILURE, message);
                // A new method reference, not mDismissRunnable, so the removeAction calls in
                // openSuccess and openWarning never receive it.
                indicator.postDelayed(indicator::dismissAllowingStateLoss, 1200);
            } else {
                indicator.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * One Runnable per instance, created with the fragment, so the same object can be posted and
     * later passed to App.removeAction.
     */
    private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;
}
