/*
 * Tests the chapter screens reached from the teaching tab against the test server. It covers
 * playback with a download into a cache and sound output, renaming with its local checks,
 * splitting under a per-teacher time limit and merging under another. It also covers the
 * test-recording carousel and its re-record hand-off. Limits set on server.store() before logIn
 * are what the screens read. The static helpers at the end find and expand class rows, read
 * titles, drag seek bars and run the looper clock forward for dialogs that close themselves on a
 * timer.
 */
package com.brareno.dingteach.chapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.AlterChapterNameActivity;
import com.brareno.dingteach.activity.ChapterActivity;
import com.brareno.dingteach.activity.ChapterMergeActivity;
import com.brareno.dingteach.activity.ChapterSplitActivity;
import com.brareno.dingteach.activity.SplitChapterActivity;
import com.brareno.dingteach.activity.TestRecordChapterActivity;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.dialog.ChapterDeleter;
import com.brareno.dingteach.dialog.ChapterMerger;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.SplitLimitIndicator;
import com.brareno.dingteach.widget.RangeSeekBar;
import com.google.gson.JsonObject;
import com.brareno.dingteach.activity.FullscreenPlayerActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.MediaActivity2;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.guide.ChapterGuideIndicator;
import com.brareno.dingteach.fragment.TeachingFragment;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.util.$;
import com.brareno.widget.SlideView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Playing and editing the recorded chapters of a class, from the teaching tab.
 */
public class ChapterTest extends AppHarness {

    @Test
    public void playChapter() throws Exception {
        // The shadow AudioTrack listener adds up the bytes of every PCM buffer written, so a
        // positive total shows that decoded sound was played.
        AtomicLong heard = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.addAndGet(pcm.length));
        HomeActivity home = logIn("teacher");
        // the oldest class (7001) and its first chapter, which had a media played
        click(chapterRows(home, 2).getChildAt(0));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);

        // first time: the guide points at rename, split, merge and share, one step a tap
        ChapterGuideIndicator guide = waitForDialog(chapter, ChapterGuideIndicator.class);
        assertEquals("修改该部分录制名称", text(guide.getView(), R.id.guide_message));
        // Four taps on close walk the four guide steps; idling lets the last dismissal finish.
        for (int i = 0; i < 4; i++) click(guide.getView().findViewById(R.id.guide_close));
        idle();
        assertNull(fragment(chapter, ChapterGuideIndicator.class));

        assertEquals("正数和负数的概念-1（原视频）", title(chapter));
        assertEquals("00:45", text(chapter, R.id.duration));
        assertEquals("00:45", text(chapter, R.id.player_duration));

        // the player downloads the chapter's fragment into its cache, named by the md5 of the URL,
        // and plays it: the time runs and its sound reaches the speaker
        String url = server.store().find("teachings", "id", "7001").getAsJsonArray("details").get(0).getAsJsonObject()
                .getAsJsonArray("videos").get(0).getAsJsonObject().getAsJsonArray("fragments").get(0).getAsJsonObject()
                .get("url").getAsString();
        // The cache file sits under files/player, named by the md5 of the URL.
        File cache = new File(new File(app().getFilesDir(), "player"), $.md5.fromString(url));
        waitFor("the time running", () -> text(chapter, R.id.player_progress).equals("00:01"));
        // The cached bytes equal the server's file, so the whole download is in the cache.
        assertArrayEquals(server.file(url).data, Files.readAllBytes(cache.toPath()));
        assertTrue(heard.get() > 0);

        // paused, the time stands; played on, it runs from there
        click(chapter, R.id.player_control);
        assertTrue(chapter.findViewById(R.id.player_control).isSelected());
        // Real sleeps let the player's own thread run while paused, and idling applies the UI
        // updates it posted; progress read before and after 1.2 s must match.
        Thread.sleep(300);
        idle();
        String paused = text(chapter, R.id.player_progress);
        Thread.sleep(1200);
        idle();
        assertEquals(paused, text(chapter, R.id.player_progress));
        click(chapter, R.id.player_control);
        waitFor("the time running on", () -> !text(chapter, R.id.player_progress).equals(paused));

        // dragged close to the end, it plays from there to the chapter's end and stops
        drag(chapter.findViewById(R.id.player_progress_bar), 43000);
        waitFor("the last second", () -> text(chapter, R.id.player_progress).equals("00:44"));
        waitFor("stopped control", () -> chapter.findViewById(R.id.player_control).isSelected());
        assertEquals("00:00", text(chapter, R.id.player_progress));

        // play again, from the cache
        long cached = cache.lastModified();
        click(chapter, R.id.player_control);
        waitFor("the second play", () -> text(chapter, R.id.player_progress).equals("00:01"));
        assertEquals(cached, cache.lastModified());

        // full screen takes the same player, back returns to the chapter
        click(chapter, R.id.player_fullscreen);
        FullscreenPlayerActivity full = nextActivity(FullscreenPlayerActivity.class);
        assertEquals("00:45", text(full, R.id.player_duration));
        full.onBackPressed();
        assertTrue(full.isFinishing());
        // Back finishes the full-screen player with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // the media played in the chapter, and the question's image
        click(chapter, R.id.look_media_info);
        MediaActivity2 media = nextActivity(MediaActivity2.class);
        RecyclerView strip = media.findViewById(R.id.media_recycler);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("多媒体视频-正负数微课", text(strip.getChildAt(0), R.id.item_media_title));
        // the lesson video plays with its length
        ViewGroup panel = media.findViewById(R.id.player_panel);
        // shown searches the player panel for a visible text: 01:35 is the lesson video's length,
        // and the error text must not be visible.
        waitFor("the video's length", () -> shown(panel, "01:35"));
        assertFalse(shown(panel, app().getString(R.string.video_play_error)));
        click(chapter, R.id.show_question);
        waitForDialog(chapter, ImageViewer.class);
    }

    @Test
    public void renameChapter() {
        HomeActivity home = logIn("teacher");
        click(chapterRows(home, 0).getChildAt(0));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);
        click(chapter, R.id.rename);
        AlterChapterNameActivity rename = nextActivity(AlterChapterNameActivity.class);
        assertEquals("有理数的分类-1", text(rename, R.id.editor));

        // The unchanged name with spaces around it counts as no change, so the name is trimmed
        // before it is compared.
        type(rename, R.id.editor, " 有理数的分类-1 ");
        click(rename, R.id.right);
        assertEquals(app().getString(R.string.rename_not_change), latestToast());
        // A name already used by another chapter of the class is refused.
        type(rename, R.id.editor, "数轴-1");
        click(rename, R.id.right);
        assertEquals(app().getString(R.string.chapter_name_exists), latestToast());
        // An empty name fails too; none of the three attempts reaches the server.
        click(rename, R.id.clear);
        click(rename, R.id.right);
        assertEquals(app().getString(R.string.rename_failure), latestToast());
        assertTrue(server.calls("teacher/updateDetails").isEmpty());

        type(rename, R.id.editor, "有理数的分类");
        click(rename, R.id.right);
        waitFor("the update", () -> !server.calls("teacher/updateDetails").isEmpty());
        assertEquals("有理数的分类", server.store().find("teachings", "id", "7003").getAsJsonArray("details")
                .get(0).getAsJsonObject().get("name").getAsString());
        // The success dialog closes itself; each poll runs the clock 1.3 s until the screen
        // finishes.
        waitFor("renamed", () -> { later(1300); return rename.isFinishing(); });
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        // The result is handed to the chapter screen by hand, which then shows the new name.
        shadowOf(chapter).receiveResult(rename.getIntent(), Activity.RESULT_OK, null);
        assertEquals("有理数的分类（原视频）", title(chapter));
    }

    @Test
    public void splitChapter() {
        // splits of this teacher may add up to 2 minutes
        server.store().object("config").addProperty("splitValue", 2);
        HomeActivity home = logIn("teacher");
        // Row 0 is the newest class, 7003, and its second chapter is 90 seconds long.
        click(chapterRows(home, 0).getChildAt(1));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);
        assertEquals(0, ((RecyclerView) chapter.findViewById(R.id.split_videos)).getChildCount());
        click(chapter, R.id.split);
        SplitChapterActivity split = nextActivity(SplitChapterActivity.class);
        RangeSeekBar range = split.findViewById(R.id.player_progress_bar);

        // 45 of the chapter's 90 seconds: too short
        dragEnd(range, 1f, 0.5f);
        assertEquals("00:45", text(split, R.id.player_duration));
        click(split, R.id.save);
        assertEquals("视频长度不能少于60秒", text(waitForDialog(split, ResultIndicator.class).getView(), R.id.result_message));
        // The clock runs on so the message dialog closes before the next drag.
        later(1300);
        assertTrue(server.calls("teacher/updateDetails").isEmpty());

        // the whole 90 seconds
        dragEnd(range, 0.5f, 1f);
        click(split, R.id.save);
        waitFor("the split saved", () -> !server.calls("teacher/updateDetails").isEmpty());
        JsonObject saved = server.store().find("teachings", "id", "7003").getAsJsonArray("details").get(1).getAsJsonObject();
        assertEquals("拆分录制-1", saved.getAsJsonArray("splitVideos").get(0).getAsJsonObject().get("name").getAsString());
        waitFor("back", () -> { later(1300); return split.isFinishing(); });

        // another 90 seconds would pass the 2 minutes
        click(chapter, R.id.split);
        SplitChapterActivity again = nextActivity(SplitChapterActivity.class);
        // A new split screen starts with the whole 90 seconds; 90 + 90 = 180 passes 120, so the
        // limit dialog opens and no second update is sent.
        click(again, R.id.save);
        waitForDialog(again, SplitLimitIndicator.class);
        assertEquals(1, server.calls("teacher/updateDetails").size());

        // on the reloaded class the split shows in place of its chapter; it opens the split screen
        ViewGroup rows = chapterRows(home, 0, true);
        assertEquals("数轴-1-拆分录制-1（拆分）", text(rows.getChildAt(1), R.id.title));
        click(rows.getChildAt(1));
        ChapterSplitActivity splitScreen = nextActivity(ChapterSplitActivity.class);
        assertEquals("拆分录制-1（拆分）", title(splitScreen));
        assertEquals("数轴-1（原视频）", text(splitScreen, R.id.ori_title));
        // a split is renamed as a chapter is
        click(splitScreen, R.id.rename);
        AlterChapterNameActivity rename = nextActivity(AlterChapterNameActivity.class);
        assertEquals("拆分录制-1", text(rename, R.id.editor));
        type(rename, R.id.editor, "数轴-上半");
        click(rename, R.id.right);
        waitFor("renamed", () -> { later(1300); return rename.isFinishing(); });
        // The rename is the second update, after the split itself.
        assertEquals(2, server.calls("teacher/updateDetails").size());
        // its chapter lists it; from there it is deleted
        click(splitScreen, R.id.ori_chapter);
        ChapterActivity original = nextActivity(ChapterActivity.class);
        RecyclerView splits = original.findViewById(R.id.split_videos);
        assertEquals(1, splits.getChildCount());
        assertEquals("数轴-上半", text(splits.getChildAt(0), R.id.title));
        click(splits.getChildAt(0).findViewById(R.id.view_detail));
        ChapterSplitActivity toDelete = nextActivity(ChapterSplitActivity.class);
        click(toDelete, R.id.delete);
        click(waitForDialog(toDelete, ChapterDeleter.class).getView().findViewById(R.id.confirm));
        // Each poll runs the clock 900 ms until the screen of the deleted split finishes.
        waitFor("deleted", () -> { later(900); return toDelete.isFinishing(); });
        assertEquals(0, server.store().find("teachings", "id", "7003").getAsJsonArray("details").get(1).getAsJsonObject()
                .getAsJsonArray("splitVideos").size());
    }

    @Test
    public void mergeChapters() {
        // merged chapters of this teacher may add up to 3 minutes
        server.store().object("config").addProperty("mergeValue", 3);
        HomeActivity home = logIn("teacher");
        click(chapterRows(home, 0).getChildAt(0));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);
        click(chapter, R.id.merge);
        ChapterMerger merger = waitForDialog(chapter, ChapterMerger.class);
        RecyclerView choice = merger.getView().findViewById(R.id.recycler_view);
        // the chapter shown is chosen already
        click(merger.getView().findViewById(R.id.confirm));
        assertEquals(app().getString(R.string.least_two_item), latestToast());

        // 45 and 90 seconds
        click(choice.getChildAt(1));
        click(merger.getView().findViewById(R.id.confirm));
        waitFor("the merge saved", () -> !server.calls("teacher/updateDetails").isEmpty());
        // The merged chapter is added as the fourth detail, named by the two names joined with +,
        // flagged merge and given the first chapter's structId.
        JsonObject merged = server.store().find("teachings", "id", "7003").getAsJsonArray("details").get(3).getAsJsonObject();
        assertEquals("有理数的分类-1+数轴-1", merged.get("name").getAsString());
        assertTrue(merged.get("merge").getAsBoolean());
        assertEquals(server.store().find("teachings", "id", "7003").getAsJsonArray("details").get(0).getAsJsonObject()
                .get("structId"), merged.get("structId"));
        waitFor("closed", () -> { later(1300); return fragment(chapter, ChapterMerger.class) == null; });

        // the same two again; then all three, which pass the 3 minutes
        click(chapter, R.id.merge);
        ChapterMerger again = waitForDialog(chapter, ChapterMerger.class);
        RecyclerView choice2 = again.getView().findViewById(R.id.recycler_view);
        assertEquals(3, choice2.getAdapter().getItemCount());
        click(choice2.getChildAt(1));
        click(again.getView().findViewById(R.id.confirm));
        // The same pair again is refused, as that merge exists already.
        assertEquals(app().getString(R.string.merge_chapter_exists), latestToast());
        // A third chapter on top of the 135 seconds passes 180: the limit panel shows and the
        // update count stays at one.
        click(choice2.getChildAt(2));
        click(again.getView().findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.merge_limit_panel).getVisibility());
        assertEquals(1, server.calls("teacher/updateDetails").size());

        // the merged chapter has its own screen, where it is deleted
        ViewGroup rows = chapterRows(home, 0, true);
        assertEquals(4, rows.getChildCount());
        click(rows.getChildAt(3));
        ChapterMergeActivity mergeScreen = nextActivity(ChapterMergeActivity.class);
        assertEquals("有理数的分类-1+数轴-1", title(mergeScreen));
        // 02:15 is 45 + 90 seconds.
        assertEquals("02:15", text(mergeScreen, R.id.duration));
        click(mergeScreen, R.id.delete);
        click(waitForDialog(mergeScreen, ChapterDeleter.class).getView().findViewById(R.id.confirm));
        waitFor("deleted", () -> { later(900); return mergeScreen.isFinishing(); });
        // After the merged chapter is deleted, the class has three details again.
        assertEquals(3, server.store().find("teachings", "id", "7003").getAsJsonArray("details").size());
    }

    @Test
    public void playTestRecordedChapters() {
        HomeActivity home = logIn("teacher");
        // the plans' own list (the subordinates' plans, laid over it, have one too)
        RecyclerView list = fragment(home, TeachingPlanFragment.class).getView().findViewById(R.id.teaching_refresh_layout)
                .findViewById(R.id.teaching_list);
        View plan = row(list, "有理数的加法");
        // The test-date button expands the plan to show its recorded chapters.
        click(plan.findViewById(R.id.teach_date_test));
        waitFor("recorded chapters", () -> row(list, "有理数的加法").findViewById(R.id.detail).getVisibility() == View.VISIBLE);
        ViewGroup rows = row(list, "有理数的加法").findViewById(R.id.chapter_container);
        String second = text(rows.getChildAt(1), R.id.title);
        click(rows.getChildAt(1));
        TestRecordChapterActivity test = nextActivity(TestRecordChapterActivity.class);
        assertEquals(second, title(test));
        assertEquals(text(test, R.id.duration), text(test, R.id.player_duration));
        RecyclerView carousel = test.findViewById(R.id.chapter_container);
        assertEquals(rows.getChildCount(), carousel.getAdapter().getItemCount());
        // The carousel opens with the tapped chapter, at position 1, selected.
        assertTrue(carousel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content).isSelected());
        // Scrolling to 0 and idling binds that holder before it is clicked; switching chapters
        // updates the title and both durations.
        carousel.scrollToPosition(0);
        idle();
        click(carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content));
        assertEquals(text(rows.getChildAt(0), R.id.title), title(test));
        assertEquals(text(test, R.id.duration), text(test, R.id.player_duration));

        click(test, R.id.player_fullscreen);
        FullscreenPlayerActivity full = nextActivity(FullscreenPlayerActivity.class);
        assertEquals(text(test, R.id.duration), text(full, R.id.player_duration));
        full.onBackPressed();

        // re-record hands the plan back to the plans tab, which records the chapter again (08):
        // first it asks for the pen
        click(test, R.id.rerecord_test_teaching);
        assertTrue(test.isFinishing());
        // The re-record result is handed to home by hand; the plans tab then asks for the pen,
        // seen by the NoDeviceIndicator tag.
        shadowOf(home).receiveResult(test.getIntent(), shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        TeachingPlanFragment plansTab = fragment(home, TeachingPlanFragment.class);
        waitFor("the pen asked for", () -> plansTab.getChildFragmentManager().findFragmentByTag("NoDeviceIndicator") != null);
    }

    /**
     * The row of the list whose name is name, scrolled into view.
     */
    static View row(RecyclerView list, String name) {
        // Waits until the first child is a bound row with a name, then scrolls to each position so
        // its holder exists, and returns the first row whose name matches.
        waitFor("rows", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.name) != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.name))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Drags the end thumb of a range bar from one fraction of its track to another.
     */
    static void dragEnd(RangeSeekBar bar, float from, float to) {
        // The thumb travels over the width minus the height, starting half a height in; for a
        // width of 500 and a height of 40 the track is 460, so fraction 0.5 is x = 20 + 230 = 250.
        float h = bar.getHeight(), track = bar.getWidth() - h;
        float x0 = h / 2 + from * track, x1 = h / 2 + to * track;
        long t = SystemClock.uptimeMillis();
        // Down, move and up at the thumb's vertical middle, 50 ms apart, make one finger drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, h / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, h / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, h / 2, 0));
        idle();
    }

    /**
     * Lets ms pass on the main looper (dialogs that close themselves after a while).
     */
    public static void later(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Drags the progress bar to the given place, as a user does. */
    static void drag(SeekBar bar, int progress) {
        // The listener's start, change with fromUser set to true, and stop are called around
        // setProgress, so the player sees a drag by the user and not a progress update made in
        // code.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** A view under the group shows the text. */
    static boolean shown(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops there; otherwise it goes
        // depth first through the children.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // ---- helpers ----------------------------------------------------------------------------

    /**
     * The teaching tab, the class at row expanded by a tap: its chapter rows.
     */
    static ViewGroup chapterRows(HomeActivity home, int row) {
        return chapterRows(home, row, false);
    }

    /**
     * As chapterRows; collapse first closes the expanded row, so the chapters are loaded again.
     */
    static ViewGroup chapterRows(HomeActivity home, int row, boolean collapse) {
        View item = classRow(home, row);
        // classRow has scrolled the row into view; its parent is the class list.
        RecyclerView list = (RecyclerView) item.getParent();
        if (collapse) {
            // A tap on the slide view's content toggles the row, so with collapse the first tap
            // closes it and the next reopens it.
            click(((SlideView) item.findViewById(R.id.slide_view)).getContent());
        }
        // The holder is looked up again after each tap, as rebinding can give the row a different
        // item view.
        click(((SlideView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.slide_view)).getContent());
        waitFor("chapters", () -> list.findViewHolderForAdapterPosition(row) != null
                && list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.detail).getVisibility() == View.VISIBLE);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chapter_container);
    }

    /**
     * The teaching tab, scrolled to the class at row (newest first).
     */
    public static View classRow(HomeActivity home, int row) {
        // Tab 1 is the teaching tab.
        click(((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).view);
        RecyclerView list = fragment(home, TeachingFragment.class).getView().findViewById(R.id.teaching_list);
        // The classes count as loaded once the first child has a slide view.
        waitFor("classes", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.slide_view) != null);
        list.scrollToPosition(row);
        idle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /**
     * The chapter's title (the bar has a title too).
     */
    static String title(Activity screen) {
        // The search starts from the parent of the important marker, as the bar also has a view
        // with the title id.
        return text((View) screen.findViewById(R.id.important).getParent(), R.id.title);
    }

    public static String text(View view, int id) {
        // Throws if the view has no child with that id or the child is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
