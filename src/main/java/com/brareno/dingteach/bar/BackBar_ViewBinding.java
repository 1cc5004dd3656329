/*
 * Wires BackBar's back button after the superclass constructor has made the TitleBar bindings. It
 * looks up the required back view, casts it into mBackBtn and routes debounced clicks to
 * onClickBack. unbind undoes this and then hands on to the superclass.
 */
package com.brareno.dingteach.bar;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BackBar_ViewBinding extends TitleBar_ViewBinding {
  private BackBar target;

  private View view2131296375;

  public BackBar_ViewBinding(BackBar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackBtn' and method 'onClickBack'");
    target.mBackBtn = Utils.castView(view, R.id.back, "field 'mBackBtn'", ImageButton.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    BackBar target = this.target;
    // A second unbind finds target already null and throws, rather than touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;

    view2131296375.setOnClickListener(null);
    view2131296375 = null;

    super.unbind();
  }
}
