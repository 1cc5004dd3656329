/*
 * Connects a DelClassDialog to its inflated layout. The constructor looks up the tips text and the
 * recycler into the dialog's fields. It routes confirm-button clicks to onViewClicked through a
 * debouncing listener that drops rapid repeat clicks. unbind reverses all of it.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class DelClassDialog_ViewBinding implements Unbinder {
  private DelClassDialog target;

  /**
   * Kept only so unbind can detach the confirm button's listener.
   */
  private View view7fe;

  public DelClassDialog_ViewBinding(final DelClassDialog target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.del_class_tips, "field 'mTips'", AppCompatTextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.del_class_recycler, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.del_class_confirm, "method 'onViewClicked'");
    view7fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DelClassDialog target = this.target;
    // A second unbind is an error, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mRecycler = null;

    view7fe.setOnClickListener(null);
    view7fe = null;
  }
}
