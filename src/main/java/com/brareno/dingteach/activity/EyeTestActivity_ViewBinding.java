/*
 * Binds EyeTestActivity's two result text views and routes the start button to its no-argument
 * onViewClicked. It keeps the button so unbind() can remove its listener.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class EyeTestActivity_ViewBinding implements Unbinder {
  private EyeTestActivity target;

  private View eyeTestStartView;

  public EyeTestActivity_ViewBinding(EyeTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a wrong view type makes the lookup throw, with the field or method named in
   * the message.
   */
  public EyeTestActivity_ViewBinding(final EyeTestActivity target, View source) {
    this.target = target;

    target.mTestLeft = Utils.findRequiredViewAsType(source, R.id.eye_test_left, "field 'mTestLeft'", AppCompatTextView.class);
    target.mTestRight = Utils.findRequiredViewAsType(source, R.id.eye_test_right, "field 'mTestRight'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.eye_test_start, "method 'onViewClicked'");
    eyeTestStartView = view;
    // A debounced listener; the clicked view is not passed on because the target method takes no
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EyeTestActivity target = this.target;
    // A second unbind() throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestLeft = null;
    target.mTestRight = null;

    eyeTestStartView.setOnClickListener(null);
    eyeTestStartView = null;
  }
}
