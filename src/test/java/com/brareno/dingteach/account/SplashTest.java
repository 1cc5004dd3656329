/*
 * Checks that the intro pages open on the first start and finish at once on the next one. It then
 * moves the stored time of their last showing back seven days, straight in the app's default
 * preferences between restarts, and expects the pages to open again.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.activity.SplashActivity;
import com.brareno.dingteach.testing.AppHarness;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SplashTest extends AppHarness {

    /** When the pages were last shown (SplashActivity's preference). */
    private static final String KEY_SHOWN = "key-splash-openForTeachingPlan-datetime";

    @Test
    public void introPagesShowAtMostOnceInSevenDays() {
        startApp(LoginActivity.class);
        SplashActivity splash = nextActivity(SplashActivity.class);
        assertFalse(splash.isFinishing());
        ViewPager pager = splash.findViewById(R.id.view_pager);
        // The button that ends the intro is on the third page, so the pager is moved there and
        // idled before the click.
        pager.setCurrentItem(2);
        idle();
        click(splash, R.id.come_into_use);
        assertTrue(splash.isFinishing());

        // shown today: the next start skips the pages
        StartUpTest.restart();
        startApp(LoginActivity.class);
        // The splash screen still starts, but it finishes itself at once.
        assertTrue(nextActivity(SplashActivity.class).isFinishing());

        // a week later they show again
        StartUpTest.restart();
        SharedPreferences preferences = App.getInstance().getDefaultPreferences();
        // The first run has just stored the real time; the 0 default only covers a missing key.
        long shown = preferences.getLong(KEY_SHOWN, 0);
        // Moving the time back exactly seven days makes it a week old, which the test expects to
        // be enough to show the pages again.
        preferences.edit().putLong(KEY_SHOWN, shown - TimeUnit.DAYS.toMillis(7)).apply();
        startApp(LoginActivity.class);
        assertFalse(nextActivity(SplashActivity.class).isFinishing());
    }
}
