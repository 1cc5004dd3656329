package com.brareno.dingteach.paper;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.PaperActivity;
import com.brareno.dingteach.activity.PaperRecordActivity;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.dialog.UnfinishPaperIndicator;
import com.brareno.dingteach.pen.PenHarness;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The teacher's papers and AI lessons as the teacher reaches them from the My tab, with the pen. */
public abstract class PaperHarness extends PenHarness {

    @Before
    public void paperSetUp() {
        // the system starts the downloader's provider with the app
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.brareno.dingteach.com.liulishuo.okdownload");
    }

    /** A pen in range, linked to the app (as after an earlier session) before the teacher logs in. */
    protected static DeviceSide.Pen connectPen() {
        DeviceSide.Pen pen = DeviceSide.addPen("Pen A", MAC, DeviceSide.ROBOT);
        pen.connect();
        idle();
        return pen;
    }

    /** The My tab's row with this label. */
    protected static void openMyRow(HomeActivity home, int label) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        RecyclerView rows = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (home.getString(label).equals(((TextView) row.findViewById(R.id.function_name)).getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no row " + home.getString(label));
    }

    /** Clicks the view with this text in a dialog. */
    protected static void clickText(DialogFragment dialog, String text) {
        View view = withText(dialog.getView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + dialog);
        }
        click(view);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected PaperActivity openPapers() {
        openMyRow(logIn("teacher"), R.string.function_paper);
        return nextActivity(PaperActivity.class);
    }

    /** My papers with the staged papers' notice closed and the first page shown. */
    protected PaperActivity openPaperList() {
        PaperActivity papers = openPapers();
        click(waitForDialog(papers, UnfinishPaperIndicator.class).getView().findViewById(R.id.confirm));
        waitFor("first page", () -> titles(papers.findViewById(R.id.paper_recycler)).size() == 10);
        return papers;
    }

    /** The next frame: what changed is laid out. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The paper rows' titles, top to bottom, scrolled through as a user would. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.item_paper_title) != null) {
                titles.add(title(row));
            }
        }
        return titles;
    }

    /** Opens a spinner's popup and taps the choice with this text. */
    protected static void pick(View spinner, String choice) {
        click(spinner);
        frame();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(spinner.getContext().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            RecyclerView choices = window.findViewById(R.id.spinner_list);
            if (choices == null) {
                continue;
            }
            for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
                View row = row(choices, i);
                if (choice.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                    click(row);
                    frame();
                    return;
                }
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** The user drags a row to the left until its action shows. */
    protected static void swipeOpen(RecyclerView list, View row) {
        View swipe = row.findViewById(R.id.swipe_layout);
        float y = row.getTop() + swipe.getTop() + swipe.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, from - list.getWidth() * 0.8f, y, 0));
        frame();
    }

    /** The user flings the first page to its end: the rest of the 13 papers follow. */
    protected RecyclerView loadAll(RecyclerView list) {
        waitFor("first page", () -> titles(list).size() == 10);
        flingToNextPage(list, "teacher/paperClip/page");
        waitFor("second page", () -> titles(list).size() == 13);
        return list;
    }

    /** A fling from the top of the first page: the list asks the server for its second page. */
    protected void flingToNextPage(RecyclerView list, String path) {
        row(list, 0);
        list.fling(0, 20000);
        waitFor("next page", () -> {
            frame();
            return server.calls(path).size() == 2;
        });
    }

    /** The draft sheet on, then off again. */
    protected static void draftOnAndOff(Activity record) {
        click(record, R.id.ai_record_draft);
        waitForVoice("草稿纸");
        click(record, R.id.ai_record_draft);
        waitForVoice("移除");
    }

    /** A paper row's name (the title also shows the paper's type). */
    protected static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_paper_title)).getText().toString().split("\t")[0];
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        return list.getLayoutManager().findViewByPosition(position);
    }
    /** From the papers list: the row's record action, the spoken question, confirm. */
    protected PaperRecordActivity startRecording(PaperActivity papers, int position, String name) {
        RecyclerView list = papers.findViewById(R.id.paper_recycler);
        View row = row(list, position);
        assertEquals(name, title(row));
        swipeOpen(list, row);
        click(row.findViewById(R.id.record));
        TipsIndicator tips = waitForDialog(papers, TipsIndicator.class);
        assertEquals("老师，您确定录制《" + name + "》吗？", ((TextView) tips.getView().findViewById(R.id.content)).getText().toString());
        clickText(tips, "确定");
        return nextActivity(PaperRecordActivity.class);
    }

    /** The process ends (every screen goes) and the app starts again with the stored session. */
    protected static HomeActivity restart() {
        endScreens();
        return startApp(HomeActivity.class);
    }

    /** Like waitFor, letting the clock run: the upload thread sends one item a second. */
    protected static void waitForClock(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** A stroke with the pen: down, a few points, up. */
    protected static void write(DeviceSide.Pen pen, int x, int y) {
        for (int i = 0; i < 5; i++) {
            pen.dot(x + i * 100, y + i * 50, 600, true);
        }
        pen.dot(x + 500, y + 250, 0, false);
        frame();
    }

    /** Real time passes (the app measures it with the wall clock). */
    protected static void sleep(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected JsonObject paper(String id) {
        return server.store().find("papers", "_id", id);
    }

    /** The paper being recorded. */
    protected static Project project() {
        return PaperWorkspace.getCurrentWorkspace().getUnfinishedProject();
    }
}
