/*
 * Stand-in for JMessage IM's GetGroupIDListCallback (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.callback;

import java.util.List;

/**
 * Receives the ids of the groups the logged-in user belongs to.
 */
public abstract class GetGroupIDListCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
