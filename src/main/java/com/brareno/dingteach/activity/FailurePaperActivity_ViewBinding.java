/*
 * Binds FailurePaperActivity's RecyclerView field from the layout and clears it again in unbind().
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class FailurePaperActivity_ViewBinding implements Unbinder {
  private FailurePaperActivity target;

  public FailurePaperActivity_ViewBinding(FailurePaperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FailurePaperActivity_ViewBinding(FailurePaperActivity target, View source) {
    this.target = target;

    // Throws if R.id.content is missing or is not a RecyclerView.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FailurePaperActivity target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
  }
}
