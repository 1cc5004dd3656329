package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.account.StartUpTest;
import com.brareno.dingteach.activity.AlterPasswordActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.TipsIndicator;

import java.time.Duration;

import org.junit.Test;

public class PasswordTest extends SettingsHarness {

    @Test
    public void theChecksWarnAndAfterTheChangeOnlyTheNewPasswordLogsIn() {
        InfoSettingActivity settings = openSettings();
        click(row(settings, R.string.password));
        AlterPasswordActivity alter = nextActivity(AlterPasswordActivity.class);
        // Waits for the captcha image so that latestCaptchaText refers to the captcha on this
        // screen.
        waitFor("captcha", () -> ((ImageView) alter.findViewById(R.id.code_image)).getDrawable() != null);

        click(alter, R.id.confirm);
        assertEquals("密码不能为空", latestToast());
        type(alter, R.id.password, "123456");
        // Five characters is below the 6 to 18 range that the message states.
        type(alter, R.id.new_password, "65432");
        click(alter, R.id.confirm);
        assertEquals("密码不能小于6位或者大于18位", latestToast());
        type(alter, R.id.new_password, "654321");
        click(alter, R.id.confirm);
        assertEquals("验证码不能为空", latestToast());

        // a wrong old password: the server refuses
        type(alter, R.id.password, "111111");
        type(alter, R.id.verify_code, server.latestCaptchaText());
        click(alter, R.id.confirm);
        waitFor("the refusal", () -> "原密码错误".equals(StartUpTest.resultMessage(alter)));
        // Moves the clock on 1.5 s so the refusal's delayed work runs before the next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // A new captcha is fetched for the second attempt, and its text is typed in afresh.
        StartUpTest.anotherCaptcha(alter);
        type(alter, R.id.password, "123456");
        type(alter, R.id.verify_code, server.latestCaptchaText());
        click(alter, R.id.confirm);
        waitFor("the change", () -> "密码修改成功".equals(StartUpTest.resultMessage(alter)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Success closes the change screen, leaving settings on top for the logout below.
        assertTrue(alter.isFinishing());

        // log out: the old password is refused, the new one logs in
        click(row(settings, R.string.logout_account));
        click(waitForDialog(settings, TipsIndicator.class).getView().findViewById(R.id.btn_1));
        LoginActivity login = nextActivity(LoginActivity.class);
        waitFor("captcha", () -> ((ImageView) login.findViewById(R.id.code_image)).getDrawable() != null);
        type(login, R.id.name, "teacher");
        // The old password, which must now fail.
        type(login, R.id.password, "123456");
        type(login, R.id.verify_code, server.latestCaptchaText());
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        click(login, R.id.login);
        waitFor("the refusal", () -> "用户名或密码错误".equals(StartUpTest.resultMessage(login)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // logIn with the new password must reach HomeActivity.
        logIn(login, "teacher", "654321", HomeActivity.class);
    }
}
