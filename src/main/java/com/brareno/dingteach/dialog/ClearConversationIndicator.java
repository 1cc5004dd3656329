/*
 * Asks the user to confirm clearing a conversation, hands the work to a listener and shows the
 * outcome. open stores the listener on a new instance and shows it. Confirm calls the listener
 * synchronously. Its boolean picks the result icon and text, and the dialog closes 1200 ms later.
 * Cancel closes at once.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class ClearConversationIndicator extends ButterKnifeDialogFragment {

    private static final int UI_STATE_DEFAULT = 0;
    private static final int UI_STATE_RESULT = 1;

    @BindView(R.id.content)
    View mContentPanel;

    @BindView(R.id.result_panel)
    View mResultPanel;

    @BindView(R.id.result_icon)
    View mResultIcon;

    @BindView(R.id.result_message)
    TextView mResultMessage;

    /**
     * Set only by open and not saved in arguments, so a dialog the system recreates has none, and
     * confirm then just closes it.
     */
    private OnClearConversationListener mListener;

    private void setUiState(@UiState int state) {
        if (state == UI_STATE_RESULT) {
            mContentPanel.setVisibility(View.GONE);
            mResultPanel.setVisibility(View.VISIBLE);
        } else {
            mContentPanel.setVisibility(View.VISIBLE);
            mResultPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Overridden only so the cancel button can be bound to dismissal.
     */
    @Override
    @OnClick(R.id.cancel)
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @OnClick(R.id.confirm)
    void onConfirm() {
        if (mListener != null) {
            // The listener's return value alone decides success or failure; it runs on the click's
            // thread before any result is shown.
            if (mListener.onClearConversation()) {
                showResult(true, "删除成功");
            } else {
                showResult(false, "删除失败");
            }
        } else {
            // Without a listener nothing is cleared and no result is shown.
            dismissAllowingStateLoss();
        }
    }

    private void showResult(boolean success, String text) {
        setUiState(UI_STATE_RESULT);
        mResultIcon.setSelected(success);
        mResultMessage.setText(text);
        // Closes itself after the result has been visible for 1200 ms; the user has no control on
        // the result screen.
        postDelayed(this::dismissAllowingStateLoss, 1200);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_clear_conversaion;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDidCreateView( View view,  Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        // Each new view starts on the confirmation content with the result panel hidden.
        setUiState(UI_STATE_DEFAULT);
    }

    public static void open(FragmentManager fm, OnClearConversationListener listener) {
        ClearConversationIndicator indicator = new ClearConversationIndicator();
        indicator.mListener = listener;
        // The simple class name is used as the fragment tag.
        indicator.show(fm, ClearConversationIndicator.class.getSimpleName());
    }

    @IntDef({UI_STATE_DEFAULT, UI_STATE_RESULT})
    @interface UiState {

    }

    /**
     * Returns true if clearing succeeded; the dialog uses this to choose the result icon and text.
     */
    public interface OnClearConversationListener {
        boolean onClearConversation();
    }
}
