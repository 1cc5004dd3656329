/*
 * Two-button confirmation dialog that cannot be closed by tapping outside it. The cancel view only
 * dismisses it, while the confirm view dismisses it and then calls the listener passed to open.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class RecordStopIndicator extends ButterKnifeDialogFragment {

    private OnConfirmListener mConfirmListener;

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Carries the click binding for the cancel view; the body just defers to the superclass.
     */
    @Override
    @OnClick(R.id.cancel)
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @OnClick(R.id.confirm)
    void onConfirm() {
        // The dialog is dismissed before the listener runs, so the callback happens with the
        // dismissal already requested.
        dismissAllowingStateLoss();
        if (mConfirmListener != null) {
            mConfirmListener.onConfirm();
        }
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    /**
     * Each call creates and shows a new instance holding the given listener, which may be null.
     */
    public static void open(FragmentManager manager, OnConfirmListener confirmListener) {
        RecordStopIndicator stopIndicator = new RecordStopIndicator();
        stopIndicator.mConfirmListener = confirmListener;
        stopIndicator.show(manager, RecordStopIndicator.class.getSimpleName());
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_record_stop;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
