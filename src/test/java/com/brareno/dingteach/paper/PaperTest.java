/*
 * Tests drive the app through the harness helpers: log in, open My papers from the My tab, reach
 * list rows by scrolling them into view, then check both the screens and the fake server's
 * recorded calls and stored papers. The harness setup runs first, starting the downloader's
 * provider, clearing pens and marking the guides done. Tests that record connect a pen before
 * logging in, so the record action leads to the spoken question and not to the no-device dialog.
 * The server reads its store on each call, so a test can change a paper through
 * paper(id).addProperty and the next response follows the change.
 */
package com.brareno.dingteach.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.PaperActivity;
import com.brareno.dingteach.activity.PaperPlanActivity;
import com.brareno.dingteach.activity.PaperRecordActivity;
import com.brareno.dingteach.activity.PaperVideoActivity;
import com.brareno.dingteach.activity.PortraitPlayerActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.FilterPaperDialog;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TeachingShare;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.dialog.UnfinishPaperIndicator;

import com.brareno.util.$;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * My papers from the My tab: the list, its filter and paging, recording a paper with the pen and
 * its upload. Robolectric's MediaCodec gives the video encoder no input surface, so a recording
 * here has no video: its questions go up without chapters.
 */
public class PaperTest extends PaperHarness {

    /**
     * No pen is connected here, so the swipe-revealed record action only reaches the no-device
     * dialog; the list is checked through its first page, the fling-loaded second, and a filtered
     * reload.
     */
    @Test
    public void myPapers() {
        PaperActivity papers = openPapers();
        // the paper this teacher left staged
        UnfinishPaperIndicator unfinished = waitForDialog(papers, UnfinishPaperIndicator.class);
        // The notice's staged list is a RecyclerView of its own, so its rows are reached with the
        // same row helper, which scrolls each into view before reading it.
        RecyclerView staged = unfinished.getView().findViewById(R.id.recycler_view);
        assertEquals(1, staged.getAdapter().getItemCount());
        assertEquals("七年级数学 整式 周测", title(row(staged, 0)));
        assertEquals(View.VISIBLE, row(staged, 0).findViewById(R.id.item_paper_temporary).getVisibility());
        // The notice has to be confirmed first; openPaperList does the same before it waits for
        // the first page.
        click(unfinished.getView().findViewById(R.id.confirm));

        // 10 a page, newest first; a fling to the end loads the rest after the last one shown
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        // titles counts only rows that hold a paper title view, so a row of any other kind does
        // not count toward the 10.
        waitFor("first page", () -> titles(list).size() == 10);
        assertEquals("八年级数学 期末考试", titles(list).get(0));
        // loadAll waits for 10 titles, flings, and then waits for 13, so the second page brings 3
        // papers.
        loadAll(list);
        assertEquals("七年级数学 第一章 单元测试", titles(list).get(12));
        // Calls are kept in order: index 0 is the first page request and index 1 the one the fling
        // sent.
        assertEquals("4004", server.calls("teacher/paperClip/page").get(1).get("pageId"));

        // no pen: recording a paper asks for one
        View row = row(list, 0);
        // swipeOpen presses at 90% of the list width and makes ten moves of 8% each, ending at
        // 10%; on a 1000 px list that is 900 px down to 100 px.
        swipeOpen(list, row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.record_line).getVisibility());
        click(row.findViewById(R.id.record));
        // With no pen this ends at NoDeviceIndicator, whereas startRecording expects a
        // TipsIndicator here.
        waitForDialog(papers, NoDeviceIndicator.class);
        click(fragment(papers, NoDeviceIndicator.class).getView().findViewById(R.id.cancel_connect));

        // the filter: a grade, then one of its classes
        click(papers, R.id.paper_filter);
        FilterPaperDialog filter = waitForDialog(papers, FilterPaperDialog.class);
        // The filter dialog is awaited first, then its panel, which turns visible only after the
        // dialog shows.
        waitFor("filter", () -> filter.getView().findViewById(R.id.filter_panel).getVisibility() == View.VISIBLE);
        pick(filter.getView().findViewById(R.id.paper_grade), "初中");
        pick(filter.getView().findViewById(R.id.paper_year), "八年级");
        click(filter.getView().findViewById(R.id.confirm));
        // The whole list is compared in order, so the test checks both which papers pass the
        // filter and that they stay newest first.
        waitFor("filtered", () -> titles(list).equals(Arrays.asList("八年级数学 期末考试", "八年级数学 旧版练习", "八年级数学 三角形 单元测试")));
        // Index 2 is the third page request, the one the filter's confirm sent; the picks reach
        // the server as ids in its query.
        Map<String, String> query = server.calls("teacher/paperClip/page").get(2);
        assertEquals("2", query.get("gradeId"));
        assertEquals("8", query.get("schoolYearId"));
    }

    /**
     * Records a two-question paper with strokes on each question, stops once 10 s have passed and
     * follows the upload until the list shows the paper recorded.
     */
    @Test
    public void recordAPaper() {
        DeviceSide.Pen pen = connectPen();
        PaperActivity papers = openPaperList();
        // startRecording checks the row's title before it swipes, so a wrong index fails here
        // rather than recording another paper.
        PaperRecordActivity record = startRecording(papers, 1, "七年级数学 练习卷 5");
        // Starting moves the stored paper to state 5 at once; once the upload is done it reads 2.
        assertEquals("5", paper("4012").get("state").getAsString());
        // loadLayerState stays null until the first question is set up, so the part reads below
        // wait on it.
        waitFor("first question", () -> project().loadLayerState() != null);
        assertEquals(0, project().loadLayerState().part);
        // Up is hidden on question 0; after next moves to question 1, next hides and up shows, so
        // part 1 is the last of the two questions.
        assertEquals(View.GONE, record.findViewById(R.id.ai_record_up).getVisibility());
        // write sends five pen-down dots from (5000, 5000) stepping 100 by 50 pen units, then a
        // pen-up at (5500, 5250).
        write(pen, 5000, 5000);

        draftOnAndOff(record);
        click(record, R.id.ai_record_next);
        // The prompt is awaited so the next tap has been handled before part is read.
        waitForVoice("下一题");
        assertEquals(1, project().loadLayerState().part);
        // One more frame lets the buttons' new visibility be laid out before it is read.
        frame();
        assertEquals(View.GONE, record.findViewById(R.id.ai_record_next).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.ai_record_up).getVisibility());
        write(pen, 6000, 6000);

        // each question takes 10 s at least
        click(record, R.id.ai_record_stop);
        // A stop under 10 s only shows this message and recording goes on; sleep then lets real
        // time pass, since the app measures it with the wall clock and not the looper.
        waitForResult(record, "视频录制没有超过十秒钟哦");
        sleep(10_000);
        click(record, R.id.ai_record_stop);
        // With every question reached, the stop asks through RecordStopIndicator;
        // stopWithQuestionsMissing shows that unvisited questions bring ConfirmIndicator instead.
        click(waitForDialog(record, RecordStopIndicator.class).getView().findViewById(R.id.confirm));
        assertTrue(record.isFinishing());

        // the finished video starts the upload: the questions go up with their videos, and the
        // list shows the paper recorded
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        // The row is fetched again on each check, because the list can rebind its views while the
        // upload runs.
        waitForClock("uploaded", () -> {
            View row = row(list, 1);
            return !server.calls("teacher/log/uploadLog").isEmpty() && row != null && row.findViewById(R.id.item_paper_class) != null
                    && "七年级数学 练习卷 5".equals(title(row)) && row.findViewById(R.id.item_paper_class).getVisibility() == View.VISIBLE;
        });
        assertEquals("2", paper("4012").get("state").getAsString());
        Map<String, String> attend = server.calls("teacher/paperClip/attend").get(0);
        assertEquals("4012", attend.get("paperId"));
        JsonArray chapters = new JsonArray();
        // Each question's videoDesc is a JSON string inside the questions JSON string, so it is
        // parsed a second time to get its chapter object.
        for (JsonElement question : JsonParser.parseString(attend.get("questions")).getAsJsonArray()) {
            chapters.add(JsonParser.parseString(question.getAsJsonObject().get("videoDesc").getAsString()));
        }
        // The chapters come in question order, one per question.
        assertEquals(Arrays.asList("401201", "401202"), Arrays.asList(chapters.get(0).getAsJsonObject().get("id").getAsString(),
                chapters.get(1).getAsJsonObject().get("id").getAsString()));
        assertVideos(chapters);
        // the questions' screenshots and the draft's
        assertEquals(3, server.calls("teacher/paperClip/uploadImg").size());
    }

    /**
     * Stops on the first question, with the others unrecorded, cancels once, stops again, and
     * checks the upload after a restart.
     */
    @Test
    public void stopWithQuestionsMissing() {
        connectPen();
        PaperRecordActivity record = startRecording(openPaperList(), 3, "七年级数学 练习卷 3");
        waitFor("first question", () -> project().loadLayerState() != null);
        // The stop comes right away, under 10 s, yet the missing-questions dialog shows and not
        // the too-short message.
        click(record, R.id.ai_record_stop);
        ConfirmIndicator confirm = waitForDialog(record, ConfirmIndicator.class);
        assertEquals("还有2道题未录制，确定结束录制吗？", ((TextView) confirm.getView().findViewById(R.id.message)).getText().toString());
        // cancel keeps recording, and the stop may come again at once
        click(confirm.getView().findViewById(R.id.cancel));
        assertFalse(record.isFinishing());
        click(record, R.id.ai_record_stop);
        click(waitForDialog(record, ConfirmIndicator.class).getView().findViewById(R.id.confirm));
        assertTrue(record.isFinishing());

        // restart ends every screen, this finishing one too, and starts Home with the stored
        // session; the pending upload is then awaited.
        restart();
        waitForClock("uploaded", () -> !server.calls("teacher/log/uploadLog").isEmpty());
        // A paper stopped with questions missing goes up with state 5 and keeps 5 on the server,
        // whereas a full recording ends at 2.
        assertEquals("5", server.calls("teacher/paperClip/attend").get(0).get("state"));
        assertEquals("5", paper("4010").get("state").getAsString());
    }

    @Test
    public void resumeAnUnfinishedPaper() {
        DeviceSide.Pen pen = connectPen();
        startRecording(openPaperList(), 4, "七年级数学 练习卷 2");
        waitFor("first question", () -> project().loadLayerState() != null);
        // The id is kept to show that the resumed screen works on the same project and not on a
        // new one.
        long id = project().getId();
        // The stroke gives the handwriting file that is checked after the restart.
        write(pen, 5000, 5000);

        // the app ends while recording; at the next start Home goes back to it through My papers
        restart();
        // Home opens My papers and that opens the recording screen, each awaited in turn.
        nextActivity(PaperActivity.class);
        PaperRecordActivity resumed = nextActivity(PaperRecordActivity.class);
        assertFalse(resumed.isFinishing());
        assertEquals(id, project().getId());
        assertEquals(0, project().loadLayerState().part);
        assertTrue(project().getHandwritingFile(0, 0).isFile());
    }

    /**
     * Opens a paper's plan: first with its archive missing, then with the archive present, then
     * starts it while the server refuses and again while it accepts.
     */
    @Test
    public void previewAPaper() {
        connectPen();
        PaperActivity papers = openPaperList();
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        // Row 12 exists only once loadAll has brought in the second page, the last of the 13 rows.
        View row = row(loadAll(list), 12);
        assertEquals("七年级数学 第一章 单元测试", title(row));
        // the paper's archive cannot be had: nothing opens
        String archive = paper("4001").get("imgZipUrl").getAsString();
        // The stored paper is changed in place, so the next response names an archive the server
        // does not have.
        paper("4001").addProperty("imgZipUrl", archive.replace("resource.zip", "lost.zip"));
        click(row.findViewById(R.id.drag_item));
        waitForResult(papers, "试卷获取失败");
        // The message has to go before the row is tapped again; waitForClock moves the looper
        // clock on so that it can.
        waitForClock("message gone", () -> fragment(papers, ResultIndicator.class) == null);

        paper("4001").addProperty("imgZipUrl", archive);
        click(row.findViewById(R.id.drag_item));
        PaperPlanActivity plan = nextActivity(PaperPlanActivity.class);
        // the instruction, then the 4 questions, each an image of the paper's archive
        RecyclerView parts = plan.findViewById(R.id.paper_plan_parts);
        assertEquals(5, parts.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // row scrolls each part into view, so its holder is bound before its drawable is read.
            assertNotNull(((ImageView) row(parts, i).findViewById(R.id.image)).getDrawable());
        }

        // another teacher started this paper meanwhile: the server refuses
        paper("4001").addProperty("state", "5");
        paper("4001").addProperty("attendUserId", "102");
        click(plan, R.id.right);
        clickText(waitForDialog(plan, TipsIndicator.class), "确定");
        waitForResult(plan, "暂无试卷");
        assertFalse(plan.isFinishing());

        // Only the state is set back; attendUserId stays 102 and the start still goes through.
        paper("4001").addProperty("state", "1");
        click(plan, R.id.right);
        TipsIndicator tips = waitForDialog(plan, TipsIndicator.class);
        assertEquals("老师，您确定录制《七年级数学 第一章 单元测试》吗？", ((TextView) tips.getView().findViewById(R.id.content)).getText().toString());
        clickText(tips, "确定");
        nextActivity(PaperRecordActivity.class);
        // Starting from the plan closes it, and the server marks the paper 5, as starting from the
        // list does.
        assertTrue(plan.isFinishing());
        assertEquals("5", paper("4001").get("state").getAsString());
    }

    /**
     * Opens the staged paper's chapters, plays a recorded one, goes full screen and back, views
     * and shares a question, then asks to record the staged question again.
     */
    @Test
    public void chapterVideos() {
        connectPen();
        PaperActivity papers = openPaperList();
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        // the staged paper: question 1 staged, 2 not recorded yet, 3 recorded
        assertEquals("七年级数学 整式 周测", title(row(list, 7)));
        // On a staged paper this tap opens its chapters in the row; on an unrecorded paper, as in
        // previewAPaper, the same tap opens the plan.
        click(row(list, 7).findViewById(R.id.drag_item));
        waitFor("chapters", () -> row(list, 7).findViewById(R.id.detail).getVisibility() == View.VISIBLE);
        // row is called again for each use, because the list can rebind another view at position 7
        // after the detail opens.
        ViewGroup chapters = row(list, 7).findViewById(R.id.chapter_container);
        assertEquals(3, chapters.getChildCount());
        assertEquals(View.VISIBLE, chapters.getChildAt(0).findViewById(R.id.flag_staging).getVisibility());
        click(chapters.getChildAt(2));
        PaperVideoActivity video = nextActivity(PaperVideoActivity.class);
        // the carousel holds the questions with videos; the one tapped plays
        RecyclerView carousel = video.findViewById(R.id.chapter_container);
        assertEquals(2, carousel.getAdapter().getItemCount());
        // The playing item is reached through the important view; its parent holds the title of
        // the question that plays.
        View playing = (View) video.findViewById(R.id.important).getParent();
        assertEquals("试题-3", ((TextView) playing.findViewById(R.id.title)).getText().toString());
        // Rerecord is hidden while the recorded question 3 plays; it is used below once the staged
        // question 1 is chosen.
        assertEquals(View.GONE, video.findViewById(R.id.rerecord_paper).getVisibility());

        // full screen: the portrait player shows the same player, back returns to the videos
        click(video, R.id.player_fullscreen);
        PortraitPlayerActivity full = nextActivity(PortraitPlayerActivity.class);
        assertEquals(((TextView) video.findViewById(R.id.player_duration)).getText().toString(),
                ((TextView) full.findViewById(R.id.player_duration)).getText().toString());
        full.onBackPressed();
        assertTrue(full.isFinishing());
        // Back gives the video screen RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // its two images are downloaded and shown as one
        click(row(carousel, 1).findViewById(R.id.show_question));
        ImageViewer viewer = waitForDialog(video, ImageViewer.class);
        assertEquals(1, ((RecyclerView) viewer.getView().findViewById(R.id.image_recycler)).getAdapter().getItemCount());
        // The combined image is the two downloaded images one above the other, so its height is 2
        // × 260 = 520 px.
        Bitmap combined = BitmapFactory.decodeFile(new File($.getQuestions("400603"), "400603_combine.png").getPath());
        assertEquals(2 * 260, combined.getHeight());
        // The viewer is dismissed so the share button below can be tapped.
        viewer.dismissAllowingStateLoss();

        // share it to WeChat
        ShareAction.clearShared();
        click(row(carousel, 1).findViewById(R.id.share));
        click(waitForDialog(video, TeachingShare.class).getView().findViewById(R.id.share_weixin));
        waitFor("shared", () -> ShareAction.getShared().size() == 1);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getShared().get(0).getPlatform());
        // The share link is asked for question 400603, the one at carousel position 1.
        assertEquals("400603", server.calls("share/attendVideoShareUrl").get(0).get("questionId"));

        // the staged question is recorded again
        click(row(carousel, 0).findViewById(R.id.content));
        assertEquals("试题-1", ((TextView) playing.findViewById(R.id.title)).getText().toString());
        click(video, R.id.rerecord_paper);
        assertTrue(video.isFinishing());
        // The video screen's result is handed to the papers screen by hand; that result makes the
        // papers screen ask to record the staged paper.
        shadowOf(papers).receiveResult(video.getIntent(), shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        TipsIndicator tips = waitForDialog(papers, TipsIndicator.class);
        assertEquals("老师，您确定录制《七年级数学 整式 周测》吗？", ((TextView) tips.getView().findViewById(R.id.content)).getText().toString());
    }
}
