package com.brareno.dingteach.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.PaperActivity;
import com.brareno.dingteach.activity.PaperRecordActivity;
import com.brareno.dingteach.dialog.FilterPaperDialog;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.UnfinishPaperIndicator;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * My papers from the My tab: the list, its filter and paging, recording a paper with the pen and
 * its upload. Robolectric's MediaCodec gives the video encoder no input surface, so a recording
 * here has no video: its questions go up without chapters.
 */
public class PaperTest extends PaperHarness {

    @Test
    public void myPapers() {
        PaperActivity papers = openPapers();
        // the paper this teacher left staged
        UnfinishPaperIndicator unfinished = waitForDialog(papers, UnfinishPaperIndicator.class);
        RecyclerView staged = unfinished.getView().findViewById(R.id.recycler_view);
        assertEquals(1, staged.getAdapter().getItemCount());
        assertEquals("七年级数学 整式 周测", title(row(staged, 0)));
        assertEquals(View.VISIBLE, row(staged, 0).findViewById(R.id.item_paper_temporary).getVisibility());
        click(unfinished.getView().findViewById(R.id.confirm));

        // 10 a page, newest first; a fling to the end loads the rest after the last one shown
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        waitFor("first page", () -> titles(list).size() == 10);
        assertEquals("八年级数学 期末考试", titles(list).get(0));
        row(list, 0);
        list.fling(0, 20000);
        waitFor("next page", () -> {
            frame();
            return server.calls("teacher/paperClip/page").size() == 2;
        });
        waitFor("second page", () -> titles(list).size() == 13);
        assertEquals("七年级数学 第一章 单元测试", titles(list).get(12));
        assertEquals("4004", server.calls("teacher/paperClip/page").get(1).get("pageId"));

        // no pen: recording a paper asks for one
        View row = row(list, 0);
        swipeOpen(list, row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.record_line).getVisibility());
        click(row.findViewById(R.id.record));
        waitForDialog(papers, NoDeviceIndicator.class);
        click(fragment(papers, NoDeviceIndicator.class).getView().findViewById(R.id.cancel_connect));

        // the filter: a grade, then one of its classes
        click(papers, R.id.paper_filter);
        FilterPaperDialog filter = waitForDialog(papers, FilterPaperDialog.class);
        waitFor("filter", () -> filter.getView().findViewById(R.id.filter_panel).getVisibility() == View.VISIBLE);
        pick(filter.getView().findViewById(R.id.paper_grade), "初中");
        pick(filter.getView().findViewById(R.id.paper_year), "八年级");
        click(filter.getView().findViewById(R.id.confirm));
        waitFor("filtered", () -> titles(list).equals(Arrays.asList("八年级数学 期末考试", "八年级数学 旧版练习", "八年级数学 三角形 单元测试")));
        Map<String, String> query = server.calls("teacher/paperClip/page").get(2);
        assertEquals("2", query.get("gradeId"));
        assertEquals("8", query.get("schoolYearId"));
    }

    @Test
    public void recordAPaper() {
        DeviceSide.Pen pen = connectPen();
        PaperActivity papers = openPapers();
        PaperRecordActivity record = startRecording(papers, 1, "七年级数学 练习卷 5");
        assertEquals("5", paper("4012").get("state").getAsString());
        waitFor("first question", () -> project().loadLayerState() != null);
        assertEquals(0, project().loadLayerState().part);
        assertEquals(View.GONE, record.findViewById(R.id.ai_record_up).getVisibility());
        write(pen, 5000, 5000);

        // a draft sheet on, then off
        click(record, R.id.ai_record_draft);
        waitForVoice("草稿纸");
        click(record, R.id.ai_record_draft);
        waitForVoice("移除");
        click(record, R.id.ai_record_next);
        waitForVoice("下一题");
        assertEquals(1, project().loadLayerState().part);
        frame();
        assertEquals(View.GONE, record.findViewById(R.id.ai_record_next).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.ai_record_up).getVisibility());
        write(pen, 6000, 6000);

        // each question takes 10 s at least
        click(record, R.id.ai_record_stop);
        waitForResult(record, "视频录制没有超过十秒钟哦");
        sleep(10_000);
        click(record, R.id.ai_record_stop);
        click(waitForDialog(record, RecordStopIndicator.class).getView().findViewById(R.id.confirm));
        assertTrue(record.isFinishing());

        // no video here (see the note): the next start sends the recording, and the list follows
        openMyRow(restart(), R.string.function_paper);
        papers = nextActivity(PaperActivity.class);
        UnfinishPaperIndicator staged = waitForDialog(papers, UnfinishPaperIndicator.class);
        assertEquals(2, ((RecyclerView) staged.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        click(staged.getView().findViewById(R.id.confirm));
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        waitForClock("uploaded", () -> !server.calls("teacher/log/uploadLog").isEmpty()
                && row(list, 1).findViewById(R.id.item_paper_class).getVisibility() == View.VISIBLE);
        assertEquals("2", paper("4012").get("state").getAsString());
        Map<String, String> attend = server.calls("teacher/paperClip/attend").get(0);
        assertEquals("4012", attend.get("paperId"));
        assertTrue(attend.get("questions").contains("\"_id\":\"401201\"") && attend.get("questions").contains("\"_id\":\"401202\""));
        // the questions' screenshots and the draft's
        assertEquals(3, server.calls("teacher/paperClip/uploadImg").size());
    }
}
