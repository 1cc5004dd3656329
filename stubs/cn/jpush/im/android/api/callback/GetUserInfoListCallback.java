/*
 * Stand-in for JMessage IM's GetUserInfoListCallback (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * Receives a list of users, e.g. the logged-in user's friends.
 */
public abstract class GetUserInfoListCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList);
}
