/*
 * Stand-in for JMessage IM's ContactManager (the SDK is not served by Maven Central), answered by
 * the in-process store cn.jpush.im.android.api.model.ImServer.
 */
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.ImServer;

public class ContactManager {

    private ContactManager() {
    }

    /**
     * The logged-in user's friends.
     */
    public static void getFriendList(GetUserInfoListCallback callback) {
        ImServer.getFriendList(callback);
    }
}
