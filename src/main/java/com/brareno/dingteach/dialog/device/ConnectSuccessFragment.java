/*
 * Shows the reconnect-success layout and has no behaviour of its own. DeviceReconnectIndicator
 * puts it in its container when the pen reports a connection.
 */
package com.brareno.dingteach.dialog.device;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;

public class ConnectSuccessFragment extends ButterKnifeFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    public static ConnectSuccessFragment createFragment() {
        return new ConnectSuccessFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_device_reconnect_success;
    }
}
