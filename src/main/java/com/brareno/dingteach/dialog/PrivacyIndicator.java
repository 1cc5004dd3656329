/*
 * Shows a privacy prompt that cannot be closed by tapping outside it and offers two ways out.
 * Confirming clears the first-run flag in CommonManager and closes the dialog, while cancelling
 * ends the whole process.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.manager.CommonManager;

public class PrivacyIndicator extends ButterKnifeDialogFragment {

    public static String TAG = "-eye-instruction";
    @BindView(R.id.confirm)
    AppCompatButton confirm;
    @BindView(R.id.cancle)
    AppCompatTextView cancle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        doUpdate();
    }

    private void doUpdate() {
        confirm.setOnClickListener(view -> {
            // The dismissal is posted rather than run at once, and setFirst(false) runs before the
            // post executes, so the flag is cleared even though the dialog closes later.
            App.post(this::dismissAllowingStateLoss);
            CommonManager.getInstance().setFirst(false);
        });
        cancle.setOnClickListener(view -> {
            App.post(this::dismissAllowingStateLoss);
            // System.exit(0) runs right after the post, so the process ends without waiting for
            // the queued dismissal.
            System.exit(0);
        });
    }

    public static void open(FragmentManager manager) {
        PrivacyIndicator indicator = new PrivacyIndicator();
        indicator.show(manager, TAG);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_privacy;
    }
}
