/*
 * Tracks whether the app has any started activity by counting start and stop lifecycle callbacks.
 * The change from zero to one started activity starts an alarm, and the change back to zero
 * cancels it. isForground becomes true on any resume and false when the last activity stops. init
 * registers a tracker for the given Application; getInstance falls back to BaseApplication's
 * instance if no tracker exists yet.
 */
package com.brareno.dingteach.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brareno.app.BaseApplication;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.CommonManager;

public class AppTrackerHelper implements Application.ActivityLifecycleCallbacks {

    private boolean isForground;

    private Application application;

    private AppTrackerHelper(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForground() {
        return isForground;
    }

    private static AppTrackerHelper tracker;

    private int activeCount;

    private long timestamp;

    /**
     * Registration happens in the constructor, so each call adds another registered callback
     * object.
     */
    public static void init(Application application) {
        tracker = new AppTrackerHelper(application);
    }

    public static AppTrackerHelper getInstance() {
        if (tracker == null) tracker = new AppTrackerHelper(BaseApplication.getInstance());
        return tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first activity to start after all were stopped stores the start time. The alarm is
        // started only when a user is logged in.
        if (activeCount == 0) {
            timestamp = System.currentTimeMillis();
            if (CommonManager.getInstance().isLogin()) AlarmManagerUtils.startAlarm(false);
        }
        activeCount++;
        // Every started activity of this base type shows its eye view, not only the first one.
        if (activity instanceof ButterKnifeActivity) {
            ((ButterKnifeActivity) activity).showEye();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0) {
            isForground = false;
            AlarmManagerUtils.cancelAlarm();
            // timestamp turns from a start time into the elapsed foreground duration. For example,
            // a start at 1000 ms and a stop at 6000 ms leaves 5000.
            timestamp = System.currentTimeMillis() - timestamp;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
