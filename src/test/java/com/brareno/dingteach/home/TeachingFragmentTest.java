/*
 * Checks the teacher's class-record tab: paging by ten, the overdue-homework dialog, the filter
 * dialog and the request it sends, expanding a class into chapter rows that each open a chapter
 * screen, and the test-result and homework buttons. Tests change the server store before
 * teachingTab logs in, so the first load already sees the changed records. Row lookups and waits
 * come from TeachingPlanFragmentTest, and class counts are taken as the item count minus one.
 */
package com.brareno.dingteach.home;

import static com.brareno.dingteach.home.TeachingPlanFragmentTest.names;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.pick;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.row;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.scrollToEnd;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.shown;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.HomeworkCreatorActivity;
import com.brareno.dingteach.activity.HomeworkResultActivity;
import com.brareno.dingteach.activity.TestResultActivity;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.UnfinishHomeworkIndicator;
import com.brareno.dingteach.fragment.TeachingFragment;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.widget.SlideView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;

public class TeachingFragmentTest extends AppHarness {

    /**
     * Logs in as a teacher with guides seen, selects tab 1, and returns once the list shows at
     * least one class name.
     */
    private TeachingFragment teachingTab() {
        TeachingPlanFragmentTest.guidesSeen();
        HomeActivity home = logIn("teacher");
        HomeActivityTest.select(home, 1);
        TeachingFragment fragment = fragment(home, TeachingFragment.class);
        waitFor("classes", () -> names(list(fragment)).length() > 0);
        return fragment;
    }

    public static RecyclerView list(TeachingFragment fragment) {
        return fragment.getView().findViewById(R.id.teaching_list);
    }

    @Test
    public void classesInPagesOfTenAndTheOverdueHomework() {
        // Nine copies of class 7001 with ids 7101 to 7109; the 12 classes in all fill page 1 with
        // ten and page 2 with the last two.
        for (int i = 1; i <= 9; i++) {
            JsonObject copy = server.store().find("teachings", "id", 7001).deepCopy();
            copy.addProperty("id", 7100 + i);
            // i stays at 9 or less, so one digit completes the day field.
            copy.addProperty("createAt", "2025-02-0" + i + " 16:00:00");
            copy.addProperty("name", "旧课" + i);
            server.store().table("teachings").add(copy);
        }
        TeachingFragment fragment = teachingTab();

        // The overdue-homework dialog opens by itself once the classes load and is confirmed
        // before the list is checked.
        UnfinishHomeworkIndicator overdue = waitForShown(fragment, UnfinishHomeworkIndicator.class);
        RecyclerView homeworks = overdue.getView().findViewById(R.id.recycler_view);
        assertEquals("正数和负数 课后作业", ((TextView) homeworks.getChildAt(0).findViewById(R.id.homework_name)).getText().toString());
        click(overdue.getView().findViewById(R.id.confirm));
        assertNull(shown(fragment, UnfinishHomeworkIndicator.class));

        RecyclerView list = list(fragment);
        // The subtraction leaves out the one row the list holds beyond the classes.
        assertEquals(10, list.getAdapter().getItemCount() - 1);
        scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() - 1 == 12);
        // The first copy is expected among the rows once page 2 has loaded.
        row(list, "旧课1");
    }

    @Test
    public void filterNarrowsTheClassesWithTrimmedClassTimes() {
        TeachingFragment fragment = teachingTab();
        click(fragment.getView().findViewById(R.id.filter));
        FilterDialog filter = waitForShown(fragment, FilterDialog.class);
        // The choices arrive by request, so the panel is waited for before a student is picked.
        waitFor("choices", () -> filter.getView().findViewById(R.id.filter_panel).isShown());
        pick(filter.getView().findViewById(R.id.student), "李小红");
        TextView times = filter.getView().findViewById(R.id.input_class_times);
        // Spaces around the number are trimmed, so the request carries just 1.
        times.setText(" 1 ");
        click(filter.getView().findViewById(R.id.confirm));
        waitFor("filtered", () -> server.calls("teacher/classPage").size() == 2);
        Map<String, String> call = server.calls("teacher/classPage").get(1);
        // The picked student's id goes out as studentId, and the choices were fetched once, as the
        // classSelects count checks.
        assertEquals("3002", call.get("studentId"));
        assertEquals("1", call.get("classTimes"));
        assertEquals(1, server.calls("teacher/classSelects").size());
        waitFor("one class", () -> list(fragment).getAdapter().getItemCount() - 1 == 1);

        // class times of spaces only are no filter
        click(fragment.getView().findViewById(R.id.filter));
        FilterDialog again = waitForShown(fragment, FilterDialog.class);
        ((TextView) again.getView().findViewById(R.id.input_class_times)).setText("  ");
        click(again.getView().findViewById(R.id.confirm));
        waitFor("again", () -> server.calls("teacher/classPage").size() == 3);
        // Blank class times send no classTimes at all, while the student picked earlier stays in
        // the new request.
        assertNull(server.calls("teacher/classPage").get(2).get("classTimes"));
        assertEquals("3002", server.calls("teacher/classPage").get(2).get("studentId"));
    }

    /** The class intent the app started last: its screen and chapter. */
    static String startedChapter() {
        // Takes the next started intent off Robolectric's queue and returns its short class name,
        // the chapter extra and, only when present, the split index, for example
        // .activity.ChapterSplitActivity 1_2 0.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("key-chapter-id")
                + (intent.hasExtra("key-split-index-id") ? " " + intent.getIntExtra("key-split-index-id", -1) : "");
    }

    @Test
    public void classExpandsToItsChaptersEachOpeningItsScreen() {
        // The second detail of class 7002 is marked merged and the third gets one split with the
        // same creation time and videos, so the three chapter rows open three different screens.
        JsonArray details = server.store().find("teachings", "id", 7002).getAsJsonArray("details");
        details.get(1).getAsJsonObject().addProperty("merge", true);
        JsonObject split = new JsonObject();
        split.addProperty("name", "前半");
        split.addProperty("createAt", details.get(2).getAsJsonObject().get("createAt").getAsLong());
        split.add("videos", details.get(2).getAsJsonObject().get("videos"));
        JsonArray splits = new JsonArray();
        splits.add(split);
        details.get(2).getAsJsonObject().add("splitVideos", splits);
        TeachingFragment fragment = teachingTab();
        RecyclerView list = list(fragment);

        // Tapping the slide view's content expands the row; its chapter area shows after
        // classDetails is called with the class id.
        click(((SlideView) row(list, "正数和负数").findViewById(R.id.slide_view)).getContent());
        waitFor("chapters", () -> row(list, "正数和负数").findViewById(R.id.detail).isShown());
        assertEquals("7002", server.calls("teacher/classDetails").get(0).get("classId"));
        ViewGroup chapters = TeachingPlanFragmentTest.chapters(row(list, "正数和负数"));
        assertEquals(3, chapters.getChildCount());
        // A split chapter's title is the chapter name, a hyphen, the split name and a bracketed
        // marker.
        assertEquals(details.get(2).getAsJsonObject().get("name").getAsString() + "-前半（拆分）", ((TextView) chapters.getChildAt(2).findViewById(R.id.title)).getText().toString());
        while (TeachingPlanFragmentTest.started() != null) ;
        click(chapters.getChildAt(0));
        assertEquals(".activity.ChapterActivity 1_0", startedChapter());
        click(chapters.getChildAt(1));
        assertEquals(".activity.ChapterMergeActivity 1_1", startedChapter());
        click(chapters.getChildAt(2));
        // Only the split row's intent carries a split index, here 0, the position of its one
        // split.
        assertEquals(".activity.ChapterSplitActivity 1_2 0", startedChapter());
    }

    @Test
    public void resultButtonsOpenTheResultsOrTheHomeworkCreator() {
        // Renamed before logIn, so the list shows the new name that the rows below are looked up
        // by.
        server.store().find("teachings", "id", 7001).addProperty("name", "正数和负数（测试）");
        TeachingFragment fragment = teachingTab();
        RecyclerView list = list(fragment);
        // The overdue-homework dialog is closed before any row is tapped.
        click(waitForShown(fragment, UnfinishHomeworkIndicator.class).getView().findViewById(R.id.close));

        click(row(list, "正数和负数（测试）").findViewById(R.id.test_result));
        TestResultActivity test = nextActivity(TestResultActivity.class);
        // The result request carries the class's test record id, and the screen then shows score
        // and subject.
        assertEquals("7501", server.calls("teacher/getOuterPaperResult").get(0).get("testRecordId"));
        assertEquals("80分", text(test, R.id.test_score));
        assertEquals("测试科目：数学", text(test, R.id.test_subject));

        click(row(list, "正数和负数（测试）").findViewById(R.id.homework_opt));
        HomeworkCreatorActivity creator = nextActivity(HomeworkCreatorActivity.class);
        // The creator gets the whole class as a Parcelable under key-teaching, here with id 7001.
        assertEquals(7001, ((Teaching) creator.getIntent().getParcelableExtra("key-teaching")).getId());

        // a result the server refuses: the error, and no screen
        JsonObject homework = server.store().find("homeworks", "id", 7602);
        // With the homework record removed the server refuses the result request; the object is
        // kept so it can be put back.
        server.store().table("homeworks").remove(homework);
        while (TeachingPlanFragmentTest.started() != null) ;
        click(row(list, "有理数的分类与数轴").findViewById(R.id.homework_opt));
        ResultIndicator refused = waitForShown(fragment, ResultIndicator.class);
        TextView message = refused.getView().findViewById(R.id.result_message);
        // The error must equal the server_error string, and started returning null after the drain
        // shows no screen was opened.
        waitFor("refusal", () -> message.isShown() && app().getString(R.string.server_error).contentEquals(message.getText()));
        assertNull(TeachingPlanFragmentTest.started());

        // Putting the record back lets the repeated tap open the homework result.
        server.store().table("homeworks").add(homework);
        TeachingPlanFragmentTest.settle(3000);
        click(row(list, "有理数的分类与数轴").findViewById(R.id.homework_opt));
        HomeworkResultActivity result = nextActivity(HomeworkResultActivity.class);
        assertEquals("90分", text(result, R.id.test_score));
    }
}
