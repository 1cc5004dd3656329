/*
 * Shows at most one indicator dialog, found by a fixed tag. open adds one only when none is
 * registered under that tag, and close dismisses the registered one if there is one.
 */
package com.brareno.dingteach.dialog;

import androidx.fragment.app.FragmentManager;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class Indicator extends ButterKnifeDialogFragment {

    private static final String TAG = "D-Indicator";

    public static void open(FragmentManager manager) {
        if (fromFragmentManager(manager, TAG, Indicator.class) == null) {
            new Indicator().show(manager, TAG);
        }
    }

    public static void close(FragmentManager manager) {
        Indicator fragment = fromFragmentManager(manager, TAG, Indicator.class);
        // Closing when no indicator is registered does nothing.
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator;
    }
}
