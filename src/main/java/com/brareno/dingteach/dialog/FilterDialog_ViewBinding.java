/*
 * Connects a FilterDialog to its layout. The constructor fills the three spinners, the class-times
 * box and the panel, indicator and result views, failing if any is missing. It also wires three
 * debouncing click handlers: close to dismissAllowingStateLoss, reset to onReset and confirm to
 * onConfirm. unbind nulls each field, detaches the three listeners and throws if called again
 * after the first call has cleared target.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SpinnerView;

public class FilterDialog_ViewBinding implements Unbinder {
  private FilterDialog target;

  /**
   * The three clicked views are kept only so unbind can remove their listeners.
   */
  private View view7f4;
  private View view7f6;
  private View view21e;

  public FilterDialog_ViewBinding(final FilterDialog target, View source) {
    this.target = target;

    View view;
    target.mStudentSpinner = Utils.findRequiredViewAsType(source, R.id.student, "field 'mStudentSpinner'", SpinnerView.class);
    target.mSubjectSpinner = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectSpinner'", SpinnerView.class);
    target.mTeachDateSpinner = Utils.findRequiredViewAsType(source, R.id.teaching_date, "field 'mTeachDateSpinner'", SpinnerView.class);
    target.mClassTimes = Utils.findRequiredViewAsType(source, R.id.input_class_times, "field 'mClassTimes'", EditText.class);
    // The close view is both a field and a click source, so it is stored in mClose and in view7f4.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'dismissAllowingStateLoss'");
    target.mClose = view;
    view7f4 = view;
    // The debouncing listener drops clicks that follow one another very quickly, so a fast double
    // tap reaches the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissAllowingStateLoss();
      }
    });
    target.mFilterPanel = Utils.findRequiredView(source, R.id.filter_panel, "field 'mFilterPanel'");
    target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
    target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onReset'");
    view7f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    view21e = view;
    // Confirm reaches onConfirm, which writes the filter slots and dismisses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    FilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudentSpinner = null;
    target.mSubjectSpinner = null;
    target.mTeachDateSpinner = null;
    target.mClassTimes = null;
    target.mClose = null;
    target.mFilterPanel = null;
    target.mIndicatorPanel = null;
    target.mIndicator = null;
    target.mResultIcon = null;
    target.mResultMessage = null;

    // The listeners are removed so the views no longer call into the dialog after unbinding.
    view7f4.setOnClickListener(null);
    view7f4 = null;
    view7f6.setOnClickListener(null);
    view7f6 = null;
    view21e.setOnClickListener(null);
    view21e = null;
  }
}
