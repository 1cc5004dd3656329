/*
 * List row for one JPush IM conversation, group or one-to-one, showing its name, sender role,
 * unread count and a text preview of the latest message. onBind resolves the target GroupInfo or
 * UserInfo, rebuilds the mLib text from what it shows, and wires a tap to reset the unread count
 * and open ChatActivity. Items order by the latest message's create time through compareTo, with
 * compare giving ascending and compareReverse descending order for list sorting.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ChatActivity;
import com.brareno.dingteach.item.im.MessageItem;
import com.brareno.util.$;

import java.util.Map;

public class ConversationItem extends BaseItem implements Comparable<ConversationItem> {

    private final Conversation mConversation;
    /**
     * Concatenation of name, role and message preview built in onBind; empty until the first bind.
     */
    private String mLib = "";
    /**
     * Passed on to ChatActivity as 1 when true and 0 when false.
     */
    private boolean isCustomer = false;
    /**
     * Filled in onBind from the conversation's target info; the click handler reads whichever one
     * matches the conversation type, so a tap only works after a bind.
     */
    GroupInfo mGroupInfo;
    UserInfo mUserInfo;

    private ConversationItem(Conversation conversation) {
        mConversation = conversation;
        isCustomer = false;
    }

    public String getLib() {
        return mLib == null ? "" : mLib;
    }

    private ConversationItem(Conversation conversation, boolean isCustomer) {
        mConversation = conversation;
        this.isCustomer = isCustomer;

    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        final boolean isGroup = mConversation.getType() == ConversationType.group;
        if (isGroup) {
            // Target info is cast by conversation type, so a group conversation must carry
            // GroupInfo and any other type must carry UserInfo.
            mGroupInfo = (GroupInfo) mConversation.getTargetInfo();
        } else {
            mUserInfo = (UserInfo) mConversation.getTargetInfo();
        }
        Message message = mConversation.getLatestMessage();
        String content = "";
        // Reset so that repeated binds do not append the same text again.
        mLib = "";
        // Role and separator are hidden for groups. The unread text is empty at zero: 3 unread
        // shows "3" and selects the dot, while 0 shows nothing and deselects it.
        helper.setGone(R.id.name_role, isGroup)
                .setGone(R.id.name_separator, isGroup)
                .setText(R.id.name, $.nonNullString(isGroup ? mGroupInfo.getGroupName()
                        : mUserInfo.getExtra("name")))
                .setText(R.id.name_role, isGroup ? "" : $.nonNullString(mUserInfo.getExtra("userTypeName")))
                .setText(R.id.message_count, mConversation.getUnReadMsgCnt() == 0
                        ? "" : String.valueOf(mConversation.getUnReadMsgCnt()))
                .setSelected(R.id.message_dot, mConversation.getUnReadMsgCnt() != 0);
        TextView messageTv = helper.findViewById(R.id.message_content);
        TextView datetimeTv = helper.findViewById(R.id.datetime);
        // For a one-to-one chat with name X and role Y, mLib becomes XY before the preview is
        // appended.
        mLib = mLib + $.nonNullString(isGroup ? mGroupInfo.getGroupName() : mUserInfo.getExtra("name"));
        mLib = mLib + (isGroup ? "" :
                $.nonNullString(mUserInfo.getExtra("userTypeName")));

        if (message != null) {
            switch (message.getContentType()) {
                case text:
                    content = ((TextContent) message.getContent()).getText();
                    break;
                case image:
                    content = getSupportString(R.string.chat_image_message_type);
                    break;
                case custom:
                    Map data = ((CustomContent) message.getContent()).getAllStringValues();
                    content = getSupportString(R.string.chat_course_message_type) + data.get("name");
                    break;
                // Withdrawn-message notice: own messages use a fixed string, received ones in a
                // one-to-one chat name the sender, and received ones in a group leave the preview
                // empty.
                case prompt:
                    if (message.getDirect() == MessageDirect.send) {
                        content = getSupportString(R.string.chat_me_retract_message);
                    } else if (!isGroup) {
                        content = getSupportString(R.string.fmt_chat_retract_message, $.nonNullString(mUserInfo.getExtra("name")));
                    }
                    break;
                case voice:
                    content = getSupportString(R.string.chat_voice_message_type);
                    break;
                default:
                    content = getSupportString(R.string.chat_no_message);
                    break;
            }
            messageTv.setText(content);
            datetimeTv.setText(MessageItem.getDatetimeString(message.getCreateTime()));
            mLib = mLib + content;
        } else {
            messageTv.setText(R.string.chat_no_message);
            datetimeTv.setText(" ");
        }
        helper.getItemView().setOnClickListener(view -> {
            // The unread count is cleared before the chat opens, so the count and dot show nothing
            // once the row is bound again.
            mConversation.resetUnreadCount();
            if (isGroup) {
                ChatActivity.start(helper.getContext(), mGroupInfo.getGroupID(), isCustomer ? 1 : 0);
            } else {
                ChatActivity.start(helper.getContext(), mUserInfo.getUserName(), isCustomer ? 1 : 0, false);
            }
        });
    }

    public static ConversationItem createItem(Conversation conversation, boolean isCustomer) {

        return new ConversationItem(conversation, isCustomer);
    }

    public static ConversationItem createItem(Conversation conversation) {
        return new ConversationItem(conversation);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_conversation;
    }

    @Override
    public int compareTo(ConversationItem o) {
        // Conversations with no message count as time 0, so they come first in ascending order and
        // last with compareReverse.
        long time = getLatestMessageTime();
        long otherTime = o.getLatestMessageTime();
        return Long.compare(time, otherTime);
    }

    public long getLatestMessageTime() {
        Message message = mConversation.getLatestMessage();
        if (message != null) {
            return message.getCreateTime();
        }
        return 0;
    }

    /**
     * Orders by latest message time, oldest first.
     */
    public static int compare(ConversationItem that, ConversationItem other) {
        return that.compareTo(other);
    }

    /**
     * Arguments are swapped, giving the newest conversation first; equal times compare as 0.
     */
    public static int compareReverse(ConversationItem that, ConversationItem other) {
        return other.compareTo(that);
    }


}
