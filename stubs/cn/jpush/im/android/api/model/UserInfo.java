/*
 * Stand-in for JMessage IM's UserInfo (the SDK is not served by Maven Central): an account of the
 * in-process store ImServer, or a bare name the store does not know (user id 0).
 */
package cn.jpush.im.android.api.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInfo {
    final String mUserName;
    final long mUserID;
    String mPassword;
    final Map<String, String> mExtras = new HashMap<>();
    final Set<String> mFriends = new HashSet<>();

    UserInfo(String userName, long userID) {
        mUserName = userName;
        mUserID = userID;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * 0 for a user that has no account.
     */
    public long getUserID() {
        return mUserID;
    }

    /**
     * A profile value the account was registered with, or null.
     */
    public String getExtra(String key) {
        synchronized (ImServer.class) {
            return mExtras.get(key);
        }
    }

    /**
     * Whether this user is a friend of the logged-in user.
     */
    public boolean isFriend() {
        return ImServer.isFriendOfMe(mUserName);
    }
}
