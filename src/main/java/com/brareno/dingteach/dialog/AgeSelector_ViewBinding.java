/*
 * Connects an AgeSelector to its layout by assigning the date picker field and routing the confirm
 * and close buttons to onConfirm and onClose. unbind undoes both and may run only once.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AgeSelector_ViewBinding implements Unbinder {
  private AgeSelector target;

  private View confirmView;

  private View closeView;

  @UiThread
  public AgeSelector_ViewBinding(final AgeSelector target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a DatePicker; the quoted text names the field in that
    // error.
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    // The debouncing listener drops repeat clicks that arrive too quickly, so a double tap does
    // not report the date twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgeSelector target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;

    // Removing the listeners stops the buttons from calling into a dialog whose fields are now
    // null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
