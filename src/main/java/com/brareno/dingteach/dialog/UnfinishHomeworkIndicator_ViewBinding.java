/*
 * Binds UnfinishHomeworkIndicator's recycler view and routes the confirm and close buttons,
 * through debouncing click listeners, to dismissAllowingStateLoss. unbind nulls the recycler field
 * and detaches both listeners; a second call throws IllegalStateException.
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

public class UnfinishHomeworkIndicator_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null means the bindings are cleared.
   */
  private UnfinishHomeworkIndicator target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View view7f0900f7;

  private View view7f0900cc;

  @UiThread
  public UnfinishHomeworkIndicator_ViewBinding(final UnfinishHomeworkIndicator target,
      View source) {
    this.target = target;

    View view;
    // Throws if recycler_view is absent from source or is not a RecyclerView.
    target.mHomeworks = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mHomeworks'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'dismissAllowingStateLoss'");
    view7f0900f7 = view;
    // The debouncing listener swallows a click that arrives before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissAllowingStateLoss();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'dismissAllowingStateLoss'");
    view7f0900cc = view;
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
    UnfinishHomeworkIndicator target = this.target;
    // A repeated unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeworks = null;

    // Detaching the listeners releases the views' references to the fragment.
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
