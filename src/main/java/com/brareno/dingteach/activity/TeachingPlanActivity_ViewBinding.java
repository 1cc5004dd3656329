/*
 * Binds TeachingPlanActivity's RecyclerView to its field by resource id and clears the field again
 * on unbind.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TeachingPlanActivity_ViewBinding implements Unbinder {
  private TeachingPlanActivity target;

  @UiThread
  public TeachingPlanActivity_ViewBinding(TeachingPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeachingPlanActivity_ViewBinding(TeachingPlanActivity target, View source) {
    this.target = target;

    target.mTeachingPlanParts = Utils.findRequiredViewAsType(source, R.id.teaching_plan_parts, "field 'mTeachingPlanParts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachingPlanActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeachingPlanParts = null;
  }
}
