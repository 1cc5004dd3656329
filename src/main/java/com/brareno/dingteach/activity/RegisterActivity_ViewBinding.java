/*
 * Connects RegisterActivity to its layout: the constructor finds each required view by id, writes
 * it into the activity's field, and attaches click listeners that forward to onCodeImage,
 * onPwdStatus, onBackPressed and onRegister. The clickable views are also kept in fields of their
 * own so unbind can detach their listeners later. unbind clears the activity's view fields and the
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private RegisterActivity target;

  private View codeImageView;

  private View pwdStatusView;

  private View loginView;

  private View registerView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root for every lookup, so the views must already be in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing from the layout or the view has another type,
    // instead of leaving a null field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatEditText.class);
    // The code label is both a field and a click target, so the view is fetched once, cast for the
    // field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.code_image, "field 'codeImage' and method 'onCodeImage'");
    target.codeImage = Utils.castView(view, R.id.code_image, "field 'codeImage'", AppCompatTextView.class);
    codeImageView = view;
    // Each handler gets a debouncing listener, so a rapid second tap is dropped rather than
    // sending a second code request or registration.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeImage();
      }
    });
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", AppCompatEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.pwd_status, "field 'pwdStatus' and method 'onPwdStatus'");
    target.pwdStatus = Utils.castView(view, R.id.pwd_status, "field 'pwdStatus'", AppCompatImageView.class);
    pwdStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdStatus();
      }
    });
    // The login view has no field in the activity; only its listener is installed, and the view is
    // kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.login, "method 'onBackPressed'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onRegister'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Throws on a second unbind because target is cleared just below on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.codeImage = null;
    target.verifyCode = null;
    target.password = null;
    target.pwdStatus = null;

    // Listeners are removed from the stored views so they no longer hold references to the
    // activity.
    codeImageView.setOnClickListener(null);
    codeImageView = null;
    pwdStatusView.setOnClickListener(null);
    pwdStatusView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
