package com.brareno.dingteach.helper.eye;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brareno.dingteach.App;
import com.brareno.dingteach.manager.CommonManager;

/**
 * Eye care: schedules the end of the study time (CommonManager.studyTime, in minutes) on the
 * AlarmManager. When it is reached, EyeAlarmReceiver brings up the rest reminder. The end is kept
 * as CommonManager.endTime, which the screens read to decide whether the rest is due.
 */
public final class AlarmManagerUtils {

    private AlarmManagerUtils() {
    }

    /**
     * With keepPeriod false a new study period starts now (the app came to the front, or a rest
     * ended). With keepPeriod true the running period goes on, e.g. after a recording that paused
     * the reminder: an end already passed fires at once; without a running period a new one
     * starts. A study time of 0 turns eye care off.
     */
    public static void startAlarm(boolean keepPeriod) {
        CommonManager manager = CommonManager.getInstance();
        int studyMinutes = manager.studyTime();
        if (studyMinutes <= 0) {
            cancelAlarm();
            return;
        }
        long now = System.currentTimeMillis();
        long endTime = manager.endTime();
        if (!keepPeriod || endTime <= 0) {
            endTime = now + studyMinutes * 60L * 1000L;
            manager.setEndTime(endTime);
        }
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, Math.max(endTime, now), getPendingIntent());
    }

    /**
     * Stops the pending reminder. The end of the period stays stored for startAlarm(true).
     */
    public static void cancelAlarm() {
        getAlarmManager().cancel(getPendingIntent());
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getPendingIntent() {
        Context context = App.getInstance();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, new Intent(context, EyeAlarmReceiver.class), flags);
    }
}
