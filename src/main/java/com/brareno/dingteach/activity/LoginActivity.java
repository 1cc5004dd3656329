/*
 * Runs the sign-in screen. On creation it finishes every other tracked activity, cancels the
 * alarm, starts SplashActivity, shows an optional warning message and, on first use, the privacy
 * dialog. It then fetches a verification code. Login checks the privacy box and the fields, then
 * encrypts the password with the public key that came with the code and submits it with the code's
 * token. On success a user without subjects goes to SetInfoActivity; otherwise HomeActivity opens
 * once the result indicator is dismissed.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.PrivacyIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.modal.VerificationCode;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.LoginPresenter;
import com.brareno.dingteach.mvp.view.LoginView;
import com.brareno.util.RSAUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginActivity extends ButterKnifeActivity implements LoginView {
    private static final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.code_image)
    ImageView mCodeImage;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.verify_code)
    EditText mVerifyCode;
    private LoginPresenter mPresenter;

    /**
     * Intent extra read in onCreate; when present, its text is shown as a warning.
     */
    private static final String KEY_MESSAGE = "key-mMessage";
    /**
     * Set by responseLoginSuccess and read in onDialogDismiss to decide whether to open the home
     * page.
     */
    private boolean mShouldGotoHomePage = false;

    /**
     * Null until the first code arrives; supplies both the RSA public key and the token used by
     * onLogin.
     */
    private VerificationCode mVerificationCode;
    @BindView(R.id.privacy_checkbox)
    AppCompatCheckBox checkBox;
    @BindView(R.id.privacy_info)
    AppCompatTextView privacyInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createIntent(Context context, String message) {
        return createIntent(context).putExtra(KEY_MESSAGE, message);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes every tracked activity except this one, so login becomes the only screen left
        // from earlier sessions.
        List<Activity> looseActivities = App.getInstance().dumpActivities();
        AlarmManagerUtils.cancelAlarm();

        for (Activity activity : looseActivities) {
            if (activity == this) {
                continue;
            }

            activity.finish();
        }
        startActivity(SplashActivity.createIntent(this));

        String message = getIntent().getStringExtra(KEY_MESSAGE);
        if (message != null) {
            ResultIndicator.openWarning(getSupportFragmentManager(), message);
        }
        if (CommonManager.getInstance().isFirst()) {
            PrivacyIndicator.open(getSupportFragmentManager());
        }
        mPresenter = new LoginPresenter(this);
        // Initial fetch; tapping the code image repeats it to get a new picture.
        mPresenter.getVerificationCode();
        privacyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PrivacyActivity.class));
            }
        });
    }

    @OnClick(R.id.code_image)
    void onChangeVerifyCode() {
        mPresenter.getVerificationCode();
    }

    @OnClick(R.id.register)
    void onRegister() {
        RegisterActivity.start(this);
    }

    @OnClick(R.id.login)
    void onLogin() {
        // The checks run in order: privacy box (请先勾选用户隐私协议, "please tick the privacy agreement
        // first"), then blank fields, then a missing code; each shows a warning and stops.
        if (!checkBox.isChecked()) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "请先勾选用户隐私协议");
            return;
        }
        // Input is trimmed, so a password of only spaces becomes "" and is rejected below.
        String name = mName.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();

        if (name.isEmpty() || password.isEmpty() || verifyCode.isEmpty()) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "用户名、密码、验证码不能为空");
            return;
        }
        if (null == mVerificationCode) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "无效验证码");
            return;
        }
        // Replaces the trimmed password with its encryption under the code's public key before it
        // reaches the presenter.
        password = RSAUtils.encryptPublicKey(password, mVerificationCode.getPublicKey());

        // Opens the progress indicator; the login callbacks close it through
        // ResultIndicator.close.
        ResultIndicator.open(getSupportFragmentManager());
        mPresenter.login(name, password, verifyCode, mVerificationCode.getToken());
    }

    @Override
    protected void onResume() {
        // Reports page resume and pause to MobclickAgent analytics.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void verificationCode(VerificationCode verificationCode) {
        this.mVerificationCode = verificationCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVerifyCode.getText().clear();
                mCodeImage.setImageBitmap(verificationCode == null ? null : verificationCode.getImage());
            }
        });
        if (null == mVerificationCode) {
            mPresenter.getVerificationCode();
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Only the ResultIndicator dialog triggers navigation. finish is posted so it runs after
        // HomeActivity has been started.
        if (mShouldGotoHomePage && ResultIndicator.TAG.equals(dialog.getTag())) {
            startActivity(HomeActivity.createIntent(this));
            post(this::finish);
        }
    }

    @Override
    public void responseLoginSuccess(User user) {
        UserManager.getInstance().login(user);
        Workspace.login(user, user.getToken());
        // No subjects means the profile is incomplete. The flag is set false so closing the
        // indicator does not also open the home page.
        if (user.getUserSelectResult().getSubjects().isEmpty()) {
            SetInfoActivity.start(this,user.getUserSelectResult());
            mShouldGotoHomePage = false;
            ResultIndicator.close(getSupportFragmentManager());
        } else {
            mShouldGotoHomePage = true;
            ResultIndicator.close(getSupportFragmentManager());
        }
    }

    @Override
    public void responseLoginFailure(Throwable error) {
        // An ApiError shows its own message; any other error shows the generic server_error
        // string.
        if (error instanceof ApiError) {
            ResultIndicator.close(getSupportFragmentManager(), false, error.getMessage());
        } else {
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.server_error));
        }
        Log.e(TAG, "登录异常", error);
    }
}
