package com.brareno.dingteach.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LauncherActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.PrivacyIndicator;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Player;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/**
 * Base of the app's tests: the app runs under Robolectric against the backend stand-in, which
 * serves one seed per test (one server per sandbox, its state reset before each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowGifViewUtils.class, ShadowGifInfoHandle.class,
        ShadowCodec.class, ShadowMuxer.class, ShadowExtractor.class, ShadowMicrophone.class, ShadowSpeaker.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public abstract class AppHarness {

    /** What a user grants when the app asks. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE,
    };

    private static BackendServer sServer;

    protected BackendServer server;

    @Before
    public void startBackend() {
        if (sServer == null) {
            sServer = BackendServer.start();
            System.setProperty("dingteach.server.url", sServer.url());
        } else {
            sServer.reset();
        }
        server = sServer;
        ShadowCodec.install();
        ShadowExtractor.install();
        // the device's storage has 1 GB free (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    /**
     * The app's process-wide state goes with the test: its players stop, and the next test's
     * App.onCreate, which runs before its @Before, starts from none.
     */
    @After
    public void endProcess() {
        idle();
        for (String tag : new String[]{PlayerManager.TAG_DEFAULT, PlayerManager.TAG_SECOND, PlayerManager.TAG_THREE}) {
            Player player = PlayerManager.getInstance().getPlayer(tag);
            if (player != null) {
                player.release();
            }
        }
        Singletons.reset();
    }

    /**
     * The app from its start: LauncherActivity, the user grants its permissions; returns the screen
     * the start-up chain opens.
     */
    protected static <T extends Activity> T startApp(Class<T> expected) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        grantPermissions();
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        return nextActivity(expected);
    }

    /** From the app's start, logs in as a seeded user (password 123456) and returns the home screen. */
    protected HomeActivity logIn(String username) {
        return logIn(startApp(LoginActivity.class), username, "123456", HomeActivity.class);
    }

    /** Logs in on the login screen as a user would: privacy, name, password, the captcha's text. */
    protected <T extends Activity> T logIn(LoginActivity login, String username, String password, Class<T> expected) {
        PrivacyIndicator privacy = fragment(login, PrivacyIndicator.class);
        if (privacy != null) {
            click(privacy.getView().findViewById(R.id.confirm));
        }
        waitFor("captcha", () -> server.latestCaptchaText() != null
                && ((ImageView) login.findViewById(R.id.code_image)).getDrawable() != null);
        type(login, R.id.name, username);
        type(login, R.id.password, password);
        type(login, R.id.verify_code, server.latestCaptchaText());
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        click(login, R.id.login);
        return nextActivity(expected);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, letting background work (network) go on. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, created and resumed as the system would. */
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        waitFor("start of " + type.getSimpleName(), () -> peekStarted(type));
        return launch(type, shadowOf(app()).getNextStartedActivity());
    }

    private static boolean peekStarted(Class<?> type) {
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        if (intent == null) {
            return false;
        }
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            // an earlier start of another screen: skip it
            shadowOf(app()).getNextStartedActivity();
            return peekStarted(type);
        }
        return true;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        click(view);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    protected static <T extends DialogFragment> T waitForDialog(FragmentActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> fragment(activity, type) != null);
        return fragment(activity, type);
    }
}
