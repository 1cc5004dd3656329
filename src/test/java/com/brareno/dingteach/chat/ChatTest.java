/*
 * Tests the teacher's chat screen with one parent, driven through a fake IM server (ImServer) that
 * both sends the parent's messages and stores the conversation. Every test enters through
 * openChatWithParent: log in, the parent writes, a notification opens the message centre, and its
 * first row opens the chat. The tests cover paging, text, emoticons, read receipts, retraction
 * through a long-press popup, clearing the conversation, voice messages, album photos, camera
 * shots, and a photo whose file has vanished. Touches are synthetic MotionEvents, while the main
 * looper's clock is advanced to stand in for the time a finger is held.
 */
package com.brareno.dingteach.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ChatActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.activity.MessageCenterActivity;
import com.brareno.dingteach.dialog.ClearConversationIndicator;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.settings.ImagePickerTest;
import com.brareno.dingteach.testing.AppHarness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Rows are read with MessageCenterTest helpers; in the chat list, row 0 holds the newest message
 * and row 1 the one before it.
 */
public class ChatTest extends AppHarness {

    /**
     * From the app's start to the chat with 张小明's parent (p3001), who has just written, through
     * the message centre.
     */
    private ChatActivity openChatWithParent() {
        logIn("teacher");
        // The parent's greeting gives the conversation one message before the notification opens
        // the centre, which is why later counts start at 1.
        ImServer.send("p3001", "t101", new TextContent("老师好"));
        JPushInterface.openNotification(app(), "成绩通知", "张小明的试卷成绩已出");
        MessageCenterActivity centre = nextActivity(MessageCenterActivity.class);
        // Row 0 of the student messages list leads to this parent's chat.
        click(MessageCenterTest.row(centre.findViewById(R.id.student_messages), 0));
        return nextActivity(ChatActivity.class);
    }

    private static String lastTextOfParent() {
        // This returns null when the newest message is not text, for example after an image or a
        // voice message.
        Message latest = ImServer.conversationOf("p3001", "t101").getLatestMessage();
        return latest.getContent() instanceof TextContent ? ((TextContent) latest.getContent()).getText() : null;
    }

    /** The user pulls the list down: the layout calls its listener once the pull is far enough. */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // SwipeRefreshLayout has no public way to fire a refresh, so the private listener field is
        // read by reflection and called directly. This breaks if the library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Runs the loading of older messages that the listener posted.
        idle();
    }

    @Test
    public void newestMessagesOlderOnPullSendTextAndEmoticonReceiveReply() throws Exception {
        // Together with the greeting, these 25 messages make 26 in the conversation.
        for (int i = 1; i <= 25; i++) {
            ImServer.send("p3001", "t101", new TextContent("消息" + i));
        }
        ChatActivity chat = openChatWithParent();
        assertEquals("张小明家长", text(chat, R.id.name));
        RecyclerView list = chat.findViewById(R.id.chat_content);
        // Only the newest 20 are shown at first; the pull loads the remaining 6, which gives 26.
        assertEquals(20, list.getAdapter().getItemCount());
        pull(chat.findViewById(R.id.more_message));
        assertEquals(26, list.getAdapter().getItemCount());

        // blank text offers no send: the button opens the photo bar instead
        type(chat, R.id.text_input, "   ");
        // The selected state marks send mode; text made only of spaces counts as blank.
        assertFalse(chat.findViewById(R.id.media_send).isSelected());
        click(chat, R.id.media_send);
        assertEquals(26, list.getAdapter().getItemCount());

        type(chat, R.id.text_input, "您好");
        ((EditText) chat.findViewById(R.id.text_input)).setSelection(2);
        click(chat, R.id.emoj_keyboard);
        // The emoticon key inserts its bracketed code at the cursor, which gives the text checked
        // below and switches the button to send mode.
        click(chat.findViewById(R.id.col_14));
        assertTrue(chat.findViewById(R.id.media_send).isSelected());
        click(chat, R.id.media_send);
        assertEquals("您好[微笑]", lastTextOfParent());
        // The input is cleared after a send, and the list grows from 26 to 27.
        assertEquals("", text(chat, R.id.text_input));
        assertEquals(27, list.getAdapter().getItemCount());

        // the parent reads it (receipt), then answers
        ImServer.readAll("p3001", "t101");
        ImServer.send("p3001", "t101", new TextContent("谢谢老师"));
        idle();
        assertEquals(28, list.getAdapter().getItemCount());
        assertEquals("谢谢老师", MessageCenterTest.text(MessageCenterTest.row(list, 0), R.id.content));
        assertEquals("已读", MessageCenterTest.text(MessageCenterTest.row(list, 1), R.id.receipt));
    }

    /** A long press on a row's bubble; returns the popup it brought up, or null. */
    private static PopupWindow longPress(View row) {
        // The popup shown before is kept, so that an unchanged latest popup means the press opened
        // none.
        PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        View bubble = row.findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for one second of looper time goes past the long-press timeout while the finger
        // is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event reuses the down time, so both events form one gesture.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup == before ? null : popup;
    }

    @Test
    public void retractOwnMessageThenClearConversation() {
        ChatActivity chat = openChatWithParent();
        RecyclerView list = chat.findViewById(R.id.chat_content);
        type(chat, R.id.text_input, "周五开家长会");
        click(chat, R.id.media_send);
        // the parent answers; the teacher's message, no longer the newest, is retracted
        ImServer.send("p3001", "t101", new TextContent("好的"));
        idle();
        // Row 1 is the teacher's message, since the reply took row 0.
        PopupWindow popup = longPress(MessageCenterTest.row(list, 1));
        // The first child of the popup's content view is clicked as the retract action.
        click(((android.view.ViewGroup) popup.getContentView()).getChildAt(0));
        assertEquals("你撤回了一条消息", MessageCenterTest.text(MessageCenterTest.row(list, 1), R.id.content));
        assertEquals("好的", MessageCenterTest.text(MessageCenterTest.row(list, 0), R.id.content));
        // The two newest stored messages: index 0 is the reply and index 1 the retracted one,
        // which is now kept as a prompt.
        List<Message> messages = ImServer.conversationOf("p3001", "t101").getMessagesFromNewest(0, 2);
        assertTrue(messages.get(1).getContent() instanceof PromptContent);


        click(chat, R.id.clear);
        ClearConversationIndicator clear = waitForDialog(chat, ClearConversationIndicator.class);
        click(clear.getView().findViewById(R.id.confirm));
        // Confirming empties the list, and the same dialog then shows its result text.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("删除成功", ((android.widget.TextView) clear.getView().findViewById(R.id.result_message)).getText().toString());
    }

    private static void writeJpeg(OutputStream out) throws IOException {
        // A blank 320 by 240 RGB image; only a valid JPEG is needed, not its pixels.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", out);
    }

    private static ContentType lastTypeOfParent() {
        return ImServer.conversationOf("p3001", "t101").getLatestMessage().getContentType();
    }

    @Test
    public void voiceHeldLongEnoughAlbumPhotoAndCameraShot() throws IOException {
        // One photo in an album named Camera, so the picker below lists exactly one item.
        ImagePickerTest.Photos photos = new ImagePickerTest.Photos();
        photos.add("Camera", Color.RED);
        photos.install();
        ChatActivity chat = openChatWithParent();
        RecyclerView list = chat.findViewById(R.id.chat_content);

        // voice: a tap shorter than 300 ms records nothing; a longer press sends
        click(chat, R.id.keyboard_voice);
        View voice = chat.findViewById(R.id.voice);
        // 100 ms is under the 300 ms threshold, so the list still holds only the greeting.
        press(voice, Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        press(voice, Duration.ofSeconds(2));
        assertEquals(ContentType.voice, lastTypeOfParent());
        // A two-second hold is shown as a duration of 2 seconds in the newest row.
        assertEquals("2\"", MessageCenterTest.text(MessageCenterTest.row(list, 0), R.id.content_duration));

        // a photo from the album
        click(chat, R.id.keyboard_voice);
        click(chat, R.id.media_send);
        click(chat, R.id.input_image);
        // Robolectric does not pass results between activities, so the test launches the picker
        // from the captured intent itself and feeds its result back through receiveResult.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageSelectorActivity album = launch(ImageSelectorActivity.class, pick);
        // The album loads asynchronously, so the test waits for its one item.
        waitFor("album", () -> ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        click(MessageCenterTest.row(album.findViewById(R.id.recycler_view), 0));
        shadowOf(chat).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        idle();
        assertEquals(ContentType.image, lastTypeOfParent());

        // a camera shot
        click(chat, R.id.input_camera);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The chat passes the camera a target URI; the test writes a JPEG there, as a camera
        // would, and then returns RESULT_OK with no data, because the image is already at that
        // URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            writeJpeg(out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // Four rows: the greeting, the voice message, the album photo and the camera shot.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(ContentType.image, lastTypeOfParent());
    }

    @Test
    public void aPhotoThatCannotBeFetchedClosesTheWait() throws IOException {
        ChatActivity chat = openChatWithParent();
        File photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            writeJpeg(out);
        }
        // The parent sends an image backed by a temporary file that the test controls.
        ImServer.send("p3001", "t101", new ImageContent(photo));
        idle();
        View bubble = MessageCenterTest.row(chat.findViewById(R.id.chat_content), 0).findViewById(R.id.content);
        // the parent's file is gone before the teacher opens the photo
        assertTrue(photo.delete());
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up 50 ms apart count as a tap, not a long press.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The waiting indicator must close even though the fetch failed, and no image viewer may
        // open.
        waitFor("the wait closes", () -> fragment(chat, ResultIndicator.class) == null);
        assertNull(fragment(chat, ImageViewer.class));
    }

    /** Holds a finger on the view for the given time. */
    private static void press(View view, Duration held) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(held);
        // The up event shares the down time, so the view sees a single press lasting `held`.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The extra second after release lets the recording be sent and shown before the caller
        // checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
