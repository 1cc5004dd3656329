/*
 * Binds UcropActivity's crop layout from the id image, failing fast if the view is missing or is
 * not a UcropLayout. unbind nulls the field and throws if called again.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.UcropLayout;

public class UcropActivity_ViewBinding implements Unbinder {
  private UcropActivity target;

  public UcropActivity_ViewBinding(UcropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UcropActivity_ViewBinding(UcropActivity target, View source) {
    this.target = target;

    target.mUCrop = Utils.findRequiredViewAsType(source, R.id.image, "field 'mUCrop'", UcropLayout.class);
  }

  @Override
  public void unbind() {
    UcropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUCrop = null;
  }
}
