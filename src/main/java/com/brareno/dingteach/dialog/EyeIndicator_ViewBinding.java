/*
 * Fills EyeIndicator's cancel and confirm button fields from the given layout, failing if either
 * view is missing or of the wrong type, and clears them again on unbind.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;

public class EyeIndicator_ViewBinding implements Unbinder {
  private EyeIndicator target;

  public EyeIndicator_ViewBinding(EyeIndicator target, View source) {
    this.target = target;

    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelBtn'", MaskButton.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmBtn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    EyeIndicator target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
