/*
 * Tests what startup does with an announced update and with a stored login token. It also holds
 * static helpers that other test classes call as StartUpTest.restart and
 * StartUpTest.resultMessage. restart destroys every live activity the way a process death would.
 * The readers find a ResultIndicator by its fragment tag and return its message text, or null
 * while none is attached.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LauncherActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.UpdateIndicator;
import com.brareno.dingteach.testing.AppHarness;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class StartUpTest extends AppHarness {

    @Test
    public void aNewerVersionIsOfferedAndClosingItGoesOnToLogin() {
        server.announceVersion("1.7.0", false);
        // Permissions are granted before the launcher is built, so it has no request to wait on
        // and goes on to the version check.
        grantPermissions();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        UpdateIndicator update = waitForDialog(launcher, UpdateIndicator.class);
        assertEquals("1.7.0", ((android.widget.TextView) update.getView().findViewById(R.id.version)).getText().toString());
        // Cancel leads on to login, as no login has stored a token yet.
        click(update.getView().findViewById(R.id.cancel));
        nextActivity(LoginActivity.class);
    }

    @Test
    public void aStoredTokenOpensHomeAndAnExpiredOneLogin() {
        // logIn leaves a token stored; after restart, HomeActivity opens with it.
        logIn("teacher");
        restart();
        startApp(HomeActivity.class);

        restart();
        server.reset(); // the server forgets every session
        // The device still holds the token but the server no longer knows it, so the app lands on
        // login and shows the expired warning.
        LoginActivity login = startApp(LoginActivity.class);
        assertEquals(login.getString(R.string.login_expired), warning(login));
    }

    /** The app's process ends as the system ends it: every live screen is destroyed. */
    public static void restart() {
        // dumpActivities lists the app's live screens; each controller, read from the shadow's
        // private field, runs pause, stop and destroy in lifecycle order.
        for (Activity activity : App.getInstance().dumpActivities()) {
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
            controller.pause().stop().destroy();
        }
        // Idling runs whatever the destroy callbacks posted, before the next screen is started.
        idle();
    }

    /** The user asks for another captcha and waits until the screen shows it. */
    public static void anotherCaptcha(Activity activity) {
        // The current drawable is kept and compared by identity, so any new image object counts as
        // another captcha, even one that looks the same.
        Object shown = ((ImageView) activity.findViewById(R.id.code_image)).getDrawable();
        click(activity, R.id.change_verify_code);
        waitFor("another captcha", () -> ((ImageView) activity.findViewById(R.id.code_image)).getDrawable() != shown);
    }

    /** The text of the warning the screen shows. */
    public static String warning(FragmentActivity activity) {
        // A warning's tag is the ResultIndicator tag plus -Warning, so a warning and a result
        // dialog on one screen are found apart.
        return message(activity, ResultIndicator.TAG + "-Warning");
    }

    /** The text of the result the screen's progress dialog ends with. */
    public static String resultMessage(FragmentActivity activity) {
        return message(activity, ResultIndicator.TAG);
    }

    private static String message(FragmentActivity activity, String tag) {
        // null means no dialog with that tag is attached right now; callers poll through waitFor
        // until one is.
        ResultIndicator indicator = (ResultIndicator) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (indicator == null) {
            return null;
        }
        View message = indicator.getView().findViewById(R.id.result_message);
        return ((android.widget.TextView) message).getText().toString();
    }
}
