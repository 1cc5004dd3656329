/*
 * Butter Knife binding for RecordStopIndicator that binds no fields. It routes taps on the cancel
 * view to dismissAllowingStateLoss and taps on the confirm view to onConfirm, both through
 * debouncing listeners. unbind clears the target and detaches both listeners, and it throws if
 * called a second time.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RecordStopIndicator_ViewBinding implements Unbinder {
  private RecordStopIndicator target;

  private View view2131296415;

  private View view2131296503;

  public RecordStopIndicator_ViewBinding(RecordStopIndicator target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout lacks this id, because the binding treats
    // both views as required.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'dismissAllowingStateLoss'");
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissAllowingStateLoss();
      }
    });;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm();
      }
    });;
  }

  @Override
  public void unbind() {
    RecordStopIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;;
  }
}
