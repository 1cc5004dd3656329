/*
 * Stand-in for JMessage IM's OfflineMessageEvent (the SDK is not served by Maven Central): the
 * messages one conversation received while its user was logged out, given after the next login.
 */
package cn.jpush.im.android.api.event;

import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class OfflineMessageEvent {
    private final Conversation mConversation;
    private final List<Message> mOfflineMessageList;

    public OfflineMessageEvent(Conversation conversation, List<Message> offlineMessageList) {
        mConversation = conversation;
        mOfflineMessageList = offlineMessageList;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    /**
     * Oldest first.
     */
    public List<Message> getOfflineMessageList() {
        return mOfflineMessageList;
    }
}
