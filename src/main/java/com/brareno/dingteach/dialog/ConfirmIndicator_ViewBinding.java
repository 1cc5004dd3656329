/*
 * Binds ConfirmIndicator's four views from its inflated layout and clears them again on unbind.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;

public class ConfirmIndicator_ViewBinding implements Unbinder {
  private ConfirmIndicator target;

  public ConfirmIndicator_ViewBinding(ConfirmIndicator target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids, or holds a view of another
    // type, fails at bind time instead of leaving a null field.
    target.mCompatIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mCompatIcon'", AppCompatImageView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mContentView'", TextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelBtn'", MaskButton.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmBtn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    ConfirmIndicator target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompatIcon = null;
    target.mContentView = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
