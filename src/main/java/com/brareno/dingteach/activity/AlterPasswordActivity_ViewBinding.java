/*
 * Wires AlterPasswordActivity to its layout. The constructor fills the captcha ImageView and the
 * three EditText fields, and each lookup checks the view's type. It then attaches debouncing click
 * listeners that call onConfirm and onChangeVerifyCode. A missing id or wrong type fails inside
 * the Utils lookups, which are given the field or method description. The two clickable views are
 * kept so unbind can detach their listeners.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AlterPasswordActivity_ViewBinding implements Unbinder {
  private AlterPasswordActivity target;

  private View confirmView;

  private View changeVerifyCodeView;

  public AlterPasswordActivity_ViewBinding(AlterPasswordActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AlterPasswordActivity_ViewBinding(final AlterPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mCodeImage = Utils.findRequiredViewAsType(source, R.id.code_image, "field 'mCodeImage'", ImageView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
    target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_verify_code, "method 'onChangeVerifyCode'");
    changeVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeVerifyCode();
      }
    });
  }

  @Override
  public void unbind() {
    AlterPasswordActivity target = this.target;
    // target is cleared before anything else, so a second unbind call throws here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.mCodeImage = null;
    target.mPassword = null;
    target.mNewPassword = null;
    target.mVerifyCode = null;

    // Detaching listeners drops the anonymous classes' references to the activity held by the
    // views.
    confirmView.setOnClickListener(null);
    confirmView = null;
    changeVerifyCodeView.setOnClickListener(null);
    changeVerifyCodeView = null;
  }
}
