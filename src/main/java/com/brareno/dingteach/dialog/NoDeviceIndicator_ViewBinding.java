/*
 * Binds a NoDeviceIndicator to its layout by attaching debounced click listeners, so
 * cancel_connect calls onConnectCancel and connect_now calls onConnect. No fields of the dialog
 * are assigned, and view0727 and view0731 keep the two views only so that unbind can clear their
 * listeners.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class NoDeviceIndicator_ViewBinding implements Unbinder {
  private NoDeviceIndicator target;

  private View view0727;

  private View view0731;

  @UiThread
  public NoDeviceIndicator_ViewBinding(final NoDeviceIndicator target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_connect, "method 'onConnectCancel'");
    view0727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_now, "method 'onConnect'");
    view0731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDeviceIndicator target = this.target;
    // Throws on a second unbind because target was nulled on the first; clearing the listeners
    // afterwards stops the views from holding the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view0727.setOnClickListener(null);
    view0727 = null;
    view0731.setOnClickListener(null);
    view0731 = null;
  }
}
