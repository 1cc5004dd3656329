/*
 * Stand-in for JMessage IM's Message (the SDK is not served by Maven Central): one copy of a
 * message, kept in its owner's conversation by the in-process store ImServer. The sender's copy
 * and each receiver's copy share the server message id.
 */
package cn.jpush.im.android.api.model;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    final int mId;
    final Conversation mConversation;
    final MessageDirect mDirect;
    final String mFromUserName;
    final long mCreateTime;
    MessageContent mContent;
    MessageStatus mStatus;
    Long mServerMessageId;
    int mUnreceiptCnt;
    boolean mHaveRead;
    boolean mNeedReadReceipt;
    BasicCallback mOnSendComplete;
    /**
     * On the sender's copy: the receivers that have read it.
     */
    final Set<String> mReaders = new HashSet<>();

    Message(int id, Conversation conversation, MessageDirect direct, String fromUserName, long createTime,
            MessageContent content, MessageStatus status) {
        mId = id;
        mConversation = conversation;
        mDirect = direct;
        mFromUserName = fromUserName;
        mCreateTime = createTime;
        mContent = content;
        mStatus = status;
    }

    /**
     * Local id, unique in this process.
     */
    public int getId() {
        return mId;
    }

    /**
     * Null until the message has been sent.
     */
    public Long getServerMessageId() {
        synchronized (ImServer.class) {
            return mServerMessageId;
        }
    }

    public MessageDirect getDirect() {
        return mDirect;
    }

    public MessageStatus getStatus() {
        synchronized (ImServer.class) {
            return mStatus;
        }
    }

    public MessageContent getContent() {
        synchronized (ImServer.class) {
            return mContent;
        }
    }

    public ContentType getContentType() {
        return getContent().getContentType();
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public UserInfo getFromUser() {
        return ImServer.userInfo(mFromUserName);
    }

    public ConversationType getTargetType() {
        return mConversation.getType();
    }

    /**
     * The other side of the conversation: a UserInfo for a single chat, a GroupInfo for a group.
     */
    public Object getTargetInfo() {
        return mConversation.getTargetInfo();
    }

    /**
     * On a sent message: how many receivers have not read it yet.
     */
    public int getUnreceiptCnt() {
        synchronized (ImServer.class) {
            return mUnreceiptCnt;
        }
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        synchronized (ImServer.class) {
            mUnreceiptCnt = unreceiptCnt;
        }
    }

    /**
     * On a received message: whether its receiver has read it.
     */
    public boolean haveRead() {
        synchronized (ImServer.class) {
            return mHaveRead;
        }
    }

    /**
     * Marks a received message read; a sender that asked for a read receipt gets it.
     */
    public void setHaveRead(BasicCallback callback) {
        ImServer.setHaveRead(this, callback);
    }

    /**
     * Called with the result of JMessageClient.sendMessage.
     */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        synchronized (ImServer.class) {
            mOnSendComplete = callback;
        }
    }
}
