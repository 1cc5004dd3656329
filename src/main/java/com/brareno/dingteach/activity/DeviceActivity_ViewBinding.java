/*
 * Connects DeviceActivity's six bound fields to views under a root view, and wires the device-info
 * button to onLookDeviceInfo through a debouncing click listener; unbind undoes both. Each lookup
 * uses ButterKnife's findRequired helpers, which throw if the id is absent from the layout or, for
 * the typed lookups, the view is not a TextView or RecyclerView.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View view7f090260;

  public DeviceActivity_ViewBinding(DeviceActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mNotExistsDevice = Utils.findRequiredView(source, R.id.paired_device_not_exists_view, "field 'mNotExistsDevice'");
    target.mExistsDevice = Utils.findRequiredView(source, R.id.paired_device_view, "field 'mExistsDevice'");
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mMacAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'mMacAddress'", TextView.class);
    target.mScanning = Utils.findRequiredView(source, R.id.scanning, "field 'mScanning'");
    target.mDeviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mDeviceList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.look_device_info, "method 'onLookDeviceInfo'");
    view7f090260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLookDeviceInfo();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceActivity target = this.target;
    // Clearing target marks the binding as spent, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these cleared, DeviceActivity's posted scan callbacks see a null mScanning and return.
    target.mNotExistsDevice = null;
    target.mExistsDevice = null;
    target.mDeviceName = null;
    target.mMacAddress = null;
    target.mScanning = null;
    target.mDeviceList = null;

    view7f090260.setOnClickListener(null);
    view7f090260 = null;
  }
}
