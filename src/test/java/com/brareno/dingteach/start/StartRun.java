package com.brareno.dingteach.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LauncherActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.testing.AppHarness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start, run by StartMain (not a suite test: its name matches none of Surefire's patterns).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppHarness {

    @Test
    public void start() throws IOException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save(launcher, "01-launcher");

        // the user grants what the launcher asks for
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every permission the launcher asked for is reported back as granted, one result per
        // requested name.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Waits up to 20 seconds for LoginActivity to start, skipping any other screens started
        // earlier.
        LoginActivity login = nextActivity(LoginActivity.class);
        save(login, "02-login");

        // the seeded teacher logs in (password 123456, the captcha's text as the user reads it)
        HomeActivity home = logIn(login, "teacher", "123456", HomeActivity.class);
        save(home, "03-home");
    }

    private static void save(Activity activity, String name) throws IOException {
        // Runs pending main-looper work first, so layout and drawing are finished before the
        // capture.
        idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshot.dir system property picks the folder; without it, target/screenshots is
        // used.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
