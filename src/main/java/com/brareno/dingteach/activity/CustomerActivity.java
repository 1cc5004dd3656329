/*
 * Shows the user's single-chat conversations from the JMessage client as a sorted list. onCreate
 * registers this activity for client events, clears the unread count of the conversation with
 * "admin", and attaches the adapter. It then builds the items once through onConversationCallback,
 * which filters the conversation list and turns each kept entry into a ConversationItem. Later
 * message, retraction and profile events, and onRestart, only re-sort and redraw the existing
 * items rather than rebuild them. Push delivery is stopped while the screen is resumed and resumed
 * on pause, and event registration is removed in onDestroy.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.MyInfoUpdatedEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.ConversationItem;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerActivity extends ButterKnifeActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerActivity.class));
    }

    @BindView(R.id.student_messages)
    RecyclerView mStudentMessages;

    /**
     * Chooses which list the adapter shows: empty means the full conversation list.
     */
    private String mKeyword = "";

    private final ArrayList<ConversationItem> mStudentMessageItems = new ArrayList<>();

    private final ArrayList<BaseItem> mSearchStudentMessageItems = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_customer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar("消息中心", false, this::onBackPressed));
        // Registration makes the client call the onEvent overloads below. It is paired with
        // unregister in onDestroy.
        JMessageClient.registerEventReceiver(this);
        Conversation conversation = JMessageClient.getSingleConversation("admin");
        if (conversation != null) {
            conversation.setUnReadMessageCnt(0);
        }
        // The adapter field is created when the activity is constructed, so it already exists here
        // even though it is declared at the end of the class.
        mStudentMessages.setAdapter(mStudentMessageAdapter);
        onConversationCallback(JMessageClient.getConversationList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    public void onEvent(MessageEvent event) {
        // Events arrive from the client, so the refresh goes through post instead of touching the
        // adapter directly.
        post(this::notifyDataSetChanged);
    }

    public void onEvent(MessageRetractEvent event) {
        post(this::notifyDataSetChanged);
    }

    public void onEvent(MyInfoUpdatedEvent event) {
        post(this::notifyDataSetChanged);
    }

    private void onConversationCallback(List<Conversation> conversations) {
        // 清空所有消息
        mStudentMessageItems.clear();
        // The loop walks source and removes from target, so the list being iterated is never
        // changed during iteration.
        List<Conversation> source = new ArrayList<>(), target = new ArrayList<>();
        source.clear();
        source.addAll(conversations);
        target.clear();
        target.addAll(source);
        // 移除非单聊消息, 和特定角色消息
        for (Conversation item : source) {
            if (item.getType() == ConversationType.single) {
                UserInfo userInfo = (UserInfo) item.getTargetInfo();
                String userName = $.nonNullString(userInfo.getUserName());
                boolean parseErr;
                if (TextUtils.isEmpty(userName)) {
                    parseErr = true;
                } else {
                    // split drops trailing empty parts: "a_b_c" and "a__c" give three parts and
                    // are kept, while "a_b" and "a_b_" give two and are removed.
                    String[] values = userName.split("_");
                    parseErr = values.length != 3;
                }
                // 仅保留用户名为三段、非好友且有用户 ID 的会话
                if (parseErr || userInfo.isFriend() || userInfo.getUserID() == 0) {
                    target.remove(item);
                }
            } else {
                target.remove(item);
            }
        }
        source.clear();
        source.addAll(target);
        for (Conversation item : source) {
            // Each kept entry is looked up again by target id under the fixed app key, and created
            // if absent. Every item therefore wraps a conversation object, even when none existed
            // under that key.
            Conversation conversation = JMessageClient.getSingleConversation(item.getTargetId(), "YOUR_JMESSAGE_APP_KEY");
            if (conversation == null) {
                conversation = Conversation.createSingleConversation(item.getTargetId(), "YOUR_JMESSAGE_APP_KEY");
            }
            mStudentMessageItems.add(ConversationItem.createItem(conversation, true));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.stopPush(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.resumePush(this);
    }

    private void notifyDataSetChanged() {
        // Every refresh re-sorts with compareReverse before redrawing, so new messages can change
        // an item's position.
        Collections.sort(mStudentMessageItems, ConversationItem::compareReverse);
        mStudentMessageAdapter.notifyDataSetChanged();
    }

    private BaseRecyclerAdapter mStudentMessageAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            // Count and item must read the same list, chosen by mKeyword, or positions would not
            // match.
            return mKeyword.isEmpty() ? mStudentMessageItems.size() : mSearchStudentMessageItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mKeyword.isEmpty() ? mStudentMessageItems.get(position) : mSearchStudentMessageItems.get(position);
        }
    };

}
