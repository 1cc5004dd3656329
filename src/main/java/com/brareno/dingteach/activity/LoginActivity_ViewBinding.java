/*
 * Binds a LoginActivity's views for ButterKnife. The constructor looks up six views by id into the
 * activity's fields. It wires three buttons through debouncing click listeners to
 * onChangeVerifyCode, onRegister and onLogin. The button views are kept here so unbind can detach
 * their listeners and clear every field, after which the binding cannot be used again.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the listener from the change_verify_code view; the next two
   * view fields do the same for register and login.
   */
  private View view7f090057;

  private View view7f090224;

  private View view7f0900d0;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has a different type, so a layout change surfaces here at bind time.
    target.mCodeImage = Utils.findRequiredViewAsType(source, R.id.code_image, "field 'mCodeImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyCode'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'checkBox'", AppCompatCheckBox.class);
    target.privacyInfo = Utils.findRequiredViewAsType(source, R.id.privacy_info, "field 'privacyInfo'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.change_verify_code, "method 'onChangeVerifyCode'");
    view7f090057 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onRegister'");
    view7f090224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'onLogin'");
    view7f0900d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws rather than doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be collected, and any later use of them fails
    // fast.
    target.mCodeImage = null;
    target.mName = null;
    target.mPassword = null;
    target.mVerifyCode = null;
    target.checkBox = null;
    target.privacyInfo = null;

    view7f090057.setOnClickListener(null);
    view7f090057 = null;
    view7f090224.setOnClickListener(null);
    view7f090224 = null;
    view7f0900d0.setOnClickListener(null);
    view7f0900d0 = null;
  }
}
