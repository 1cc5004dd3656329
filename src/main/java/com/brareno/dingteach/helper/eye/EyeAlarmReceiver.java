package com.brareno.dingteach.helper.eye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.dingteach.App;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;

import java.util.List;

/**
 * Fired by AlarmManagerUtils when the study time is over: shows the rest reminder on the screen in
 * front.
 */
public class EyeAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        List<Activity> activities = App.getInstance().dumpActivities();
        if (activities.isEmpty()) {
            return;
        }
        Activity front = activities.get(activities.size() - 1);
        if (front instanceof ButterKnifeActivity && !front.isFinishing()) {
            ((ButterKnifeActivity) front).showEye();
        }
    }
}
