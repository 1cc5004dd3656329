/*
 * Shows a one-button dialog with the bad-network layout, and tapping its confirm button closes the
 * dialog. open creates a new instance on each call.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class BadNetworkIndicator extends ButterKnifeDialogFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The click binding sits on the overridden dismiss itself, so the confirm button closes the
     * dialog even after the host state has been saved.
     */
    @OnClick(R.id.confirm)
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public static void open(FragmentManager manager) {
        BadNetworkIndicator dialog = new BadNetworkIndicator();
        // The tag is the class's simple name, and nothing checks whether an indicator is already
        // showing.
        dialog.show(manager, BadNetworkIndicator.class.getSimpleName());
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_bad_network;
    }
}
