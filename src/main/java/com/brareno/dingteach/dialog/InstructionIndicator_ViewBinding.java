/*
 * Binds an InstructionIndicator's cancel and confirm buttons from its layout and releases them
 * again. The constructor fills the fields, unbind clears them, and unbind may run only once.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;

public class InstructionIndicator_ViewBinding implements Unbinder {
  private InstructionIndicator target;

  @UiThread
  public InstructionIndicator_ViewBinding(InstructionIndicator target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a MaskButton, naming the field in the message.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelBtn'", MaskButton.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmBtn'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstructionIndicator target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
