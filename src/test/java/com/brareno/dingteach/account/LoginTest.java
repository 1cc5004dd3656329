/*
 * Drives the login screen under Robolectric from first start. It confirms the privacy dialog,
 * waits for a captcha and checks that asking again changes it. It then checks the warnings for an
 * unticked privacy box and for empty fields. Next, a wrong password must show the refusal, bring a
 * new captcha and clear the code field. Finally the correct password logs in to the home screen.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.PrivacyIndicator;
import com.brareno.dingteach.testing.AppHarness;

import java.time.Duration;

import org.junit.Test;

public class LoginTest extends AppHarness {

    @Test
    public void theChecksWarnAndAWrongPasswordBringsAFreshCaptcha() {
        LoginActivity login = startApp(LoginActivity.class);
        click(waitForDialog(login, PrivacyIndicator.class).getView().findViewById(R.id.confirm));
        waitFor("captcha", () -> ((ImageView) login.findViewById(R.id.code_image)).getDrawable() != null);
        String first = server.latestCaptchaText();
        // The server's latest captcha text must differ from the first one.
        StartUpTest.anotherCaptcha(login);
        assertNotEquals(first, server.latestCaptchaText());

        // The privacy box is still unticked, so this warning comes first.
        click(login, R.id.login);
        assertEquals("请先勾选用户隐私协议", StartUpTest.warning(login));
        // Lets the shown warning time out, so the next one read is new.
        afterWarning();

        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // Only the name is filled in, so the password and code are empty.
        type(login, R.id.name, "teacher");
        click(login, R.id.login);
        assertEquals("用户名、密码、验证码不能为空", StartUpTest.warning(login));
        afterWarning();

        // Taken before submitting, so the test can tell when a new captcha was issued.
        String captcha = server.latestCaptchaText();
        type(login, R.id.password, "654321");
        type(login, R.id.verify_code, captcha);
        click(login, R.id.login);
        // Waits for both the refusal and a captcha other than the one typed.
        waitFor("the refusal", () -> "用户名或密码错误".equals(StartUpTest.resultMessage(login))
                && !captcha.equals(server.latestCaptchaText()));
        assertTrue(text(login, R.id.verify_code).isEmpty());

        // the fresh captcha logs in
        afterWarning();
        logIn(login, "teacher", "123456", HomeActivity.class);
    }

    /** The warning closes by itself after a while. */
    static void afterWarning() {
        // Advances the main looper clock by 1.5 s so delayed tasks such as closing the warning
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
