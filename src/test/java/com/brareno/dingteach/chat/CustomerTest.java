/*
 * Checks that the customer-service list under the My tab shows only the conversation from an agent
 * account, and that the agent's chat offers a phone call to the number stored with that account.
 * The agent and its message are seeded in the in-memory IM server before login, so the list is
 * built from that state. The test then goes home tab, My row, list row, chat and call dialog, in
 * the order a user would tap them.
 */
package com.brareno.dingteach.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.ImServer;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ChatActivity;
import com.brareno.dingteach.activity.CustomerActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.dialog.CustomerIndicator;
import com.brareno.dingteach.fragment.MyFragment;
import com.brareno.dingteach.testing.AppHarness;

import java.util.HashMap;
import java.util.Map;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class CustomerTest extends AppHarness {

    @Test
    public void myTabListsServiceChatsAndCallsTheAgent() {
        // a customer-service agent (an account named in three parts, not a friend) writes
        Map<String, String> agent = new HashMap<>();
        agent.put("name", "小丁");
        agent.put("phone", "400-800-1234");
        // The agent's extra fields hold its display name and phone number; the chat title and the
        // dialled number asserted below are built from these two entries.
        ImServer.register("kf_1_101", "im-kf", agent);
        // Seeded before logIn, so the conversation already exists when the list is first built.
        ImServer.send("kf_1_101", "t101", new TextContent("老师您好，有问题随时联系我"));

        HomeActivity home = logIn("teacher");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        // Tab index 2 is the My tab for a teacher, as the labels checked in HomeActivityTest show.
        RecyclerView rows = fragment(home, MyFragment.class).getView().findViewById(R.id.recycler_view);
        // Row 2 of the My list is the customer-service row, in the order MyFragmentTest checks;
        // row lays the list out first so the holder exists.
        click(MessageCenterTest.row(rows, 2));
        CustomerActivity customers = nextActivity(CustomerActivity.class);

        // the parents (friends) are not listed here
        RecyclerView list = customers.findViewById(R.id.student_messages);
        // Exactly one row, the seeded agent conversation.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("老师您好，有问题随时联系我", MessageCenterTest.text(MessageCenterTest.row(list, 0), R.id.message_content));
        click(MessageCenterTest.row(list, 0));
        ChatActivity chat = nextActivity(ChatActivity.class);
        // The title is a fixed prefix joined by a hyphen to the agent's name field.
        assertEquals("客服-小丁", text(chat, R.id.name));

        // In the agent's chat, the view with id clear brings up the call dialog, which
        // waitForDialog waits to be attached.
        click(chat, R.id.clear);
        CustomerIndicator call = waitForDialog(chat, CustomerIndicator.class);
        click(call.getView().findViewById(R.id.call_phone));
        // The dial goes out as an ACTION_CALL intent with a tel: URI built from the agent's phone
        // field; Robolectric records it on the application shadow instead of starting a screen.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }
}
