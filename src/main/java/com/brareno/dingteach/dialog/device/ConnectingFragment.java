/*
 * Shows only the reconnecting layout; DeviceScannerFragment swaps it in after a device tap when
 * the pen reports it is connected.
 */
package com.brareno.dingteach.dialog.device;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;

public class ConnectingFragment extends ButterKnifeFragment {

    public static ConnectingFragment createFragment() {
        return new ConnectingFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_device_reconnecting;
    }
}
