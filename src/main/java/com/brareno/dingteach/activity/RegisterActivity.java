/*
 * Registration screen: the user enters a name, a phone number, an SMS verification code and a
 * password, and the screen hands them to a RegisterPresenter, which answers through the
 * RegisterView callbacks. Tapping the code label checks the phone number, asks the presenter for a
 * code and starts a 60-second countdown that blocks further requests until it finishes.
 * Registering checks every field in turn, opens a ResultIndicator and waits for responseSuccess or
 * responseFailure to close it. On success the user is logged in, the subject and year screen opens
 * with the user's select result, and this screen finishes shortly after.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.RegisterPresenter;
import com.brareno.dingteach.mvp.view.RegisterView;

import java.util.regex.Pattern;

public class RegisterActivity extends ButterKnifeActivity implements RegisterView {

    @BindView(R.id.name)
    AppCompatEditText name;
    @BindView(R.id.phone)
    AppCompatEditText phone;
    @BindView(R.id.code_image)
    AppCompatTextView codeImage;
    @BindView(R.id.verify_code)
    AppCompatEditText verifyCode;
    @BindView(R.id.password)
    AppCompatEditText password;
    @BindView(R.id.pwd_status)
    AppCompatImageView pwdStatus;
    /**
     * True while the password is masked; onPwdStatus flips it together with the eye icon and the
     * transformation method.
     */
    private boolean isHidePwd = true;
    private RegisterPresenter mRegisterPresenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegisterPresenter = new RegisterPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending ticks from writing into codeImage once the screen is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Bound to the login view, so tapping it leaves this screen the same way the back key does.
     */
    @OnClick(R.id.login)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Set by every countdown tick and cleared when the countdown ends; onCodeImage refuses new
     * code requests while it is true.
     */
    private boolean isclick = false;
    /**
     * Counts down 60 s in 1 s steps; each tick shows the remaining whole seconds, e.g. 59400 ms
     * left gives 59400 / 1000 = 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isclick = true;
            codeImage.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            isclick = false;
            codeImage.setText("重新获取验证码");
        }
    };

    @OnClick(R.id.code_image)
    public void onCodeImage() {
        if (isclick)  return;

        // The trimmed number must pass isChinaPhone before the presenter is asked for a code, and
        // the countdown starts only after that request.
        String phoneNumber = phone.getText().toString().trim();
        if (isChinaPhone(phoneNumber)) {
            mRegisterPresenter.phoneCode(phoneNumber);
            countDownTimer.start();
        } else {
            showToast("手机号不正确，请重新输入");
        }
    }
    /**
     * Matches an 11-digit number made of one of the listed prefixes followed by exactly eight
     * digits: "13812345678" matches as "138" plus "12345678", while "15412345678" fails because
     * 154 is excluded, and an empty string fails too.
     */
    public static boolean isChinaPhone(String number) {
        String reg = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(19[0-8])|(147|145))\\d{8}$";
        return Pattern.compile(reg).matcher(number).matches();
    }

    @OnClick(R.id.pwd_status)
    public void onPwdStatus() {
        TransformationMethod method;
        if (isHidePwd) {
            pwdStatus.setImageResource(R.drawable.icon_pwd_show);
            method = HideReturnsTransformationMethod.getInstance();
            password.setTransformationMethod(method);
            isHidePwd = false;
        } else {
            pwdStatus.setImageResource(R.drawable.icon_pwd_hide);
            method = PasswordTransformationMethod.getInstance();
            password.setTransformationMethod(method);
            isHidePwd = true;
        }
        // Moves the cursor to the end of the text so it stays after the last character once the
        // masking changes.
        int index = password.getText().toString().length();
        password.setSelection(index);
    }

    @Override
    public void phoneCode(String code) {
    }

    /**
     * Checks the fields in the order name, phone, code, password and stops with a toast at the
     * first failure; only when all pass does it call the presenter and show the progress
     * indicator.
     */
    @OnClick(R.id.register)
    public void onRegister() {
        String username = name.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        String phoneNumber = phone.getText().toString().trim();
        if (!isChinaPhone(phoneNumber)) {
            showToast("手机号码不正确");
            return;
        }
        String code = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        // The trimmed password must be 6 to 12 characters inclusive: "abc12" (5) is rejected,
        // while "abcdef" (6) or any 12-character password is accepted.
        if (6 <= pwd.length() && 12 >= pwd.length()) {
            mRegisterPresenter.register(username, pwd, code, phoneNumber);
            ResultIndicator.open(getSupportFragmentManager());
        } else {
            showToast("密码为6~12位");
        }
    }

    /**
     * Stores the user in UserManager and in Workspace with its token before opening
     * SetInfoActivity, cancels the countdown, and finishes 1500 ms later instead of at once.
     */
    @Override
    public void responseSuccess(User user) {
        ResultIndicator.close(getSupportFragmentManager(), true, "注册成功");
        UserManager.getInstance().login(user);
        Workspace.login(user, user.getToken());
        SetInfoActivity.start(this, user.getUserSelectResult());
        countDownTimer.cancel();
        postDelayed(this::finish, 1500);
    }

    @Override
    public void responseFailure(Throwable e) {
        // Shows the throwable's message in the indicator that onRegister opened.
        ResultIndicator.close(getSupportFragmentManager(), false, e.getMessage());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register;
    }

}
