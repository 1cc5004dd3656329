/*
 * Binds a PaperangIndicator to its layout. The constructor fills the four view fields that the
 * dialog's refreshUi and adapter use, then attaches debounced click listeners that call onSearch
 * for paperang_search and onClose for paperang_close. unbind reverses every assignment.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.IndicatorView;
import com.brareno.widget.mask.MaskTextView;

public class PaperangIndicator_ViewBinding implements Unbinder {
  private PaperangIndicator target;

  private View view0bbb;

  private View viewafe8;

  @UiThread
  public PaperangIndicator_ViewBinding(final PaperangIndicator target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and the typed lookups also throw if the view is not
    // of the requested class, so a layout mismatch fails at bind time.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.paperang_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.paperang_indicator, "field 'mIndicator'", IndicatorView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mMessage'", MaskTextView.class);
    target.mResultView = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultView'");
    view = Utils.findRequiredView(source, R.id.paperang_search, "method 'onSearch'");
    view0bbb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.paperang_close, "method 'onClose'");
    viewafe8 = view;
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
    PaperangIndicator target = this.target;
    // A second unbind throws because target is already null. The dialog's view fields are nulled
    // before the click listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mIndicator = null;
    target.mMessage = null;
    target.mResultView = null;

    view0bbb.setOnClickListener(null);
    view0bbb = null;
    viewafe8.setOnClickListener(null);
    viewafe8 = null;
  }
}
