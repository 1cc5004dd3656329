/*
 * Drives the registration screen, opened from login, against the test server. The first test asks
 * for an SMS code and lets the 60-second countdown run out on the main looper's clock. It then
 * registers with the code the server kept and expects the info screen and a stored user. The
 * second clicks register with fields filled one at a time and expects a toast naming the first
 * field still failing, then a server refusal for a code never sent. The third leaves
 * mid-countdown, destroys the screen and runs the clock on.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.activity.RegisterActivity;
import com.brareno.dingteach.activity.SetInfoActivity;
import com.brareno.dingteach.testing.AppHarness;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class RegisterTest extends AppHarness {

    /**
     * A valid 11-digit number; the server keeps the code it sends per phone, read back with
     * server.smsCode.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void theSmsCodeRegistersAndLeadsToSubjects() {
        RegisterActivity register = openRegister();
        type(register, R.id.phone, PHONE);
        click(register, R.id.code_image);
        waitFor("the SMS code", () -> server.smsCode(PHONE) != null);
        assertTrue(text(register, R.id.code_image).startsWith("已发送("));
        // While the countdown runs the button shows it; idling 60 seconds runs every queued tick,
        // so the label returns to its request-again text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", text(register, R.id.code_image));

        type(register, R.id.name, "zhanglei");
        type(register, R.id.verify_code, server.smsCode(PHONE));
        type(register, R.id.password, "abc123");
        click(register, R.id.register);
        nextActivity(SetInfoActivity.class);
        assertNotNull(server.store().user("zhanglei"));
    }

    @Test
    public void theFormIsCheckedBeforeAndByTheServer() {
        RegisterActivity register = openRegister();
        // Seven digits fail the local phone check, and the toast is read at once without any wait.
        type(register, R.id.phone, "1391234");
        click(register, R.id.code_image);
        assertEquals("手机号不正确，请重新输入", latestToast());

        // From here each click reports only the first empty or invalid field, so the fields are
        // filled in form order and the toast changes each time.
        click(register, R.id.register);
        assertEquals("用户名不能为空", latestToast());
        type(register, R.id.name, "zhanglei");
        click(register, R.id.register);
        assertEquals("手机号码不正确", latestToast());
        type(register, R.id.phone, PHONE);
        click(register, R.id.register);
        assertEquals("验证码不能为空", latestToast());
        type(register, R.id.verify_code, "000000");
        click(register, R.id.register);
        assertEquals("密码不能为空", latestToast());
        // Five characters fail the local length check; the next password has six and passes it.
        type(register, R.id.password, "abc12");
        click(register, R.id.register);
        assertEquals("密码为6~12位", latestToast());

        // no code was sent to this phone: the server refuses
        type(register, R.id.password, "abc123");
        click(register, R.id.register);
        waitFor("the refusal", () -> "短信验证码错误".equals(StartUpTest.resultMessage(register)));
    }

    @Test
    public void leavingDuringTheCountdownIsSafe() {
        RegisterActivity register = openRegister();
        type(register, R.id.phone, PHONE);
        click(register, R.id.code_image);
        waitFor("the SMS code", () -> server.smsCode(PHONE) != null);
        click(register, R.id.login);
        assertTrue(register.isFinishing());
        // Robolectric keeps the screen's ActivityController in a private field of its shadow;
        // through it the test runs the pause, stop and destroy that finishing would bring.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(register), "controller");
        controller.pause().stop().destroy();
        // Two seconds of looper time let countdown ticks still queued run after destroy; the test
        // fails only if one of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Starts the app on login and follows its register button to the registration screen.
     */
    private RegisterActivity openRegister() {
        LoginActivity login = startApp(LoginActivity.class);
        click(login, R.id.register);
        return nextActivity(RegisterActivity.class);
    }
}
