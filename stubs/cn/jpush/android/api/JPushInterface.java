/*
 * Stand-in for JPush's JPushInterface (the SDK is not served by Maven Central): stopping push
 * keeps the in-process IM store (cn.jpush.im.android.api.model.ImServer) from showing
 * notifications of arriving messages until push is resumed.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.im.android.api.model.ImServer;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void stopPush(Context context) {
        ImServer.setPushStopped(true);
    }

    public static void resumePush(Context context) {
        ImServer.setPushStopped(false);
    }
}
