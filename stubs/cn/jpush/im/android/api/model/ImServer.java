/*
 * Part of the stand-in for the JMessage IM SDK (not served by Maven Central): the in-process
 * store behind JMessageClient, Conversation and Message. It plays the IM server and every client:
 * accounts, groups and friends, each user's conversations, delivery, read receipts and
 * retraction. Only the logged-in user's client gets events; they and all callbacks arrive on the
 * main looper.
 *
 * Test side (the app's backend stand-in issues IM accounts; tests play the other users):
 * register, addFriend, send, readAll, conversationOf, reset.
 */
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.MyInfoUpdatedEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public final class ImServer {
    private static final String TAG = "ImServer";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_LOGGED_IN = 1;
    public static final int CODE_WRONG_ACCOUNT = 2;
    public static final int CODE_NO_TARGET = 3;
    public static final int CODE_NOT_ALLOWED = 4;

    private static final Map<String, UserInfo> sAccounts = new HashMap<>();
    private static final Map<Long, GroupInfo> sGroups = new LinkedHashMap<>();
    /**
     * Owner user name -> conversation key -> conversation.
     */
    private static final Map<String, Map<String, Conversation>> sConversations = new HashMap<>();
    /**
     * Server message id -> every copy of that message, the sender's first.
     */
    private static final Map<Long, List<Message>> sCopies = new HashMap<>();
    private static final List<Object> sReceivers = new ArrayList<>();

    private static String sMyName;
    private static String sEnteredKey;
    private static boolean sPushStopped;
    private static int sNextLocalId = 1;
    private static long sNextServerId = 100001;
    private static long sNextUserId = 10001;

    private ImServer() {
    }

    // ---- Test side ------------------------------------------------------------------------

    /**
     * Makes an account, or changes the password and profile of an existing one (the logged-in
     * user then gets a MyInfoUpdatedEvent). Profile keys the app reads: name, userTypeName,
     * iconUrl, phone.
     */
    public static void register(String username, String password, Map<String, String> extras) {
        boolean mine;
        synchronized (ImServer.class) {
            UserInfo account = sAccounts.get(username);
            if (account == null) {
                account = new UserInfo(username, sNextUserId++);
                sAccounts.put(username, account);
            }
            account.mPassword = password;
            account.mExtras.clear();
            if (extras != null) account.mExtras.putAll(extras);
            mine = username.equals(sMyName);
        }
        if (mine) fire(new MyInfoUpdatedEvent());
    }

    /**
     * Makes the two users friends of each other.
     */
    public static synchronized void addFriend(String username, String friendName) {
        account(username).mFriends.add(friendName);
        account(friendName).mFriends.add(username);
    }

    /**
     * User from sends content to user to, asking for a read receipt. Returns the sender's copy
     * (sent, with its server id); the receiver gets it at once if logged in, else at its next
     * login.
     */
    public static Message send(String from, String to, MessageContent content) {
        Message message;
        synchronized (ImServer.class) {
            account(from);
            message = createMessageLocked(conversationLocked(from, ConversationType.single, to, true), content);
        }
        return sendNow(message);
    }

    /**
     * User reader reads every message it received from user from; senders that asked for read
     * receipts get them.
     */
    public static void readAll(String reader, String from) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
        synchronized (ImServer.class) {
            Conversation conversation = conversationLocked(reader, ConversationType.single, from, false);
            if (conversation == null) return;
            for (Message message : conversation.mMessages) {
                readLocked(message, metas);
            }
        }
        if (!metas.isEmpty()) fire(new MessageReceiptStatusChangeEvent(metas));
    }

    /**
     * A user's conversation with another user, or null; for looking at what it holds.
     */
    public static synchronized Conversation conversationOf(String owner, String target) {
        return conversationLocked(owner, ConversationType.single, target, false);
    }

    /**
     * Forgets everything: accounts, groups, conversations, login, receivers.
     */
    public static synchronized void reset() {
        sAccounts.clear();
        sGroups.clear();
        sConversations.clear();
        sCopies.clear();
        sReceivers.clear();
        sMyName = null;
        sEnteredKey = null;
        sPushStopped = false;
    }

    // ---- Client side (JMessageClient, ContactManager, JPushInterface, models) -------------

    public static void login(String username, String password, BasicCallback callback) {
        final boolean ok;
        final List<OfflineMessageEvent> offline = new ArrayList<>();
        synchronized (ImServer.class) {
            UserInfo account = username == null ? null : sAccounts.get(username);
            ok = account != null && account.mPassword != null && account.mPassword.equals(password);
            if (ok) {
                sMyName = username;
                sEnteredKey = null;
                Map<String, Conversation> conversations = sConversations.get(username);
                if (conversations != null) {
                    for (Conversation conversation : conversations.values()) {
                        if (!conversation.mOfflineMessages.isEmpty()) {
                            offline.add(new OfflineMessageEvent(conversation, new ArrayList<>(conversation.mOfflineMessages)));
                            conversation.mOfflineMessages.clear();
                        }
                    }
                }
            }
        }
        post(() -> {
            if (ok) callback.gotResult(CODE_SUCCESS, "Success");
            else callback.gotResult(CODE_WRONG_ACCOUNT, "Wrong username or password");
        });
        for (OfflineMessageEvent event : offline) fire(event);
    }

    public static synchronized void logout() {
        sMyName = null;
        sEnteredKey = null;
    }

    public static synchronized UserInfo myInfo() {
        return sMyName == null ? null : sAccounts.get(sMyName);
    }

    /**
     * A user's account, or a bare one with user id 0 for a name the store does not know.
     */
    public static synchronized UserInfo userInfo(String username) {
        UserInfo account = sAccounts.get(username);
        return account != null ? account : new UserInfo(username, 0);
    }

    public static synchronized GroupInfo groupInfo(long groupId) {
        return sGroups.get(groupId);
    }

    public static synchronized boolean isFriendOfMe(String username) {
        UserInfo me = myInfo();
        return me != null && me.mFriends.contains(username);
    }

    public static synchronized Conversation myConversation(ConversationType type, String targetId, boolean create) {
        if (sMyName == null) return null;
        return conversationLocked(sMyName, type, targetId, create);
    }

    /**
     * The logged-in user's conversations, latest message first.
     */
    public static synchronized List<Conversation> myConversations() {
        List<Conversation> list = new ArrayList<>();
        if (sMyName != null && sConversations.containsKey(sMyName)) {
            list.addAll(sConversations.get(sMyName).values());
        }
        Collections.sort(list, (a, b) -> Long.compare(latestTime(b), latestTime(a)));
        return list;
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        final List<Long> ids = new ArrayList<>();
        final boolean loggedIn;
        synchronized (ImServer.class) {
            loggedIn = sMyName != null;
            for (GroupInfo group : sGroups.values()) {
                if (loggedIn && group.mMembers.contains(sMyName)) ids.add(group.mGroupID);
            }
        }
        post(() -> callback.gotResult(loggedIn ? CODE_SUCCESS : CODE_NOT_LOGGED_IN,
                loggedIn ? "Success" : "Not logged in", ids));
    }

    public static void getFriendList(GetUserInfoListCallback callback) {
        final List<UserInfo> friends = new ArrayList<>();
        final boolean loggedIn;
        synchronized (ImServer.class) {
            UserInfo me = myInfo();
            loggedIn = me != null;
            if (loggedIn) for (String name : me.mFriends) friends.add(userInfo(name));
        }
        post(() -> callback.gotResult(loggedIn ? CODE_SUCCESS : CODE_NOT_LOGGED_IN,
                loggedIn ? "Success" : "Not logged in", friends));
    }

    public static synchronized void enterConversation(ConversationType type, String targetId) {
        sEnteredKey = key(type, targetId);
    }

    public static synchronized void exitConversation() {
        sEnteredKey = null;
    }

    public static synchronized void setPushStopped(boolean stopped) {
        sPushStopped = stopped;
    }

    public static synchronized boolean isPushStopped() {
        return sPushStopped;
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        for (Object r : sReceivers) if (r == receiver) return;
        sReceivers.add(receiver);
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        for (int i = sReceivers.size() - 1; i >= 0; i--) {
            if (sReceivers.get(i) == receiver) sReceivers.remove(i);
        }
    }

    /**
     * The app's send: status send_going now; delivery and the completion callback follow on the
     * main looper.
     */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        synchronized (ImServer.class) {
            if (message.mStatus == MessageStatus.send_success) return;
            message.mStatus = MessageStatus.send_going;
        }
        post(() -> {
            String error;
            int code = CODE_NO_TARGET;
            synchronized (ImServer.class) {
                if (message.mConversation.mOwner.equals(sMyName)) {
                    error = deliverLocked(message, options);
                } else {
                    message.mStatus = MessageStatus.send_fail;
                    error = "Not logged in";
                    code = CODE_NOT_LOGGED_IN;
                }
            }
            completeSend(message, error, code);
        });
    }

    static synchronized Message createMessage(Conversation conversation, MessageContent content) {
        if (!conversation.mOwner.equals(sMyName)) return null;
        return createMessageLocked(conversation, content);
    }

    static void setHaveRead(Message message, BasicCallback callback) {
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<>();
        synchronized (ImServer.class) {
            readLocked(message, metas);
        }
        if (!metas.isEmpty()) fire(new MessageReceiptStatusChangeEvent(metas));
        post(() -> callback.gotResult(CODE_SUCCESS, "Success"));
    }

    static void retractMessage(Conversation conversation, Message message, BasicCallback callback) {
        String error;
        synchronized (ImServer.class) {
            error = !conversation.mOwner.equals(sMyName) ? "Not logged in"
                    : message.mConversation != conversation ? "Message is not in this conversation"
                    : retractLocked(message);
        }
        final String result = error;
        post(() -> callback.gotResult(result == null ? CODE_SUCCESS : CODE_NOT_ALLOWED,
                result == null ? "Success" : result));
    }

    // ---- Internals ------------------------------------------------------------------------

    private static Message sendNow(Message message) {
        String error;
        synchronized (ImServer.class) {
            message.mStatus = MessageStatus.send_going;
            MessageSendingOptions options = new MessageSendingOptions();
            options.setNeedReadReceipt(true);
            error = deliverLocked(message, options);
        }
        if (error != null) throw new IllegalArgumentException(error);
        return message;
    }

    private static void completeSend(Message message, String error, int code) {
        BasicCallback callback;
        synchronized (ImServer.class) {
            callback = message.mOnSendComplete;
        }
        if (callback != null) {
            if (error == null) callback.gotResult(CODE_SUCCESS, "Success");
            else callback.gotResult(code, error);
        }
    }

    /**
     * Sends the sender's copy to every receiver. Returns null, or why it failed (the message is
     * then send_fail).
     */
    private static String deliverLocked(Message message, MessageSendingOptions options) {
        Conversation from = message.mConversation;
        List<String> receivers = new ArrayList<>();
        if (from.mType == ConversationType.single) {
            if (!sAccounts.containsKey(from.mTargetId)) {
                message.mStatus = MessageStatus.send_fail;
                return "No such user: " + from.mTargetId;
            }
            receivers.add(from.mTargetId);
        } else {
            GroupInfo group = sGroups.get(Long.parseLong(from.mTargetId));
            if (group == null || !group.mMembers.contains(from.mOwner)) {
                message.mStatus = MessageStatus.send_fail;
                return "Not a member of group " + from.mTargetId;
            }
            for (String member : group.mMembers) if (!member.equals(from.mOwner)) receivers.add(member);
        }

        long serverId = sNextServerId++;
        message.mServerMessageId = serverId;
        message.mStatus = MessageStatus.send_success;
        message.mNeedReadReceipt = options != null && options.isNeedReadReceipt();
        message.mUnreceiptCnt = message.mNeedReadReceipt ? receivers.size() : 0;
        List<Message> copies = new ArrayList<>();
        copies.add(message);
        sCopies.put(serverId, copies);

        for (String receiver : receivers) {
            String targetId = from.mType == ConversationType.single ? from.mOwner : from.mTargetId;
            Conversation conversation = conversationLocked(receiver, from.mType, targetId, true);
            Message copy = new Message(sNextLocalId++, conversation, MessageDirect.receive, from.mOwner,
                    message.mCreateTime, message.mContent.copyForReceiver(), MessageStatus.receive_success);
            copy.mServerMessageId = serverId;
            conversation.mMessages.add(copy);
            copies.add(copy);

            String key = key(from.mType, targetId);
            if (receiver.equals(sMyName)) {
                if (!key.equals(sEnteredKey)) {
                    conversation.mUnReadMsgCnt++;
                }
                fire(new MessageEvent(copy));
            } else {
                conversation.mUnReadMsgCnt++;
                conversation.mOfflineMessages.add(copy);
            }
        }
        return null;
    }

    /**
     * Marks a received copy read; adds the receipt meta when the logged-in user sent it.
     */
    private static void readLocked(Message message, List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas) {
        if (message.mDirect != MessageDirect.receive || message.mHaveRead) return;
        message.mHaveRead = true;
        List<Message> copies = sCopies.get(message.mServerMessageId);
        if (copies == null) return;
        Message sent = copies.get(0);
        String reader = message.mConversation.mOwner;
        if (sent.mNeedReadReceipt && sent.mReaders.add(reader)) {
            sent.mUnreceiptCnt = Math.max(0, sent.mUnreceiptCnt - 1);
            if (sent.mConversation.mOwner.equals(sMyName)) {
                metas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(sent.mServerMessageId, sent.mUnreceiptCnt));
            }
        }
    }

    /**
     * Returns null, or why the message cannot be retracted.
     */
    private static String retractLocked(Message message) {
        synchronized (ImServer.class) {
            // No time limit applies here, unlike JMessage, which only retracts recently sent
            // messages.
            if (message.mDirect != MessageDirect.send || message.mStatus != MessageStatus.send_success) {
                return "Only a sent message can be retracted";
            }
            List<Message> copies = sCopies.get(message.mServerMessageId);
            if (copies == null) return "Unknown message";
            for (Message copy : copies) {
                copy.mContent = new PromptContent(message.mFromUserName + " retracted a message");
                if (copy.mDirect == MessageDirect.receive && copy.mConversation.mOwner.equals(sMyName)) {
                    fire(new MessageRetractEvent(copy));
                }
            }
            return null;
        }
    }

    private static Message createMessageLocked(Conversation conversation, MessageContent content) {
        Message message = new Message(sNextLocalId++, conversation, MessageDirect.send, conversation.mOwner,
                System.currentTimeMillis(), content, MessageStatus.created);
        conversation.mMessages.add(message);
        return message;
    }

    private static Conversation conversationLocked(String owner, ConversationType type, String targetId, boolean create) {
        if (targetId == null) return null;
        Map<String, Conversation> conversations = sConversations.get(owner);
        if (conversations == null) {
            if (!create) return null;
            conversations = new LinkedHashMap<>();
            sConversations.put(owner, conversations);
        }
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null && create) {
            if (type == ConversationType.group && !sGroups.containsKey(Long.parseLong(targetId))) return null;
            conversation = new Conversation(owner, type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private static UserInfo account(String username) {
        UserInfo account = sAccounts.get(username);
        if (account == null) throw new IllegalArgumentException("no IM account " + username);
        return account;
    }

    private static long latestTime(Conversation conversation) {
        Message latest = conversation.mMessages.isEmpty() ? null : conversation.mMessages.get(conversation.mMessages.size() - 1);
        return latest == null ? 0 : latest.mCreateTime;
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Hands the event to every registered receiver's public onEvent / onEventMainThread method
     * that takes it, on the main looper.
     */
    private static void fire(Object event) {
        post(() -> {
            List<Object> receivers;
            synchronized (ImServer.class) {
                receivers = new ArrayList<>(sReceivers);
            }
            for (Object receiver : receivers) {
                for (Method method : receiver.getClass().getMethods()) {
                    // Both onEvent and onEventMainThread run on the main looper here, unlike
                    // JMessage, which calls onEvent on a background thread.
                    if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                            && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(receiver, event);
                        } catch (IllegalAccessException e) {
                            Log.e(TAG, "cannot deliver " + event, e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        });
    }
}
