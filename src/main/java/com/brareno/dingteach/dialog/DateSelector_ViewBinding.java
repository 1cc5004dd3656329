/*
 * Binds DateSelector's picker view and its confirm and close views, routing their clicks to
 * onConfirm and onClose through debouncing listeners, and undoes all of it on unbind.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.pickerview.view.DatetimePickerView;
import com.brareno.dingteach.R;

public class DateSelector_ViewBinding implements Unbinder {
  private DateSelector target;

  private View view7f0900f7;

  private View view7f0900cc;

  public DateSelector_ViewBinding(final DateSelector target, View source) {
    this.target = target;

    // The required lookup makes a layout without the picker, or with a different view type there,
    // fail when binding.
    target.mDatetimePickerView = Utils.findRequiredViewAsType(source, R.id.datetime_picker_view, "field 'mDatetimePickerView'", DatetimePickerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    // The confirm and close views are kept only so unbind can clear their listeners.
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    DateSelector target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDatetimePickerView = null;

    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
