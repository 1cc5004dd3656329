/*
 * Butter Knife binding that fills the three view fields of AiStudentFragment from the inflated
 * layout and clears them again on unbind.
 */
package com.brareno.dingteach.ai.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.corner.CornerConstraintLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class AiStudentFragment_ViewBinding implements Unbinder {
  private AiStudentFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, so the
   * layout must contain all three views.
   */
  public AiStudentFragment_ViewBinding(AiStudentFragment target, View source) {
    this.target = target;

    target.mSubjects = Utils.findRequiredViewAsType(source, R.id.ai_subjects, "field 'mSubjects'", TabLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.ai_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'mLayout'", CornerConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AiStudentFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubjects = null;
    target.mAppbar = null;
    target.mLayout = null;
  }
}
