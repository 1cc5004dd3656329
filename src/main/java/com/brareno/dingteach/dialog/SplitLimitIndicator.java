/*
 * Shows a one-button dialog at most once per tag: open creates and shows it only when none is
 * registered under TAG. The button dismisses the dialog and then calls
 * App.getInstance().contactAdmin().
 */
package com.brareno.dingteach.dialog;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class SplitLimitIndicator extends ButterKnifeDialogFragment {

    private static final String TAG = "SplitLimitIndicator";

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_split_limit;
    }

    public static void open(FragmentManager manager) {
        SplitLimitIndicator dialog = fromFragmentManager(manager, TAG, SplitLimitIndicator.class);
        if (dialog == null) {
            dialog = new SplitLimitIndicator();
            dialog.show(manager, TAG);
        }
    }

    @OnClick(R.id.contact_admin)
    protected void onContactAdmin() {
        dismissAllowingStateLoss();

        App.getInstance().contactAdmin();
    }
}
