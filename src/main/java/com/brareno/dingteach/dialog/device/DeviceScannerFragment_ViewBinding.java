/*
 * Binds DeviceScannerFragment's RecyclerView from the root view and clears it in unbind(), which
 * throws if called a second time.
 */
package com.brareno.dingteach.dialog.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class DeviceScannerFragment_ViewBinding implements Unbinder {
    private DeviceScannerFragment target;


    public DeviceScannerFragment_ViewBinding(final DeviceScannerFragment target, View source) {
        this.target = target;


        // Fails with the description if device_list is missing or is not a RecyclerView.
        target.mDeviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mDeviceList'", RecyclerView.class);



    }

    @Override
    public void unbind() {
        DeviceScannerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the list reference so the fragment does not keep the old view alive.
        target.mDeviceList = null;


    }
}
