/*
 * Assigns EyeResultActivity's label and value fields from its layout and nulls them again on
 * unbind; no click handlers are set.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Binds the eye label and the result value. A missing id throws at bind time.
 */
public class EyeResultActivity_ViewBinding implements Unbinder {
  private EyeResultActivity target;

  public EyeResultActivity_ViewBinding(EyeResultActivity target) {
    // Binds against the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public EyeResultActivity_ViewBinding(EyeResultActivity target, View source) {
    this.target = target;

    target.mEye = Utils.findRequiredViewAsType(source, R.id.eye_result_eye, "field 'mEye'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.eye_result_value, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    EyeResultActivity target = this.target;
    // The first unbind nulls target, so a second one fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEye = null;
    target.mValue = null;
  }
}
