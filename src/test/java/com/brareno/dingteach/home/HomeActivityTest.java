/*
 * Checks the home screen's tabs for each role and the action intents that switch them or reload
 * their lists. The static helpers are shared with other tests: tabs finds the TabLayout, labels
 * joins the tab titles, select taps a tab and returns the single visible container fragment, and
 * send delivers an action through onNewIntent to the running activity. Tests that check a started
 * screen first empty the queue of started intents, so started afterwards sees only what the action
 * launched.
 */
package com.brareno.dingteach.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.fragment.MyFragment;
import com.brareno.dingteach.fragment.StudentsFragment;
import com.brareno.dingteach.fragment.TeachingFragment;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.testing.AppHarness;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class HomeActivityTest extends AppHarness {

    static TabLayout tabs(HomeActivity home) {
        return home.findViewById(R.id.tab_layout);
    }

    /**
     * For three tabs titled A, B and C this yields A|B|C, a bar before every title but the first.
     */
    static String labels(HomeActivity home) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs(home).getTabCount(); i++) {
            labels.append(i == 0 ? "" : "|").append(tabs(home).getTabAt(i).getText());
        }
        return labels.toString();
    }

    /** Taps the tab; returns the one fragment then shown in the container. */
    public static Fragment select(HomeActivity home, int tab) {
        // idle lets the fragment transaction from the tab change run before the manager is read.
        tabs(home).getTabAt(tab).select();
        idle();
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Tab fragments stay in the container and are hidden rather than removed, so
            // visibility, not presence, picks the shown tab; a second visible one fails the
            // assertion.
            if (f.getId() == R.id.container && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void teacherHasPlansRecordsAndMyTabs() {
        // Guides are marked seen before logIn.
        TeachingPlanFragmentTest.guidesSeen();
        HomeActivity home = logIn("teacher");
        assertEquals("教案|上课记录|我的", labels(home));
        assertTrue(select(home, 1) instanceof TeachingFragment);
        assertTrue(select(home, 2) instanceof MyFragment);
        assertTrue(select(home, 0) instanceof TeachingPlanFragment);

        while (TeachingPlanFragmentTest.started() != null) ;
        // The empty loop above drains the started intents, so started then returns the screen this
        // tap launched.
        click(home, R.id.thumb_view);
        assertEquals(".activity.LessonActivity", TeachingPlanFragmentTest.started());
    }

    @Test
    public void principalKeepsTheStudentsOnTheFirstTab() {
        HomeActivity home = logIn("principal");
        assertEquals("学生|上课记录|我的", labels(home));
        assertTrue(select(home, 0) instanceof StudentsFragment);
        assertTrue(select(home, 2) instanceof MyFragment);
        // Coming back to tab 0 after tab 2 still shows the students page, so the first tab's
        // fragment depends on the role, not only on the index.
        assertTrue(select(home, 0) instanceof StudentsFragment);
    }

    @Test
    public void actionsSentToHomeSwitchTabsAndRefreshLists() {
        TeachingPlanFragmentTest.guidesSeen();
        HomeActivity home = logIn("teacher");
        // Each load of a list sends one request, so the counts show which lists each action
        // reloads.
        waitFor("plans", () -> server.calls("teacher/preparePage").size() == 1);
        assertTrue(select(home, 1) instanceof TeachingFragment);
        waitFor("classes", () -> server.calls("teacher/classPage").size() == 1);

        // Going to the plans page reloads plans only: 2 plan calls, classes still at 1.
        send(home, HomeActivity.ACTION_GOTO_TEACHING_PLAN_PAGE);
        assertEquals(0, tabs(home).getSelectedTabPosition());
        waitFor("plans again", () -> server.calls("teacher/preparePage").size() == 2);

        // Going to the teaching page reloads both lists: plans reach 3 and classes 2.
        send(home, HomeActivity.ACTION_GOTO_TEACHING_PAGE);
        assertEquals(1, tabs(home).getSelectedTabPosition());
        waitFor("both again", () -> server.calls("teacher/preparePage").size() == 3
                && server.calls("teacher/classPage").size() == 2);

        // A refresh reloads only the classes; plans stay at 3.
        send(home, HomeActivity.ACTION_REFRESH_TEACHING);
        waitFor("classes again", () -> server.calls("teacher/classPage").size() == 3);
        assertEquals(3, server.calls("teacher/preparePage").size());

        while (TeachingPlanFragmentTest.started() != null) ;
        // Started intents were drained first, so a null afterwards means the switch to My launched
        // nothing.
        send(home, HomeActivity.ACTION_GOTO_TEACHING_MINE);
        assertEquals(2, tabs(home).getSelectedTabPosition());
        assertFalse(fragment(home, MyFragment.class).isHidden());
        assertEquals(null, TeachingPlanFragmentTest.started());
    }

    /**
     * callActivityOnNewIntent hands the intent to the running activity's onNewIntent instead of
     * creating a new one; idle then runs the tab change and any reloads it posts.
     */
    static void send(HomeActivity home, String action) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, HomeActivity.createIntent(home, action));
        idle();
    }
}
