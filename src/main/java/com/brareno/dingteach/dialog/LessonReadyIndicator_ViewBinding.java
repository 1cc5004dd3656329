/*
 * Binds a LessonReadyIndicator to its inflated layout. The constructor looks up the required
 * plan_group RadioGroup and the cancel and confirm views, and unbind later drops every reference
 * it set. Both buttons go through debounced listeners to the single onViewClicked(View) method,
 * which receives the clicked view so it can tell them apart.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonReadyIndicator_ViewBinding implements Unbinder {
  private LessonReadyIndicator target;

  private View view07cc;

  private View view0735;

  @UiThread
  public LessonReadyIndicator_ViewBinding(final LessonReadyIndicator target, View source) {
    this.target = target;

    View view;
    target.planGroup = Utils.findRequiredViewAsType(source, R.id.plan_group, "field 'planGroup'", RadioGroup.class);
    // findRequiredView throws if the id is absent from source, so a layout missing cancel or
    // confirm fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view07cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view0735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonReadyIndicator target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planGroup = null;

    view07cc.setOnClickListener(null);
    view07cc = null;
    view0735.setOnClickListener(null);
    view0735 = null;
  }
}
