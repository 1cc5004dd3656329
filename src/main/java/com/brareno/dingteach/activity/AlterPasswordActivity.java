/*
 * Changes the logged-in user's password. The server first supplies a captcha as a VerificationCode
 * carrying an image, an RSA public key and a token, and a new one is fetched on create and
 * whenever the change button is tapped. onConfirm checks the inputs, encrypts the old and new
 * passwords with the current captcha's public key, and sends them with the typed code and the
 * captcha token. The result callbacks close the indicator and set a flag. onDialogDismiss reads
 * the flag to finish the screen or open login.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.VerificationCode;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.AlterPasswordPresenter;
import com.brareno.dingteach.mvp.view.AlterPasswordView;
import com.brareno.util.RSAUtils;

public class AlterPasswordActivity extends ButterKnifeActivity
        implements AlterPasswordView{

    private VerificationCode mVerificationCode;
    private AlterPasswordPresenter mPresenter;

    /**
     * Set when the server reports an expired login, so dismissing the indicator opens the login
     * screen.
     */
    private boolean mLoginExpired;
    /**
     * Set on success, so dismissing the indicator finishes the screen.
     */
    private boolean mAlterPasswordSuccess;

    @BindView(R.id.code_image)
    ImageView mCodeImage;

    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.new_password)
    EditText mNewPassword;

    @BindView(R.id.verify_code)
    EditText mVerifyCode;

    public static Intent createIntent(Context context){
        return new Intent(context, AlterPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.alter_password, this::onBackPressed));
        mPresenter = new AlterPasswordPresenter(this, UserManager.getInstance().getToken());
        mPresenter.getVerificationCode();
    }

    @OnClick(R.id.confirm)
    void onConfirm(){
        String password = mPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        // The checks run on trimmed text, so a field of only spaces counts as empty.
        if(password.isEmpty() || newPassword.isEmpty()){
            showToast("密码不能为空");
            return;
        }
        // Only the new password's length is checked, counted in chars. 5 is rejected, 6 and 18 are
        // accepted, and 19 is rejected.
        if(newPassword.length() < 6 || newPassword.length() > 18){
            showToast("密码不能小于6位或者大于18位");
            return;
        }
        if(verifyCode.isEmpty()){
            showToast("验证码不能为空");
            return;
        }
        // The captcha is null until the first verificationCode callback delivers one.
        if(mVerificationCode == null){
            showToast("无效验证码");
            return;
        }
        ResultIndicator.open(getSupportFragmentManager());
        // Both passwords use the public key of the captcha currently shown, whose token goes with
        // the request. The typed code must therefore match that image.
        String pwd = RSAUtils.encryptPublicKey(password, mVerificationCode.getPublicKey());
        String nPwd = RSAUtils.encryptPublicKey(newPassword, mVerificationCode.getPublicKey());
        mPresenter.alterPassword(pwd, nPwd, verifyCode, mVerificationCode.getToken());
    }

    @OnClick(R.id.change_verify_code)
    void onChangeVerifyCode(){
        mPresenter.getVerificationCode();
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        if(mAlterPasswordSuccess && ResultIndicator.TAG.equals(dialog.getTag())){
            // finish is posted so it runs after the dismiss handling in progress returns.
            post(() -> finish());
        }else if(mLoginExpired && ResultIndicator.TAG.equals(dialog.getTag())){
            // The login screen opens on top with the expired message, and this screen is not
            // finished here.
            startActivity(LoginActivity.createIntent(this, getString(R.string.login_expired)));
        }
    }

    @Override
    public void verificationCode(VerificationCode verificationCode) {
        this.mVerificationCode = verificationCode;
        mCodeImage.setImageBitmap(mVerificationCode == null ? null : mVerificationCode.getImage());
        // A null captcha triggers another request at once, so requests repeat until one arrives.
        if(this.mVerificationCode == null) mPresenter.getVerificationCode();
    }

    @Override
    public void alterPasswordSuccess() {
        ResultIndicator.close(getSupportFragmentManager(), true, getString(R.string.alter_password_success));
        this.mAlterPasswordSuccess = true;
    }

    @Override
    public void alterPasswordFailure(Throwable throwable) {
        if(throwable instanceof ApiError){
            ApiError error = (ApiError)throwable;
            if(error.isLoginExpired()){
                // The indicator closes without a message, and the dismissal then opens login
                // because mLoginExpired is set.
                ResultIndicator.close(getSupportFragmentManager());
                this.mLoginExpired = true;
            }else {
                ResultIndicator.close(getSupportFragmentManager(), false, error.getMessage());
            }
        }else {
            // Any error that is not an ApiError is shown as a generic server error.
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.server_error));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }
}
