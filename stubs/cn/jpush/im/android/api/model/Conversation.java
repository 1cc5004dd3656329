/*
 * Stand-in for JMessage IM's Conversation (the SDK is not served by Maven Central): one user's
 * conversation with another user or a group, kept by the in-process store ImServer.
 */
package cn.jpush.im.android.api.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public class Conversation {
    final String mOwner;
    final ConversationType mType;
    final String mTargetId;
    /**
     * Oldest first.
     */
    final List<Message> mMessages = new ArrayList<>();
    /**
     * Received while the owner was logged out; handed over at the owner's next login.
     */
    final List<Message> mOfflineMessages = new ArrayList<>();
    int mUnReadMsgCnt;

    Conversation(String owner, ConversationType type, String targetId) {
        mOwner = owner;
        mType = type;
        mTargetId = targetId;
    }

    /**
     * The logged-in user's conversation with the user, made if there is none; null while nobody
     * is logged in.
     */
    public static Conversation createSingleConversation(String username) {
        return ImServer.myConversation(ConversationType.single, username, true);
    }

    /**
     * As createSingleConversation(String): this process serves one app key.
     */
    public static Conversation createSingleConversation(String username, String appKey) {
        return createSingleConversation(username);
    }

    /**
     * The logged-in user's conversation with the group, made if there is none; null while nobody
     * is logged in or when the group does not exist.
     */
    public static Conversation createGroupConversation(long groupId) {
        return ImServer.myConversation(ConversationType.group, String.valueOf(groupId), true);
    }

    public ConversationType getType() {
        return mType;
    }

    /**
     * The user name, or the group id as text.
     */
    public String getTargetId() {
        return mTargetId;
    }

    /**
     * A UserInfo for a single chat, a GroupInfo for a group.
     */
    public Object getTargetInfo() {
        if (mType == ConversationType.single) {
            return ImServer.userInfo(mTargetId);
        }
        return ImServer.groupInfo(Long.parseLong(mTargetId));
    }

    public Message getLatestMessage() {
        synchronized (ImServer.class) {
            return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
        }
    }

    public int getUnReadMsgCnt() {
        synchronized (ImServer.class) {
            return mUnReadMsgCnt;
        }
    }

    public void setUnReadMessageCnt(int count) {
        synchronized (ImServer.class) {
            mUnReadMsgCnt = count;
        }
    }

    public void resetUnreadCount() {
        setUnReadMessageCnt(0);
    }

    /**
     * Removes the local history; the other side keeps its copies.
     */
    public boolean deleteAllMessage() {
        synchronized (ImServer.class) {
            mMessages.clear();
            mOfflineMessages.clear();
            return true;
        }
    }

    /**
     * Up to limit messages, newest first, skipping the offset newest ones.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        synchronized (ImServer.class) {
            List<Message> messages = new ArrayList<>();
            for (int i = mMessages.size() - 1 - offset; i >= 0 && messages.size() < limit; i--) {
                messages.add(mMessages.get(i));
            }
            return messages;
        }
    }

    public Message createSendTextMessage(String text) {
        return createSendMessage(new TextContent(text));
    }

    public Message createSendImageMessage(File imageFile) throws FileNotFoundException {
        return createSendMessage(new ImageContent(imageFile));
    }

    /**
     * @param duration length in seconds
     */
    public Message createSendVoiceMessage(File voiceFile, int duration) throws FileNotFoundException {
        return createSendMessage(new VoiceContent(voiceFile, duration));
    }

    public Message createSendCustomMessage(Map<String, String> valuesMap) {
        CustomContent content = new CustomContent();
        for (Map.Entry<String, String> entry : valuesMap.entrySet()) {
            content.setStringValue(entry.getKey(), entry.getValue());
        }
        return createSendMessage(content);
    }

    /**
     * Turns a sent message into a prompt on every side; the receivers get a MessageRetractEvent.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        ImServer.retractMessage(this, message, callback);
    }

    /**
     * The message is kept here at once, with status created; JMessageClient.sendMessage sends it.
     */
    private Message createSendMessage(MessageContent content) {
        return ImServer.createMessage(this, content);
    }
}
