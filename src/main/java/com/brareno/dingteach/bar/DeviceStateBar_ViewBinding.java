/*
 * Binds DeviceStateBar's views on top of the TitleBar bindings made by the superclass constructor.
 * The connection warning and the subordinate button are found, cast into their fields and given
 * debounced click listeners that call onDeviceConnect and onSubordinate. The title gets only a
 * listener that calls onViewClicked. unbind reverses this, clearing both fields and all three
 * listeners, and then calls the superclass so the inherited bindings are released last.
 */
package com.brareno.dingteach.bar;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class DeviceStateBar_ViewBinding extends TitleBar_ViewBinding {
  private DeviceStateBar target;

  private View view2131296567;

  private View view2131297314;

  private View view2131297407;

  public DeviceStateBar_ViewBinding(DeviceStateBar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the inflated layout lacks this id, so bar_divice_state must
    // contain all three views.
    view = Utils.findRequiredView(source, R.id.device_connect_warning, "field 'mDeviceConnectWarning' and method 'onDeviceConnect'");
    target.mDeviceConnectWarning = Utils.castView(view, R.id.device_connect_warning, "field 'mDeviceConnectWarning'", AppCompatImageButton.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.subordinate, "field 'mSubordinate' and method 'onSubordinate'");
    target.mSubordinate = Utils.castView(view, R.id.subordinate, "field 'mSubordinate'", AppCompatButton.class);
    view2131297314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubordinate();
      }
    });
    view = Utils.findRequiredView(source, R.id.title, "method 'onViewClicked'");
    view2131297407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceStateBar target = this.target;
    // Guards against a second unbind: the first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceConnectWarning = null;
    target.mSubordinate = null;

    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131297314.setOnClickListener(null);
    view2131297314 = null;
    view2131297407.setOnClickListener(null);
    view2131297407 = null;

    super.unbind();
  }
}
