/*
 * Drives the message centre: reaching it from a tapped push notification, the list of parent
 * chats, the system-message list whose rows each open a screen chosen by message type, the search
 * box shared by both lists, and the warning for a photo-search message with nothing behind it. The
 * static row and text helpers are also used by other test classes, to lay out a RecyclerView and
 * read a label from one of its rows.
 */
package com.brareno.dingteach.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.ImServer;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.FailurePaperActivity;
import com.brareno.dingteach.activity.MessageCenterActivity;
import com.brareno.dingteach.activity.PaperQuestionActivity;
import com.brareno.dingteach.activity.PaperScoreActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.guide.MyGuideIndicator;
import com.brareno.dingteach.testing.AppHarness;

import org.junit.Test;

import com.google.gson.JsonObject;

public class MessageCenterTest extends AppHarness {

    /** The teacher taps a pushed notification and the message centre opens. */
    private MessageCenterActivity openByPush() {
        logIn("teacher");
        JPushInterface.openNotification(app(), "成绩通知", "张小明的试卷成绩已出");
        return nextActivity(MessageCenterActivity.class);
    }

    /**
     * Measures and lays out the list at a fixed 720 by 4000 pixels so RecyclerView binds holders
     * for the rows that fit; without a layout pass findViewHolderForAdapterPosition returns null
     * and reading itemView throws. Rows below 4000 pixels stay unbound.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Assumes the view with that id in the row is a TextView; an id missing from the row throws
     * NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pushOpensChatsAndSystemMessagesEachByItsType() {
        MessageCenterActivity centre = openByPush();
        // The message arrives after the centre is open, so the list has to move its sender to the
        // top and count it as unread.
        ImServer.send("p3001", "t101", new TextContent("老师您好"));
        idle();
        // The message-centre guide is shown on this first visit.
        assertNotNull(fragment(centre, MyGuideIndicator.class));

        // the teacher's parents, the one who just wrote first
        RecyclerView chats = centre.findViewById(R.id.student_messages);
        // Eleven seeded conversations, the sender of the new message at position 0 with an unread
        // count of 1.
        assertEquals(11, chats.getAdapter().getItemCount());
        View first = row(chats, 0);
        assertEquals("张小明家长", text(first, R.id.name));
        assertEquals("老师您好", text(first, R.id.message_content));
        assertEquals("1", text(first, R.id.message_count));

        // system messages, newest first: 3 photo searches, 1 scores, 0 a failed class test
        RecyclerView system = centre.findViewById(R.id.system_messages);
        // System messages load asynchronously, so the test polls until the four seeded ones are
        // there.
        waitFor("system messages", () -> system.getAdapter().getItemCount() == 4);
        // Each click must start exactly the named activity; row 3 is not clicked.
        click(row(system, 2));
        nextActivity(FailurePaperActivity.class);
        click(row(system, 1));
        PaperScoreActivity scores = nextActivity(PaperScoreActivity.class);
        assertEquals(2, ((RecyclerView) scores.findViewById(R.id.scores)).getAdapter().getItemCount());
        click(row(system, 0));
        PaperQuestionActivity searches = nextActivity(PaperQuestionActivity.class);
        assertEquals(2, ((RecyclerView) searches.findViewById(R.id.scores)).getAdapter().getItemCount());

        // the search box filters both lists
        type(centre, R.id.search_text, "王小刚");
        assertEquals(1, chats.getAdapter().getItemCount());
        assertEquals(1, system.getAdapter().getItemCount());
    }

    @Test
    public void photoSearchesWithoutResultWarn() {
        // a photo-search message about a student who searched nothing
        JsonObject message = new JsonObject();
        message.addProperty("userId", 101);
        // Type 3 marks a photo search; its targetId points at a record with no results behind it.
        message.addProperty("type", 3);
        message.addProperty("title", "拍照搜题");
        message.addProperty("targetId", "3003");
        // The current time makes this the newest message, so it lands at row 0, ahead of the four
        // seeded ones, for five in all.
        message.addProperty("time", System.currentTimeMillis());
        // Stored before openByPush, so the list fetches it along with the rest.
        server.store().table("messages").add(message);
        MessageCenterActivity centre = openByPush();
        RecyclerView system = centre.findViewById(R.id.system_messages);
        waitFor("system messages", () -> system.getAdapter().getItemCount() == 5);
        click(row(system, 0));
        waitFor("warning", () -> {
            ResultIndicator indicator = fragment(centre, ResultIndicator.class);
            return indicator != null && "数据异常".equals(
                    ((TextView) indicator.getView().findViewById(R.id.result_message)).getText().toString());
        });
        // getNextStartedActivity returns null when no intent was started, so the warning replaces
        // any screen for this message.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
