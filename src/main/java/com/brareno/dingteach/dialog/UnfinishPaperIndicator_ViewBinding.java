/*
 * Binds UnfinishPaperIndicator's recycler view and routes the confirm button, through a debouncing
 * listener, to dismissAllowingStateLoss. unbind nulls the recycler field and removes the listener,
 * and throws if the bindings were already cleared.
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

public class UnfinishPaperIndicator_ViewBinding implements Unbinder {
  private UnfinishPaperIndicator target;

  /**
   * Kept only so unbind can remove the confirm button's listener.
   */
  private View view7f0900f7;

  @UiThread
  public UnfinishPaperIndicator_ViewBinding(final UnfinishPaperIndicator target, View source) {
    this.target = target;

    View view;
    // Fails if recycler_view is missing from source or has the wrong type.
    target.mHomeworks = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mHomeworks'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'dismissAllowingStateLoss'");
    view7f0900f7 = view;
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
    UnfinishPaperIndicator target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeworks = null;

    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
  }
}
