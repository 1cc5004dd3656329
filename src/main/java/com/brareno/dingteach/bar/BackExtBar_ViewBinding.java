/*
 * Extends BackBar's bindings, which the superclass constructor sets up first, with the right
 * TextView. It fills mRight and sends debounced clicks to onRightClick. unbind releases the right
 * view and its listener before the superclass releases the back-button bindings.
 */
package com.brareno.dingteach.bar;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BackExtBar_ViewBinding extends BackBar_ViewBinding {
  private BackExtBar target;

  private View view2131297148;

  public BackExtBar_ViewBinding(BackExtBar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onRightClick'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", TextView.class);
    view2131297148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    BackExtBar target = this.target;
    // Throws on a repeated unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRight = null;

    view2131297148.setOnClickListener(null);
    view2131297148 = null;

    super.unbind();
  }
}
