/*
 * Wires the cancel and continue buttons of a RevisedFailureIndicator to onAdjustCancel and
 * onAdjustContinue through ButterKnife's DebouncingOnClickListener, which ignores a click arriving
 * right after a previous one. view7f090049 and view7f09004a keep the button views so unbind can
 * remove the listeners.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RevisedFailureIndicator_ViewBinding implements Unbinder {
  private RevisedFailureIndicator target;

  private View view7f090049;

  private View view7f09004a;

  @UiThread
  public RevisedFailureIndicator_ViewBinding(final RevisedFailureIndicator target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.adjust_cancel, "method 'onAdjustCancel'");
    view7f090049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjustCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.adjust_continue, "method 'onAdjustContinue'");
    view7f09004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjustContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second unbind. Otherwise it clears target and then both listeners, so the
    // buttons no longer call into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090049.setOnClickListener(null);
    view7f090049 = null;
    view7f09004a.setOnClickListener(null);
    view7f09004a = null;
  }
}
