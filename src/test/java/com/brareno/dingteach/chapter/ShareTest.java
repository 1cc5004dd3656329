/*
 * Tests that a teacher can share a recorded chapter to four platforms, and that WeChat's answer to
 * a share closes the app's callback screen. The first test opens the share dialog once for each
 * platform button and waits for the recorded shares to grow by one each time. It then checks the
 * request sent to the test server, and that the shared web page contains the chapter's first video
 * fragment URL. The second test plays WeChat: it builds a success response and delivers it through
 * the SDK to the callback activity.
 */
package com.brareno.dingteach.chapter;

import static com.brareno.dingteach.chapter.ChapterTest.chapterRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ChapterActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.dialog.TeachingShare;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.dingteach.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Sharing a recorded chapter, or a paper's question video, to WeChat, Moments, QQ and Qzone.
 */
public class ShareTest extends AppHarness {

    @Test
    public void shareChapter() throws Exception {
        // ShareAction keeps its record of shares across tests, so it is cleared first; that way
        // index i of getShared matches the i-th button clicked.
        ShareAction.clearShared();
        HomeActivity home = logIn("teacher");
        // Clicking child 1 of the rows returned by chapterRows for index 0 opens the chapter
        // screen, which nextActivity then picks up.
        click(chapterRows(home, 0).getChildAt(1));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);

        // The two arrays are parallel: buttons[i] must produce a share to platforms[i].
        int[] buttons = {R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qq, R.id.share_qzone};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is opened again on every pass, because after a platform is chosen it no
            // longer stays open, as the assertion after the loop confirms.
            click(chapter, R.id.share);
            click(waitForDialog(chapter, TeachingShare.class).getView().findViewById(buttons[i]));
            // The lambda needs an effectively final copy; on the third pass (i = 2) it waits until
            // three shares are recorded.
            int shared = i + 1;
            waitFor("shared", () -> ShareAction.getShared().size() == shared);
            assertEquals(platforms[i], ShareAction.getShared().get(i).getPlatform());
        }
        // The main looper is drained before checking, so that a pending dismissal of the dialog
        // has run.
        idle();
        assertEquals(null, fragment(chapter, TeachingShare.class));

        // the page shared is the one the server made for the chapter's videos
        Map<String, String> call = server.calls("teacher/share").get(0);
        assertEquals("7003", call.get("attendClassId"));
        assertEquals("数轴-1", call.get("name"));
        ShareAction share = ShareAction.getShared().get(0);
        assertEquals(app().getString(R.string.app_name), share.getWeb().getTitle());
        assertEquals("数轴-1", share.getWeb().getDescription());
        // Reads the URL of the first fragment of the first video in the second details entry of
        // the stored teaching with id 7003.
        String fragment = server.store().find("teachings", "id", "7003").getAsJsonArray("details").get(1).getAsJsonObject()
                .getAsJsonArray("videos").get(0).getAsJsonObject().getAsJsonArray("fragments").get(0).getAsJsonObject()
                .get("url").getAsString();
        // Downloads the shared page and decodes it as UTF-8; the test passes only if the fragment
        // URL appears in the page.
        try (InputStream page = new URL(share.getWeb().toUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(fragment));
        }
    }

    @Test
    public void weChatAnswersAShare() {
        // WeChat opens the app's callback screen with its answer to a share (the test plays WeChat)
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK reports a successful share.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The response is serialized into a Bundle, as WeChat does when it answers.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // Under Robolectric this records the activity start instead of switching apps, so the
        // intent can be read back on the next line.
        MMessageActV2.send(app(), args);
        Intent answer = shadowOf(app()).getNextStartedActivity();
        // The extra is added by hand to the captured intent before the intent reaches the callback
        // screen.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The callback screen must finish itself during setup, once it has handled the answer.
        assertTrue(entry.isFinishing());
    }
}
