/*
 * Starts the launcher with nothing granted and checks the version label and the permission
 * request. It checks that nothing but the system permission screen is started before the answer,
 * and that granting every permission leads to login.
 */
package com.brareno.dingteach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.brareno.dingteach.R;
import com.brareno.dingteach.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LauncherActivityTest extends AppHarness {

    @Test
    public void startShowsVersionAsksPermissionsThenOpensLogin() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("V 1.6.5", text(launcher, R.id.app_version));

        // nothing granted yet: the launcher asks, and goes nowhere before the answer
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertNotNull(request);
        idle();
        // The first started intent is the system's permission request; the second read returns
        // null, so nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // grantPermissions also marks the permissions as granted in the shadow, so a later
        // permission check agrees with the result array below.
        grantPermissions();
        // Every requested permission is answered as granted, in the request's order, and the
        // answer is delivered by calling the callback directly.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // the version check finds nothing newer, no token is stored: log in
        nextActivity(LoginActivity.class);
    }
}
