/*
 * Stand-in for JPush's JPushInterface (the SDK is not served by Maven Central): stopping push
 * keeps the in-process IM store (cn.jpush.im.android.api.model.ImServer) from showing
 * notifications of arriving messages until push is resumed.
 *
 * Test side: openNotification plays the user tapping a notification the backend pushed; the
 * app's receivers get ACTION_NOTIFICATION_OPENED as JPush sends it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.model.ImServer;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private JPushInterface() {
    }

    public static void stopPush(Context context) {
        ImServer.setPushStopped(true);
    }

    public static void resumePush(Context context) {
        ImServer.setPushStopped(false);
    }

    /**
     * A notification with title and alert arrives and the user opens it. Returns false, and
     * nothing happens, while push is stopped (no notification is shown then).
     */
    public static boolean openNotification(Context context, String title, String alert) {
        if (ImServer.isPushStopped()) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(EXTRA_ALERT, alert));
        return true;
    }
}
