/*
 * Walks a teacher through homework and result screens from the teaching tab against the test
 * server, checking what each screen shows and what the server stores. In the creator, the app asks
 * its web page for the chosen questions by loading a javascript: URL that logs a reply prefixed
 * with "<-->". The test plays the page by passing console messages with that prefix to the web
 * view's chrome client. Class rows are picked by index, and each check of a row's label comes
 * before tapping it, so a test fails at the first wrong row.
 */
package com.brareno.dingteach.homework;

import static com.brareno.dingteach.chapter.ChapterTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.chapter.ChapterTest;
import com.brareno.dingteach.activity.HomeworkCreatorActivity;
import com.brareno.dingteach.activity.HomeworkPublisherActivity;
import com.brareno.dingteach.activity.HomeworkResultActivity;
import com.brareno.dingteach.activity.HomeworkResultDetailActivity;
import com.brareno.dingteach.activity.TestResultActivity;
import com.brareno.dingteach.activity.TestResultDetailActivity;
import com.brareno.dingteach.dialog.guide.TestGuideIndicator;
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.testing.AppHarness;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/**
 * Homework after a class, and the results of homework and tests, from the teaching tab.
 */
public class HomeworkTest extends AppHarness {

    @Test
    public void createHomework() {
        // Class rows are counted from the top. Row 2 is attend class 7001, the id sent to the
        // creator page below and looked up in the store at the end.
        HomeActivity home = logIn("teacher");
        // the oldest class has no homework yet
        View row = ChapterTest.classRow(home, 2);
        assertEquals(app().getString(R.string.homework_create), ChapterTest.text(row, R.id.homework_opt_label));
        click(row.findViewById(R.id.homework_opt));
        HomeworkCreatorActivity creator = nextActivity(HomeworkCreatorActivity.class);
        WebView web = creator.findViewById(R.id.web_view);
        // Only the prefix is compared, because the token is read from the user manager at run time
        // and the URL may carry more after AppType.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "web/homework/create.html?attendClassId=7001&token="
                + UserManager.getInstance().getToken() + "&type=1&AppType=12"));

        // next step asks the page for its choice; the test plays the page
        click(creator, R.id.right);
        // The app sends this script instead of reading the page directly; the page's console
        // output is its only answer.
        assertEquals("javascript:console.log('<-->' + JSON.stringify(getTestArray()))", shadowOf(web).getLastLoadedUrl());
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        // An empty question array is refused: a failure indicator shows and no publisher screen
        // opens.
        page.onConsoleMessage(new ConsoleMessage("<-->[]", "", 0, ConsoleMessage.MessageLevel.LOG));
        assertEquals("获取随堂练内容失败，请重试！", ChapterTest.text(waitForDialog(creator, ResultIndicator.class).getView(), R.id.result_message));
        // Lets the failure indicator's time pass before the page answers a second time.
        later(1300);
        // Two question ids in the page's reply are enough to open the publisher. It shows the
        // paper name and "publish now" as the default time.
        page.onConsoleMessage(new ConsoleMessage("<-->[\"60001\",\"60004\"]", "", 0, ConsoleMessage.MessageLevel.LOG));
        HomeworkPublisherActivity publisher = nextActivity(HomeworkPublisherActivity.class);
        assertEquals("正数和负数随堂练", text(publisher, R.id.paper_name));
        assertEquals("立即发布", text(publisher, R.id.publish_datetime));

        // published a year later, after its deadline: the server refuses
        pickYear(publisher, R.id.publish_datetime_layout, 1);
        click(publisher, R.id.confirm_create_paper);
        waitFor("the refusal", () -> fragment(publisher, ResultIndicator.class) != null
                && "结束时间必须晚于开始时间".equals(ChapterTest.text(fragment(publisher, ResultIndicator.class).getView(), R.id.result_message)));
        later(1300);
        // the deadline two years on, parents told
        pickYear(publisher, R.id.deadline_layout, 2);
        click(publisher, R.id.notification_parent_yes);
        click(publisher, R.id.confirm_create_paper);
        // The store row is found by teachingId, which holds the attendClassId from the creator
        // URL.
        waitFor("the homework", () -> server.store().find("homeworks", "teachingId", 7001) != null);
        JsonObject homework = server.store().find("homeworks", "teachingId", 7001);
        assertEquals("正数和负数随堂练", homework.get("name").getAsString());
        // Begin and end are stored as exactly the text the publisher shows, so the shown format
        // and the stored format must agree.
        assertEquals(text(publisher, R.id.publish_datetime), homework.get("begin").getAsString());
        assertEquals(text(publisher, R.id.deadline), homework.get("end").getAsString());
        assertEquals(1, homework.get("notice").getAsInt());
        // The ids are stored in the order the page sent them, as strings.
        assertEquals("[\"60001\",\"60004\"]", homework.get("questions").toString());

        // back home, the class shows its homework
        waitFor("back home", () -> { later(1300); return shadowOf(app()).peekNextStartedActivity() != null; });
        // The started intent is delivered to the existing home screen instead of building a new
        // one, so the same class row can be checked again.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, shadowOf(app()).getNextStartedActivity());
        waitFor("the homework on its class", () -> app().getString(R.string.homework_no_result)
                .equals(ChapterTest.text(ChapterTest.classRow(home, 2), R.id.homework_opt_label)));
    }

    @Test
    public void homeworkResult() {
        HomeActivity home = logIn("teacher");
        // unfinished homework has no result yet
        assertFalse(classRow(home, 1, R.id.homework_opt_label, R.string.homework_no_result)
                .findViewById(R.id.homework_opt).isEnabled());
        click(classRow(home, 0, R.id.homework_opt_label, R.string.homework_result).findViewById(R.id.homework_opt));
        HomeworkResultActivity result = nextActivity(HomeworkResultActivity.class);
        // The result screen loads the result page for homework 7602. The detail screen below loads
        // the homework page itself, with "result/" dropped from the path.
        assertResult(result, "90分", "作业科目：数学", "测试时间：2025-03-10 17:00:00", "web/homework/result/7602.html");
        click(result, R.id.right);
        assertResult(nextActivity(HomeworkResultDetailActivity.class), "90分", "作业科目：数学", "测试时间：2025-03-10 17:00:00",
                "web/homework/7602.html");
    }

    @Test
    public void testResult() {
        HomeActivity home = logIn("teacher");
        // no paper was set for this class
        assertFalse(classRow(home, 1, R.id.test_result_label, R.string.cmk_no_paper)
                .findViewById(R.id.test_result).isEnabled());
        click(classRow(home, 2, R.id.test_result_label, R.string.cmk_result).findViewById(R.id.test_result));
        TestResultActivity result = nextActivity(TestResultActivity.class);
        // The summary page carries info=1, and the detail page below loads the same path without
        // it.
        assertResult(result, "80分", "测试科目：数学", "测试时间：2025-03-04 19:00:00", "web/test/7501.html?info=1");
        // the first time, a guide points at the paper
        waitForDialog(result, TestGuideIndicator.class);
        click(result, R.id.right);
        assertResult(nextActivity(TestResultDetailActivity.class), "80分", "测试科目：数学", "测试时间：2025-03-04 19:00:00",
                "web/test/7501.html");
    }

    /**
     * The class row, whose label view reads label.
     */
    private static View classRow(HomeActivity home, int row, int labelView, int label) {
        // Fails with a label mismatch rather than a missing view when the row index is off.
        View view = ChapterTest.classRow(home, row);
        assertEquals(app().getString(label), ChapterTest.text(view, labelView));
        return view;
    }

    /**
     * A result screen's score, subject, time and the server page it shows.
     */
    private void assertResult(Activity screen, String score, String subject, String at, String page) {
        // Comparing as lists shows all four values at once when any one differs. The page is the
        // server URL with the given path appended.
        assertEquals(Arrays.asList(score, subject, at, server.url() + page), Arrays.asList(text(screen, R.id.test_score),
                text(screen, R.id.test_subject), text(screen, R.id.test_datetime), loaded(screen)));
    }

    private static String loaded(Activity screen) {
        // Result and detail screens both show their page in the view with id content.
        return shadowOf((WebView) screen.findViewById(R.id.content)).getLastLoadedUrl();
    }

    /**
     * Opens the date picker of a publisher row and moves its year on by years.
     */
    private static void pickYear(HomeworkPublisherActivity publisher, int row, int years) {
        click(publisher, row);
        DateSelector selector = waitForDialog(publisher, DateSelector.class);
        // The year column is taken as the first child of the picker view.
        NumberPicker year = (NumberPicker) ((ViewGroup) selector.getView().findViewById(R.id.datetime_picker_view)).getChildAt(0);
        int old = year.getValue();
        // NumberPicker.setValue does not notify its listener, so the change is passed to the
        // listener by hand. Without that, the selector would confirm the old year.
        year.setValue(old + years);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + years);
        click(selector.getView().findViewById(R.id.confirm));
    }
}
