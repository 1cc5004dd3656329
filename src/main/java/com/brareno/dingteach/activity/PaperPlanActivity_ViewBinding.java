/*
 * Binds the CornerRecyclerView of PaperPlanActivity's layout to its mRecycler field. unbind sets
 * the field back to null.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.corner.CornerRecyclerView;

public class PaperPlanActivity_ViewBinding implements Unbinder {
  private PaperPlanActivity target;

  public PaperPlanActivity_ViewBinding(PaperPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaperPlanActivity_ViewBinding(PaperPlanActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.paper_plan_parts, "field 'mRecycler'", CornerRecyclerView.class);
  }

  @Override
  public void unbind() {
    PaperPlanActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
