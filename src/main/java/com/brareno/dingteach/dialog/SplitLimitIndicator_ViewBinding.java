/*
 * Routes clicks on the contact_admin view to SplitLimitIndicator.onContactAdmin through a
 * DebouncingOnClickListener, which ignores a click arriving right after a previous one.
 * view7f0900fb keeps the view so unbind can clear its listener.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class SplitLimitIndicator_ViewBinding implements Unbinder {
  private SplitLimitIndicator target;

  private View view7f0900fb;

  @UiThread
  public SplitLimitIndicator_ViewBinding(final SplitLimitIndicator target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contact_admin, "method 'onContactAdmin'");
    view7f0900fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactAdmin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; the first clears target and then the listener, so the button no
    // longer reaches the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900fb.setOnClickListener(null);
    view7f0900fb = null;
  }
}
