/*
 * Stand-in for JMessage IM's GroupInfo (the SDK is not served by Maven Central): a group of the
 * in-process store ImServer.
 */
package cn.jpush.im.android.api.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class GroupInfo {
    final long mGroupID;
    final String mGroupName;
    final Set<String> mMembers = new LinkedHashSet<>();

    GroupInfo(long groupID, String groupName) {
        mGroupID = groupID;
        mGroupName = groupName;
    }

    public long getGroupID() {
        return mGroupID;
    }

    public String getGroupName() {
        return mGroupName;
    }
}
