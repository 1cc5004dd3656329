/*
 * Robolectric tests drive the home screen's teaching-plan tab against the harness's server, which
 * records each request's parameters in `server.calls` and whose data `server.store()` lets a test
 * change between steps. The static helpers act as a user would: they pull, fling and swipe, find
 * plan rows by name, and find dialogs among the fragment's child fragments or drop-downs among the
 * app's windows. Most tests go through `plansTab`, which marks the first-run guide and prompts as
 * seen before logging in and then waits for the first page of plans. Tests that change server data
 * before that call do so before the first load.
 */
package com.brareno.dingteach.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.InstructionActivity;
import com.brareno.dingteach.activity.LessonDetailActivity;
import com.brareno.dingteach.activity.TeachingPlanActivity;
import com.brareno.dingteach.activity.TestRecordChapterActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.DelClassDialog;
import com.brareno.dingteach.dialog.EyeIndicator;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.InstructionIndicator;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.ShotsViewer;
import com.brareno.dingteach.dialog.guide.GuideConfig;
import com.brareno.dingteach.dialog.guide.TeachingPlanGuideIndicator;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.dingteach.widget.ViewPager;
import com.brareno.widget.SpinnerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Extends the harness that supplies `server`, `logIn`, `fragment`, `click`, `idle`, `waitFor` and
 * `nextActivity`, used throughout.
 */
public class TeachingPlanFragmentTest extends AppHarness {

    /** The guides and prompts of a first run, as a user who has seen them all has them. */
    static void guidesSeen() {
        // Everything but the manual prompt is marked first, then the manual prompt, so
        // `guidesSeenUpToTheManual` can stop one step earlier for the manual test.
        guidesSeenUpToTheManual();
        App.getInstance().getGuideConfig().teaching.finishInstruction();
    }

    /** All but the last prompt, the manual's. */
    static void guidesSeenUpToTheManual() {
        GuideConfig guide = App.getInstance().getGuideConfig();
        // The four material steps are the ones the guide shows in turn;
        // `firstRunGuidesThenEachPromptOnce` finds `material.isAll()` true only once all four have
        // been reached.
        guide.material.finishSubordinate();
        guide.material.finishDetail();
        guide.material.finishRecord();
        guide.material.finishFilter();
        // The teaching flags cover the AI and eye-care prompts that follow the guide on a first
        // run.
        guide.teaching.finishAi();
        guide.teaching.finishEye();
    }

    /** The plan list of the plans tab (not the subordinates' panel beside it). */
    static RecyclerView planList(TeachingPlanFragment fragment) {
        // Both lists use the id `teaching_list`, so the own list is found as the sibling of the
        // subordinates' panel inside their shared parent.
        View panel = fragment.getView().findViewById(R.id.subordinate_container);
        ViewGroup box = (ViewGroup) panel.getParent();
        // Takes child 1 when the panel is child 0 and child 0 otherwise, so the panel has to be
        // one of the parent's first two children.
        View own = box.getChildAt(0) == panel ? box.getChildAt(1) : box.getChildAt(0);
        return own.findViewById(R.id.teaching_list);
    }

    /** Names of the plan rows on screen, top to bottom. */
    public static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Only rows laid out now are read, not the whole adapter, so the result depends on the
        // scroll position.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows without a shown name view, such as the no-data row, are skipped; for rows A and
            // B the result is "A|B", and an empty list gives "", which `plansTab` waits past.
            if (name != null && name.isShown()) names.append(names.length() == 0 ? "" : "|").append(name.getText());
        }
        return names.toString();
    }

    /** The row of the plan with this name, scrolled into view. */
    public static View row(RecyclerView list, String name) {
        // A row view exists only while it is laid out, so each adapter position is scrolled to and
        // the attached children are searched again; a match found early ends the loop.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(R.id.name);
                // `contentEquals` compares the shown text, which may be any `CharSequence`, to the
                // name.
                if (view != null && name.contentEquals(view.getText())) return list.getChildAt(i);
            }
        }
        // Reached only after every position up to `getItemCount()` has been tried without a match.
        throw new AssertionError("no row " + name);
    }

    public static void settle(long millis) {
        // Advances the main looper in 20 ms slices and rounds up, so 1300 runs 65 slices and 30
        // runs two, 40 ms in all.
        for (long t = 0; t < millis; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A user's fling to the end of the list. */
    static void scrollToEnd(RecyclerView list) {
        // Starting from the top makes the smooth scroll cover the whole list, as a fling would.
        list.scrollToPosition(0);
        idle();
        // The last position is the extra row after the plans, since a page of ten plans gives
        // `getItemCount()` of eleven.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // One second gives the smooth scroll time to finish and the list time to ask for the next
        // page.
        settle(1000);
    }

    /**
     * A user's pull down on the top of the list. The layout starts refreshing; Robolectric draws
     * no frames, so the end of its spinner animation, which calls the refresh listener, is played
     * here.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // All events share one down time; their event times step forward so the layout reads them
        // as one drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves of 30 px take the pointer from y 10 down to 900, enough to pass the
        // layout's refresh distance in this test.
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        // The layout starts refreshing only if the list inside could not scroll further up, which
        // is why callers scroll to position 0 first.
        assertTrue("pulled", layout.isRefreshing());
        // `mListener` is a private field of the library, read by reflection; if it is renamed this
        // throws `NoSuchFieldException`.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Lets the refresh request and its response run on the main looper.
        idle();
    }

    /** The dialog of this type the fragment shows, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(Fragment host, Class<T> type) {
        // Only the host's child fragment manager is searched, so a dialog added to the activity's
        // own manager is not found; the first instance of the type wins.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    static <T extends Fragment> T waitForShown(Fragment host, Class<T> type) {
        // The type's simple name labels the wait, and the dialog is looked up once more after the
        // wait succeeds.
        waitFor(type.getSimpleName(), () -> shown(host, type) != null);
        return shown(host, type);
    }

    /** The window the app added last over the activity of this view (a drop-down, a popup). */
    public static View topWindow(View view) {
        // The shadow of the window manager keeps every view added as a window, in the order they
        // were added.
        ShadowWindowManagerImpl windows = Shadow.extract(view.getContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Throws `IndexOutOfBoundsException` when no window has been added.
        return views.get(views.size() - 1);
    }

    /** Opens the spinner's drop-down and taps the choice with this text. */
    static void pick(SpinnerView spinner, String choice) {
        // The click opens the drop-down as a new window, which is why it is looked for as the top
        // window.
        click(spinner);
        RecyclerView choices = topWindow(spinner).findViewById(R.id.spinner_list);
        // Only choices laid out in the drop-down are searched; one that needs scrolling ends in
        // the `AssertionError`.
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView text = choices.getChildAt(i).findViewById(R.id.text);
            if (choice.contentEquals(text.getText())) {
                click(choices.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    private TeachingPlanFragment plansTab(String user) {
        // Guides must be marked before login, or the first-run guide opens over the list.
        guidesSeen();
        HomeActivity home = logIn(user);
        TeachingPlanFragment fragment = fragment(home, TeachingPlanFragment.class);
        // Returns only after at least one named row is on screen.
        waitFor("plans", () -> names(planList(fragment)).length() > 0);
        return fragment;
    }

    @Test
    public void listRefreshesAndLoadsMorePagesOfTen() throws Exception {
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);
        // newest first: the two unfinished plans head the list
        assertTrue(names(list), names(list).startsWith("三角形内角和（未完成）|有理数混合运算（未完成）"));
        // The list holds one row beyond the plans, so ten plans, one page, give eleven items.
        assertEquals(10, list.getAdapter().getItemCount() - 1);

        scrollToEnd(list);
        // 13 plans means the second page brought three.
        waitFor("page 2", () -> list.getAdapter().getItemCount() - 1 == 13);
        // `calls(...).get(1)` is the second list request, the one the scroll to the end made.
        assertEquals("2", server.calls("teacher/preparePage").get(1).get("pageNum"));
        // Passes only if a plan from page 2 can be scrolled to.
        row(list, "正数和负数");

        // Plan 2013 is removed on the server only, so the list changes only after the refresh
        // below reloads it.
        server.store().table("plans").removeIf(plan -> plan.get("id").getAsInt() == 2013);
        // The list is scrolled back to the top first, since the pull starts a refresh only there.
        list.scrollToPosition(0);
        idle();
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor("refresh", () -> server.calls("teacher/preparePage").size() == 3);
        // The first unfinished plan no longer heads the list, which shows the refresh replaced the
        // rows and did not add to them.
        waitFor("page 1 again", () -> names(list).startsWith("有理数混合运算（未完成）"));
        // A refresh asks for page 1 again, as the third request.
        assertEquals("1", server.calls("teacher/preparePage").get(2).get("pageNum"));

        // no plans: the no-data row
        server.store().table("plans").removeIf(plan -> plan.get("userId").getAsInt() == 101);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        // The no-data row has a title view but no name view; that is what this wait checks.
        waitFor("no plans", () -> list.getChildAt(0).findViewById(R.id.name) == null);
        assertEquals(app().getString(R.string.no_data), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void filterNarrowsTheListAndResetWidensIt() {
        TeachingPlanFragment fragment = plansTab("teacher");
        click(fragment.getView().findViewById(R.id.filter));
        FilterDialog filter = waitForShown(fragment, FilterDialog.class);
        // The choices panel shows only once they have loaded; the class-times input stays hidden
        // in this dialog.
        waitFor("choices", () -> filter.getView().findViewById(R.id.filter_panel).isShown());
        assertFalse(filter.getView().findViewById(R.id.input_class_times).isShown());
        pick(filter.getView().findViewById(R.id.student), "张小明");
        pick(filter.getView().findViewById(R.id.teaching_date), "2025-03");
        click(filter.getView().findViewById(R.id.confirm));
        RecyclerView list = planList(fragment);
        waitFor("filtered", () -> names(list).equals("有理数的分类与数轴|正数和负数"));
        // The second list request is the one the confirm made, and it carries the chosen student
        // and date.
        Map<String, String> call = server.calls("teacher/preparePage").get(1);
        assertEquals("3001", call.get("studentId"));
        assertEquals("2025-03", call.get("teachDate"));

        // the choices are kept: opening again asks the server nothing and shows the filter set
        click(fragment.getView().findViewById(R.id.filter));
        FilterDialog again = waitForShown(fragment, FilterDialog.class);
        // Still one `prepareSelects` call after reopening, so the choices loaded the first time
        // are reused.
        assertEquals(1, server.calls("teacher/prepareSelects").size());
        assertEquals("张小明", ((SpinnerView) again.getView().findViewById(R.id.student)).getText());
        click(again.getView().findViewById(R.id.reset));
        click(again.getView().findViewById(R.id.confirm));
        waitFor("all plans", () -> server.calls("teacher/preparePage").size() == 3);
        // After reset, the third request carries no `studentId`, so the filter is cleared on the
        // server side too.
        assertNull(server.calls("teacher/preparePage").get(2).get("studentId"));
        waitFor("list", () -> names(list).startsWith("三角形内角和（未完成）"));
    }

    @Test
    public void filterThatCannotLoadShowsLoadFailureAndCloses() {
        TeachingPlanFragment fragment = plansTab("teacher");
        // Changing the user's id on the server makes the server no longer match the logged-in
        // user, so loading the choices fails.
        server.store().user("teacher").addProperty("id", 9101);   // the session ends on the server
        click(fragment.getView().findViewById(R.id.filter));
        FilterDialog filter = waitForShown(fragment, FilterDialog.class);
        waitFor("failure", () -> filter.getView().findViewById(R.id.result_message).isShown());
        assertEquals(app().getString(R.string.load_failure),
                ((TextView) filter.getView().findViewById(R.id.result_message)).getText().toString());
        // The failure message takes the place of the choices panel.
        assertFalse(filter.getView().findViewById(R.id.filter_panel).isShown());
        // The dialog closes on its own; 1300 ms is enough for that delay in this test.
        settle(1300);
        assertNull(shown(fragment, FilterDialog.class));
    }

    /** The chapter rows of an expanded plan's timeline. */
    static ViewGroup chapters(View row) {
        // Shown once the plan's details have loaded after the date button is tapped.
        return row.findViewById(R.id.chapter_container);
    }

    @Test
    public void planExpandsToItsChaptersAndARecordedChapterOpensItsPlayer() {
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);
        // Plans without a test recording show no date button, so they cannot expand.
        assertFalse(row(list, "整式").findViewById(R.id.teach_date_test).isShown());
        click(row(list, "有理数的加法").findViewById(R.id.teach_date_test));
        waitFor("timeline", () -> row(list, "有理数的加法").findViewById(R.id.detail).isShown());
        // The expansion loads the plan's class details by the plan's id.
        assertEquals("2004", server.calls("teacher/attendClassPractice/classDetails").get(0).get("classId"));
        ViewGroup chapters = chapters(row(list, "有理数的加法"));
        assertEquals(4, chapters.getChildCount());
        assertEquals("有理数的加法-2", ((TextView) chapters.getChildAt(1).findViewById(R.id.title)).getText().toString());
        click(chapters.getChildAt(1));
        TestRecordChapterActivity player = nextActivity(TestRecordChapterActivity.class);
        // The player is started with the plan and the plan's full chapter list in its intent, not
        // just the tapped chapter.
        assertEquals(2004, TestRecordChapterActivity.getTeachingPlan(player.getIntent()).getId());
        assertEquals(4, TestRecordChapterActivity.getChapters(player.getIntent()).size());

        // a plan the server refuses: its message, and the spinner goes
        server.store().find("plans", "id", 2008).addProperty("userId", 104);
        click(row(list, "有理数的加减法").findViewById(R.id.teach_date_test));
        ResultIndicator refused = waitForShown(fragment, ResultIndicator.class);
        TextView message = refused.getView().findViewById(R.id.result_message);
        // The shown text is the server's refusal message, waited for because the indicator first
        // shows progress.
        waitFor("refusal", () -> message.isShown() && "没有这个教案".contentEquals(message.getText()));
        // As with the filter failure, the indicator removes itself after its delay.
        settle(1300);
        assertNull(shown(fragment, ResultIndicator.class));
    }

    @Test
    public void bothPhotoChaptersOfAPartShow() {
        // Plan 2004 normally gives four chapter rows; two photo chapters copied from the first
        // entry are added to the end of its practice list.
        JsonArray practice = server.store().find("plans", "id", 2004).getAsJsonArray("practice");
        for (int n = 1; n <= 2; n++) {
            JsonObject photo = practice.get(0).getAsJsonObject().deepCopy();
            photo.addProperty("id", "photo_" + n);
            photo.addProperty("name", "有理数的加法-1-" + n);
            photo.addProperty("photo", true);
            practice.add(photo);
        }
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);
        click(row(list, "有理数的加法").findViewById(R.id.teach_date_test));
        waitFor("timeline", () -> row(list, "有理数的加法").findViewById(R.id.detail).isShown());
        ViewGroup chapters = chapters(row(list, "有理数的加法"));
        // Four chapters plus the two photo chapters give six rows.
        assertEquals(6, chapters.getChildCount());
        // Both photo chapters come straight after the chapter they were copied from, at rows 1 and
        // 2, not at the end where they were appended.
        assertEquals("有理数的加法-1-1", ((TextView) chapters.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("有理数的加法-1-2", ((TextView) chapters.getChildAt(2).findViewById(R.id.title)).getText().toString());
    }

    /** A user's swipe to the left over the row's card, which opens its record buttons. */
    static void slideOpen(View row) {
        // Only the sliding card is touched, not the whole row.
        View slide = row.findViewById(R.id.slide_view);
        long t = SystemClock.uptimeMillis();
        // Starts 20 px from the card's right edge at mid-height.
        float x = slide.getWidth() - 20, y = slide.getHeight() / 2f;
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves of 10 px carry the pointer 400 px left, with event times from t+20 to t+800.
        for (int dx = 10; dx <= 400; dx += 10) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t + dx * 2, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Lets the card finish settling open or shut before the caller checks the buttons.
        settle(500);
    }

    /** The screen the app started last, or null; forgets it. */
    static String started() {
        // `getNextStartedActivity` removes the intent it returns, so each call sees an earlier
        // start only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The short class name is relative to the package, so it starts with a dot, as the
        // expected values do.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Answers the no-pen dialog the button opened: cancel stays, connect opens the pens screen. */
    static void answerNoDevice(TeachingPlanFragment fragment, boolean connect) {
        NoDeviceIndicator noDevice = waitForShown(fragment, NoDeviceIndicator.class);
        while (started() != null) ;
        click(noDevice.getView().findViewById(connect ? R.id.connect_now : R.id.cancel_connect));
        assertNull(shown(fragment, NoDeviceIndicator.class));
        // Cancel starts nothing, and connect starts the device screen.
        assertEquals(connect ? ".activity.DeviceActivity" : null, started());
    }

    @Test
    public void recordButtonsFirstCheckThePen() {
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);

        // a printed plan not yet taught slides open: record, test record
        View row = row(list, "有理数的减法");
        // The record buttons stay hidden until the card is slid open.
        assertFalse(row.findViewById(R.id.record).isShown());
        slideOpen(row);
        assertTrue(row.findViewById(R.id.record).isShown());
        click(row.findViewById(R.id.record));
        // With no pen connected, both record buttons open the no-pen dialog first.
        answerNoDevice(fragment, false);
        click(row.findViewById(R.id.test_record));
        answerNoDevice(fragment, true);

        // a taught plan does not slide
        scrollToEnd(list);
        // The taught plan is on page 2, so the second page has to load before its row can be
        // found.
        waitFor("page 2", () -> list.getAdapter().getItemCount() - 1 == 13);
        View taught = row(list, "有理数的分类与数轴");
        slideOpen(taught);
        // A taught plan's card does not open, so its record button stays hidden after the swipe.
        assertFalse(taught.findViewById(R.id.record).isShown());

        // a part of the plan not recorded in its test recording: record that part
        JsonObject plan = server.store().find("plans", "id", 2004);
        // Removing practice entry 2 leaves chapter 3 without a recording, while the timeline still
        // lists it at row 2.
        plan.getAsJsonArray("practice").remove(2);
        click(row(list, "有理数的加法").findViewById(R.id.teach_date_test));
        waitFor("timeline", () -> row(list, "有理数的加法").findViewById(R.id.detail).isShown());
        ViewGroup chapters = chapters(row(list, "有理数的加法"));
        assertEquals("有理数的加法-3", ((TextView) chapters.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // Tapping that chapter starts recording it, so it checks for the pen instead of opening
        // the player.
        click(chapters.getChildAt(2));
        answerNoDevice(fragment, false);
    }

    @Test
    public void tappingAPlanPreviewsIt() {
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);
        // not printed: the lesson's details
        View unfinished = row(list, "有理数混合运算（未完成）");
        // The unprinted mark is shown on an unfinished plan.
        assertTrue(unfinished.findViewById(R.id.un_print).isShown());
        click(unfinished.findViewById(R.id.name));
        LessonDetailActivity detail = nextActivity(LessonDetailActivity.class);
        // The details screen asks the server for the plan by its id, 2012.
        assertEquals("2012", server.calls("teacher/prepare/details").get(0).get("prepareId"));
        // The details screen stays open after its request, rather than closing on a failure.
        assertFalse(detail.isFinishing());

        // printed: its parts, made ready from the printed pages; the record icon checks the pen
        click(row(list, "有理数的减法").findViewById(R.id.name));
        TeachingPlanActivity plan = nextActivity(TeachingPlanActivity.class);
        RecyclerView parts = plan.findViewById(R.id.teaching_plan_parts);
        // The printed plan has two parts, and the first part's image is loaded from its printed
        // pages.
        assertEquals(2, parts.getAdapter().getItemCount());
        assertNotNull(((ImageView) parts.getChildAt(0).findViewById(R.id.image)).getDrawable());
        click(plan, R.id.right);
        // The record icon on the plan screen opens the same no-pen dialog, this time in that
        // activity.
        assertNotNull(fragment(plan, NoDeviceIndicator.class));
    }

    /** The list in the subordinates' panel. */
    static RecyclerView subordinateList(TeachingPlanFragment fragment) {
        // Searched inside the panel, because the own list uses the same id.
        return fragment.getView().findViewById(R.id.subordinate_container).findViewById(R.id.teaching_list);
    }

    @Test
    public void subordinateButtonSlidesToTheirPlansAndBack() {
        // Eight copies of plan 2101 with new ids from 2201 to 2208 and distinct dates let the
        // subordinates' list reach a second page.
        for (int i = 1; i <= 8; i++) {
            JsonObject copy = server.store().find("plans", "id", 2101).deepCopy();
            copy.addProperty("id", 2200 + i);
            copy.addProperty("teachDate", "2025-02-0" + i);
            server.store().table("plans").add(copy);
        }
        TeachingPlanFragment fragment = plansTab("teacher");
        View panel = fragment.getView().findViewById(R.id.subordinate_container);
        View own = planList(fragment);
        // At the start the panel sits more than half its width off to the left.
        assertTrue(panel.getTranslationX() < -panel.getWidth() / 2f);
        // The subordinates' plans load at the same time as the own ones, before the panel is
        // shown.
        waitFor("their plans", () -> names(subordinateList(fragment)).startsWith("济南的冬天|春"));

        click(fragment.getView().findViewById(R.id.subordinate));
        settle(1000);
        // After the slide, the panel is at 0 and the own list's container has moved more than half
        // its width right.
        assertEquals(0f, panel.getTranslationX(), 0f);
        assertTrue(((View) own.getParent()).getTranslationX() > own.getWidth() / 2f);
        assertEquals(app().getString(R.string.subordinate_teaching_plan),
                ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());

        // their plans come in pages of ten too
        scrollToEnd(subordinateList(fragment));
        // Scrolling to the end of their list makes a second `subPreparePage` request, for page 2.
        waitFor("their page 2", () -> server.calls("teacher/subPreparePage").size() == 2);
        assertEquals("2", server.calls("teacher/subPreparePage").get(1).get("pageNum"));

        // The title bar's right button slides both views back and shows the subordinate button
        // again.
        click(fragment.getView().findViewById(R.id.right));
        settle(1000);
        assertTrue(panel.getTranslationX() < -panel.getWidth() / 2f);
        assertEquals(0f, ((View) own.getParent()).getTranslationX(), 0f);
        assertTrue(fragment.getView().findViewById(R.id.subordinate).isShown());
    }

    @Test
    public void screenshotsOfAnExpandedPlanOpenInTheViewer() {
        // every chapter but the first has its screenshot
        JsonArray practice = server.store().find("plans", "id", 2004).getAsJsonArray("practice");
        // Index 0 is skipped, so every chapter but the first gets a screenshot taken from its own
        // image URL.
        for (int i = 1; i < practice.size(); i++) {
            JsonObject c = practice.get(i).getAsJsonObject();
            c.addProperty("screenshots", c.get("imgUrl").getAsString());
        }
        TeachingPlanFragment fragment = plansTab("teacher");
        RecyclerView list = planList(fragment);
        // a plan without screenshots offers no viewer
        click(row(list, "有理数的加减法").findViewById(R.id.teach_date_test));
        waitFor("its timeline", () -> row(list, "有理数的加减法").findViewById(R.id.detail).isShown());
        // Plan 2008 still has no screenshots, so its viewer button is gone, not just hidden.
        assertEquals(View.GONE, row(list, "有理数的加减法").findViewById(R.id.view_record_image).getVisibility());

        click(row(list, "有理数的加法").findViewById(R.id.teach_date_test));
        waitFor("timeline", () -> row(list, "有理数的加法").findViewById(R.id.detail).isShown());
        click(row(list, "有理数的加法").findViewById(R.id.view_record_image));

        ShotsViewer viewer = waitForShown(fragment, ShotsViewer.class);
        ViewPager pager = viewer.getView().findViewById(R.id.view_pager);
        // One page per chapter with a screenshot; n practice entries give n−1 pages.
        assertEquals(practice.size() - 1, pager.getAdapter().getCount());
        ImageView shot = pager.getChildAt(0).findViewById(R.id.photo_view);
        // The image loads after the viewer opens, and the loader is hidden once it has.
        waitFor("screenshot", () -> shot.getDrawable() != null);
        assertFalse(pager.getChildAt(0).findViewById(R.id.loader_view).isShown());
        click(viewer.getView().findViewById(R.id.close));
        // Close removes the viewer at once, with no delay.
        assertNull(shown(fragment, ShotsViewer.class));
    }

    @Test
    public void firstRunGuidesThenEachPromptOnce() {
        // A deleted class on the user's record on the server is what makes the last prompt, the
        // deleted-classes dialog, appear.
        JsonObject deleted = new JsonObject();
        deleted.addProperty("id", 7009);
        deleted.addProperty("name", "旧的复习课");
        JsonArray delClass = new JsonArray();
        delClass.add(deleted);
        server.store().user("teacher").add("delClass", delClass);
        // No guides are marked here, so this is a first run and the guide opens by itself.
        HomeActivity home = logIn("teacher");
        TeachingPlanFragment fragment = fragment(home, TeachingPlanFragment.class);
        GuideConfig guide = App.getInstance().getGuideConfig();

        // the guide's steps: the subordinates (the teacher has one), details, record, filter
        TeachingPlanGuideIndicator steps = waitForShown(fragment, TeachingPlanGuideIndicator.class);
        TextView message = steps.getView().findViewById(R.id.guide_message);
        assertEquals("查看下属教案", message.getText().toString());
        // Each close moves to the next step; `isAll()` stays false until the last step is on
        // screen.
        for (String step : new String[]{"点击查看详情", "左滑开始录制", "筛选教案条件"}) {
            assertFalse(guide.material.isAll());
            click(steps.getView().findViewById(R.id.guide_close));
            assertEquals(step, message.getText().toString());
        }
        assertTrue(guide.material.isAll());
        click(steps.getView().findViewById(R.id.guide_close));

        // then one prompt per closing: AI, eye care, instructions, the deleted classes
        ConfirmIndicator ai = waitForShown(fragment, ConfirmIndicator.class);
        // Showing a prompt records it at once, before the user answers.
        assertTrue(guide.teaching.hasAi());
        while (started() != null) ;
        click(ai.getView().findViewById(R.id.confirm));
        assertEquals(".ai.activity.AiWelcomActivity", started());
        EyeIndicator eye = waitForShown(fragment, EyeIndicator.class);
        assertTrue(guide.teaching.isEye());
        click(eye.getView().findViewById(R.id.cancel));
        InstructionIndicator instruction = waitForShown(fragment, InstructionIndicator.class);
        assertTrue(guide.teaching.isInstruction());
        click(instruction.getView().findViewById(R.id.confirm));
        assertEquals(".activity.InstructionActivity", started());
        DelClassDialog classes = waitForShown(fragment, DelClassDialog.class);
        RecyclerView rows = classes.getView().findViewById(R.id.del_class_recycler);
        // Each deleted class is listed by its name inside book-title marks.
        assertEquals("《旧的复习课》", ((TextView) rows.getChildAt(0).findViewById(R.id.del_name)).getText().toString());
        click(classes.getView().findViewById(R.id.del_class_confirm));
        assertNull(shown(fragment, DelClassDialog.class));

        // remembered: a filter closed later opens none of them
        click(fragment.getView().findViewById(R.id.filter));
        // Closing the filter runs the same chain as before, but every prompt is now recorded, so
        // none opens.
        click(waitForShown(fragment, FilterDialog.class).getView().findViewById(R.id.close));
        idle();
        for (Class<? extends Fragment> type : Arrays.asList(TeachingPlanGuideIndicator.class,
                ConfirmIndicator.class, EyeIndicator.class, InstructionIndicator.class, DelClassDialog.class)) {
            assertNull(type.getSimpleName(), shown(fragment, type));
        }
    }

    @Test
    public void theManualsPromptOpensTheManual() throws Exception {
        // Only the manual prompt is left unmarked, so it is the one that opens after login.
        guidesSeenUpToTheManual();
        TeachingPlanFragment fragment = fragment(logIn("teacher"), TeachingPlanFragment.class);
        click(waitForShown(fragment, InstructionIndicator.class).getView().findViewById(R.id.confirm));
        InstructionActivity manual = nextActivity(InstructionActivity.class);
        // The manual screen loads its page into the `WebView`, and the shadow keeps the last URL
        // loaded.
        String url = shadowOf((WebView) manual.findViewById(R.id.content)).getLastLoadedUrl();
        // a teacher (type 1) reads type 3, from the server the user's baseUrl names
        assertEquals(server.url() + "share/manual/manual.html?type=3", url);
        // The URL points at the harness's server, so the page is fetched for real and checked for
        // the manual's title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("教师使用手册"));
        }
    }
}
