/*
 * Shows a two-button dialog at most once per tag: open creates and shows it only when no instance
 * is registered under TAG. A listener passed while a dialog is already shown is therefore not
 * used. Cancel dismisses and then notifies the listener if one was given; continue only dismisses.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class RevisedFailureIndicator extends ButterKnifeDialogFragment {

    private static final String TAG = "D-RevisedFailureIndicator";

    /**
     * Set only by open, on a newly created instance; null when open received null.
     */
    private OnRevisedCancelListener mAdjustDeviceCancelListener;

    @OnClick(R.id.adjust_cancel)
    void onAdjustCancel() {
        // The dismiss is requested before the listener is called.
        dismissAllowingStateLoss();

        if (mAdjustDeviceCancelListener != null) {
            mAdjustDeviceCancelListener.onRevisedCancel();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.adjust_continue)
    void onAdjustContinue() {
        dismissAllowingStateLoss();
    }

    public static void open(FragmentManager manager, OnRevisedCancelListener adjustDeviceCancelListener) {
        RevisedFailureIndicator indicator = fromFragmentManager(manager, TAG, RevisedFailureIndicator.class);
        if (indicator == null) {
            indicator = new RevisedFailureIndicator();
            indicator.mAdjustDeviceCancelListener = adjustDeviceCancelListener;

            indicator.show(manager, TAG);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_adjust_indicator;
    }

    public interface OnRevisedCancelListener {
        void onRevisedCancel();
    }
}
