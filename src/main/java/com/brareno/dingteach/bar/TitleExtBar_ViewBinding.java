/*
 * Binds TitleExtBar's mRight and its onRightClick on top of the title binding. unbind runs in
 * reverse: the right view first, then super.unbind for the title.
 */
package com.brareno.dingteach.bar;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Adds the right text view to TitleBar's bindings. The super constructor binds the title first.
 */
public class TitleExtBar_ViewBinding extends TitleBar_ViewBinding {
  /**
   * Separate from the superclass's private target; each level guards its own unbind.
   */
  private TitleExtBar target;

  private View rightView;

  public TitleExtBar_ViewBinding(TitleExtBar target, View source) {
    // The title is bound first, so a missing title id throws before the right view is looked up.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onRightClick'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    TitleExtBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRight = null;

    rightView.setOnClickListener(null);
    rightView = null;

    // Reached only on the first unbind; a second call throws at the check above before getting
    // here.
    super.unbind();
  }
}
