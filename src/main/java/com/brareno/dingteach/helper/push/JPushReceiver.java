package com.brareno.dingteach.helper.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.brareno.dingteach.App;
import com.brareno.dingteach.activity.LauncherActivity;
import com.brareno.dingteach.activity.MessageCenterActivity;
import com.brareno.dingteach.manager.CommonManager;

/**
 * A tapped push notification (a system message) opens the message centre: at once while the app
 * runs with a user logged in; otherwise the app starts and HomeActivity opens it after the log-in
 * (CommonManager's JPush flag).
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        if (App.getInstance().getActivityCount() > 0 && CommonManager.getInstance().isLogin()) {
            MessageCenterActivity.startWithTask(context);
        } else {
            CommonManager.getInstance().setJpush(true);
            context.startActivity(new Intent(context, LauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
