/*
 * Butter Knife binding for PrivacyIndicator: it fills the confirm and cancle fields from the
 * inflated view, and each view is required and type-checked. unbind nulls both fields, and a
 * second call throws because the first one clears the stored target.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PrivacyIndicator_ViewBinding implements Unbinder {
  private PrivacyIndicator target;

  public PrivacyIndicator_ViewBinding(PrivacyIndicator target, View source) {
    this.target = target;

    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", AppCompatButton.class);
    target.cancle = Utils.findRequiredViewAsType(source, R.id.cancle, "field 'cancle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    PrivacyIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm = null;
    target.cancle = null;
  }
}
