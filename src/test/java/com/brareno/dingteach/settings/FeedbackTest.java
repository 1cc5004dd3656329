package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.dingteach.R;
import com.brareno.dingteach.account.StartUpTest;
import com.brareno.dingteach.activity.FeedbackActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;

public class FeedbackTest extends SettingsHarness {

    @Test
    public void eachFieldIsCheckedAndTheFeedbackReachesTheServer() {
        InfoSettingActivity settings = openSettings();
        click(row(settings, R.string.feedback));
        FeedbackActivity feedback = nextActivity(FeedbackActivity.class);

        click(feedback, R.id.commit);
        assertEquals(feedback.getString(R.string.name_not_empty), latestToast());
        type(feedback, R.id.name, "王芳");
        click(feedback, R.id.commit);
        assertEquals(feedback.getString(R.string.hint_input_contact_phone), latestToast());
        // Seven digits is too short for a phone number, so the format check refuses it.
        type(feedback, R.id.contact_phone, "1380000");
        click(feedback, R.id.commit);
        assertEquals(feedback.getString(R.string.phone_number_error), latestToast());
        type(feedback, R.id.contact_phone, "13800000001");
        // Three characters falls below the content minimum, so commit is refused with the feedback
        // tip.
        type(feedback, R.id.content, "太短了");
        click(feedback, R.id.commit);
        assertEquals(feedback.getString(R.string.feedback_content_tip), latestToast());
        // None of the refused commits reached the server.
        assertNull(server.lastFeedback());

        // typing past 100 characters is stopped with the same tip
        String tooLong = new String(new char[101]).replace('\0', '字');
        type(feedback, R.id.content, tooLong);
        // The field keeps only the first 100 characters.
        assertEquals(100, text(feedback, R.id.content).length());

        type(feedback, R.id.content, "录课时希望能暂停后继续录制，谢谢！");
        click(feedback, R.id.commit);
        waitFor("the answer", () -> feedback.getString(R.string.feedback_success).equals(StartUpTest.resultMessage(feedback)));
        JsonObject sent = server.lastFeedback();
        assertEquals("13800000001", sent.get("phone").getAsString());
        assertEquals("录课时希望能暂停后继续录制，谢谢！", sent.get("opinion").getAsString());
        // Once 1.5 s have passed on the main looper clock, the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(feedback.isFinishing());
    }
}
