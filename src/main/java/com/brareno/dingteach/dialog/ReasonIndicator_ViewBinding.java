/*
 * Butter Knife binding for ReasonIndicator. The constructor copies five required views into the
 * dialog's fields and routes taps on the cancel and confirm views to onViewClicked, which tells
 * them apart by id. unbind nulls those fields and detaches both listeners, and a second call
 * throws because the stored target is already cleared.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskTextView;

public class ReasonIndicator_ViewBinding implements Unbinder {
  private ReasonIndicator target;

  /**
   * The two click views are kept here rather than on the dialog, so that unbind can remove their
   * listeners.
   */
  private View view2131296415;

  private View view2131296503;

  public ReasonIndicator_ViewBinding(ReasonIndicator target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");;
    target.mResultIndicator = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResultIndicator'", ConstraintLayout.class);;
    target.mContent = Utils.findRequiredView(source, R.id.content_container, "field 'mContent'");;
    target.mReasonRecycler = Utils.findRequiredViewAsType(source, R.id.reason_recycler, "field 'mReasonRecycler'", RecyclerView.class);;
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mMessage'", MaskTextView.class);;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131296415 = view;
    // The debouncing listener drops further taps on any debounced view until a re-enable, posted
    // to the main thread, has run. A quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });;
  }

  @Override
  public void unbind() {
    ReasonIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mResultIndicator = null;
    target.mContent = null;
    target.mReasonRecycler = null;
    target.mMessage = null;

    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;;
  }
}
