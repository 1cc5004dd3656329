/*
 * Stand-in for JMessage IM's JMessageClient (the SDK is not served by Maven Central): the client
 * calls the app makes, answered by the in-process store cn.jpush.im.android.api.model.ImServer.
 */
package cn.jpush.im.android.api;

import java.util.List;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private JMessageClient() {
    }

    /**
     * Answers 0 when the account exists with this password, non-zero otherwise; then hands the
     * messages received while logged out to the receivers as OfflineMessageEvents.
     */
    public static void login(String username, String password, BasicCallback callback) {
        ImServer.login(username, password, callback);
    }

    public static void logout() {
        ImServer.logout();
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfo getMyInfo() {
        return ImServer.myInfo();
    }

    /**
     * The logged-in user's existing conversation with the user, or null.
     */
    public static Conversation getSingleConversation(String username) {
        return ImServer.myConversation(ConversationType.single, username, false);
    }

    /**
     * As getSingleConversation(String): this process serves one app key.
     */
    public static Conversation getSingleConversation(String username, String appKey) {
        return getSingleConversation(username);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImServer.myConversation(ConversationType.group, String.valueOf(groupId), false);
    }

    /**
     * The logged-in user's conversations, latest message first; empty while nobody is logged in.
     */
    public static List<Conversation> getConversationList() {
        return ImServer.myConversations();
    }

    /**
     * The ids of the groups the logged-in user belongs to.
     */
    public static void getGroupIDList(GetGroupIDListCallback callback) {
        ImServer.getGroupIDList(callback);
    }

    /**
     * Sends a message made by a Conversation; the message's send-complete callback gets the
     * result.
     */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        ImServer.sendMessage(message, options);
    }

    /**
     * Public onEvent(SomeEvent) methods of the receiver get the IM events on the main thread.
     */
    public static void registerEventReceiver(Object receiver) {
        ImServer.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImServer.unRegisterEventReceiver(receiver);
    }

    /**
     * While a conversation is entered, its new messages raise no unread count or notification.
     */
    public static void enterSingleConversation(String username) {
        ImServer.enterConversation(ConversationType.single, username);
    }

    /**
     * As enterSingleConversation(String): this process serves one app key.
     */
    public static void enterSingleConversation(String username, String appKey) {
        enterSingleConversation(username);
    }

    public static void enterGroupConversation(long groupId) {
        ImServer.enterConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static void exitConversation() {
        ImServer.exitConversation();
    }
}
