/*
 * Makes the bad-network dialog's confirm button call dismissAllowingStateLoss, and removes that
 * link on unbind. The constructor throws if the layout has no confirm view, and unbind throws if
 * it runs a second time.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BadNetworkIndicator_ViewBinding implements Unbinder {
  private BadNetworkIndicator target;

  private View confirmView;

  @UiThread
  public BadNetworkIndicator_ViewBinding(final BadNetworkIndicator target, View source) {
    this.target = target;

    View view;
    // Throws when the confirm id is absent; the quoted method name appears in that error.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'dismissAllowingStateLoss'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissAllowingStateLoss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadNetworkIndicator target = this.target;
    // target doubles as the bound flag, and clearing it makes any later unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
