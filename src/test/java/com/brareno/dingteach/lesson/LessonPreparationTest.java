/*
 * Drives lesson preparation from the home screen's thumb through the lesson form, question picker,
 * review, media screens and unfinished plans against the test server. The screens' web pages run
 * no script. page() plays the page by calling the "app" bridge's WebviewMessage by reflection with
 * an event name and data, and js() reads the last javascript: URL the app loaded to see its
 * answer. The helpers run in the order a user would: openLesson, then fillIn and startNewLesson,
 * then pickSection, then readyWith. Robolectric only records activities started for a result, so
 * result() replays each finished screen's result to its caller. server.calls and server.store show
 * what reached the server.
 */
package com.brareno.dingteach.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LessonActivity;
import com.brareno.dingteach.activity.LessonDetailActivity;
import com.brareno.dingteach.activity.LessonLikeActivity;
import com.brareno.dingteach.activity.LessonMediaActivity2;
import com.brareno.dingteach.activity.LessonMediaSelectActivity;
import com.brareno.dingteach.activity.LessonReadyActivity2;
import com.brareno.dingteach.activity.LessonStartActivity;
import com.brareno.dingteach.activity.LessonUnfinishActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.dialog.LessonFilter;
import com.brareno.dingteach.dialog.LessonReadyIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.widget.SpinnerView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Lesson preparation from the home screen's thumb: the new lesson form, the question picker with
 * its books, points, filter and favourites, the review and save, media, and the unfinished plans.
 * The pages run no script here: a test plays their part through the "app" bridge.
 */
public class LessonPreparationTest extends AppHarness {

    @Test
    public void newLessonTakesItsChoicesToTheQuestionPicker() {
        LessonActivity lesson = openLesson();
        // Two unfinished plans exist at the start; the unfinished list shows the same two rows
        // further down.
        assertEquals("未完成2", text(lesson, R.id.subtitle));
        fillIn(lesson, "新授课");
        // The counts come from the server once student and subject are chosen, so fillIn waits for
        // them before choosing the type.
        assertEquals("备课3次  上课2次", text(lesson, R.id.lesson_count));
        // The date is whatever the selector confirmed by default, so it is read back here and
        // compared on the next screen.
        String date = text(lesson, R.id.lesson_time);

        click(lesson, R.id.confirm);
        LessonStartActivity start = nextActivity(LessonStartActivity.class);
        // The top line puts the plan name in 《》, then four tabs, then the student.
        assertEquals("《有理数复习》\t\t\t\t张小明", text(start, R.id.start_info_top));
        assertEquals("预计上课时间" + date + "\t时长45分钟", text(start, R.id.start_info_bottom));
    }

    @Test
    public void newLessonChecksItsFieldsInOrderAndForgetsThemOnReturn() {
        // Confirm checks one field per tap in a fixed order: student, subject, type, name, time.
        // Each warning appears only once every field before it is filled.
        LessonActivity lesson = openLesson();
        click(lesson, R.id.confirm);
        assertEquals("学生不能为空", warning(lesson));
        choose(lesson.findViewById(R.id.lesson_student), "张小明");
        click(lesson, R.id.confirm);
        assertEquals("科目不能为空", warning(lesson));
        choose(lesson.findViewById(R.id.lesson_subject), "数学");
        click(lesson, R.id.confirm);
        assertEquals("教案类型不能为空", warning(lesson));
        choose(lesson.findViewById(R.id.lesson_class), "新授课");
        click(lesson, R.id.confirm);
        assertEquals("教案名不能为空", warning(lesson));
        type(lesson, R.id.lesson_name, "有理数复习");
        click(lesson, R.id.confirm);
        assertEquals("上课时间不能为空", warning(lesson));
        // With every field filled, confirm opens the question picker.
        pickDate(lesson);
        click(lesson, R.id.confirm);
        click(nextActivity(LessonStartActivity.class), R.id.back);

        // back on the form: it shows nothing chosen, and nothing chosen passes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lesson);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lesson);
        type(lesson, R.id.lesson_name, "有理数复习");
        click(lesson, R.id.confirm);
        assertEquals("学生不能为空", warning(lesson));
    }

    @Test
    public void pickerChoosesBookPointsQuestionsFilterAndFavouritesThenSubmits() {
        LessonStartActivity start = startNewLesson(openLesson(), "复习课");
        pickSection(start);
        SpinnerView points = start.findViewById(R.id.start_point_spinner);
        // The section's first point is chosen as soon as the section is picked.
        assertEquals("正数和负数的概念", points.getText());
        View web = start.findViewById(R.id.start_web);
        waitFor("question page", () -> webOf(web).getLastLoadedUrl() != null);
        // The question page is requested for the chosen point, so its id is the last pointId sent
        // to getResourceUrl.
        assertEquals("5001", last("teacher/prepare/getResourceUrl").get("pointId"));

        choose(points, "用正负数表示相反意义的量");
        // Changing the point pushes the new point's params to the page through
        // receivePrepareParams.
        assertTrue(js(web).contains("receivePrepareParams") && js(web).contains("5002"));
        page(web, "receiveQuestionSelectsFromWebview", "[{\"key\":\"1\",\"value\":\"选择题\"}]");
        // The selection may span points. The count over the submit button follows the number of
        // questions the page reports, here two.
        page(web, "receiveSelectedQuestionFromWebview", "[" + question("60004", "5002") + "," + question("60001", "5001") + "]");
        assertEquals("2", text(start, R.id.subtitle_count));

        // the resource filter narrows the page to the questions a teacher put in from Word
        click(start, R.id.start_filter);
        View filter = waitForDialog(start, LessonFilter.class).getView();
        waitFor("filter", () -> filter.findViewById(R.id.lesson_filter_layout).getVisibility() == View.VISIBLE);
        // The person row stays hidden until a source is chosen; choosing the Word import source
        // shows it.
        assertEquals(View.GONE, filter.findViewById(R.id.lesson_user).getVisibility());
        choose(filter.findViewById(R.id.lesson_org), "Word导入");
        choose(filter.findViewById(R.id.lesson_user), "李明");
        choose(filter.findViewById(R.id.lesson_type), "选择题");
        click(filter.findViewById(R.id.confirm));
        // The params reach the page as JSON inside a quoted script argument, so their quotes
        // arrive escaped. 102 is the id the server gives the person chosen.
        assertTrue(js(web), js(web).contains("wordImportUser\\\":\\\"102") && js(web).contains("errors\\\":\\\"0")
                && js(web).contains("questionTypeId\\\":\\\"1"));

        // favourites: the page gets the chosen questions and adds one
        click(start, R.id.start_like);
        LessonLikeActivity like = nextActivity(LessonLikeActivity.class);
        WebView likeWeb = like.findViewById(R.id.web_view);
        waitFor("favourites page", () -> shadowOf(likeWeb).getLastLoadedUrl() != null);
        assertTrue(shadowOf(likeWeb).getLastLoadedUrl().contains("/web/prepare/collect/select.html?token="));
        // The favourites page asks for the questions already chosen. The app answers through
        // evaluateJavascript, not a loaded URL, which is why a different shadow getter is read
        // here.
        page(likeWeb, "receiveInitSelectedQuestionsFromWebview", "initSelected");
        assertTrue(shadowOf(likeWeb).getLastEvaluatedJavascript().contains("60004"));
        // The page returns the whole selection with 60005 added, not only the new question.
        page(likeWeb, "receiveSelectedQuestionFromWebview",
                "[" + question("60004", "5002") + "," + question("60005", "5002") + "," + question("60001", "5001") + "]");
        click(like, R.id.back);
        // Only once the favourites screen's result is replayed does the picker take the new
        // selection, three questions.
        result(start, like);
        assertEquals("3", text(start, R.id.subtitle_count));

        click(start, R.id.subtitle);
        LessonReadyActivity2 ready = nextActivity(LessonReadyActivity2.class);
        waitFor("pages", () -> ready.findViewById(R.id.item_ready_name) != null);
        // The review opens on its first of two pages.
        assertEquals("1/2", text(ready, R.id.ready_pageNum));
    }

    @Test
    public void theFilterKeepsTheQuestionSourceChosenForANewLesson() {
        LessonStartActivity start = startNewLesson(openLesson(), "新授课");
        pickSection(start);
        click(start, R.id.start_filter);
        View filter = waitForDialog(start, LessonFilter.class).getView();
        waitFor("filter", () -> filter.findViewById(R.id.lesson_filter_layout).getVisibility() == View.VISIBLE);
        choose(filter.findViewById(R.id.lesson_org), "学生拍照搜题");
        click(filter.findViewById(R.id.confirm));
        // The dialog must be gone before it is opened again, or waitForDialog could return the old
        // one.
        waitFor("filter closed", () -> fragment(start, LessonFilter.class) == null);
        click(start, R.id.start_filter);
        View again = waitForDialog(start, LessonFilter.class).getView();
        // The source chosen before is shown again when the filter reopens.
        assertEquals("学生拍照搜题", ((SpinnerView) again.findViewById(R.id.lesson_org)).getText());
    }

    @Test
    public void reviewRemovesAQuestionAndSavesThePlan() {
        LessonReadyActivity2 ready = readyWith(question("60001", "5001"), question("60002", "5001"));
        View web = ready.findViewById(R.id.start_web);
        // The page names the callback it wants, and the app answers by loading a script that calls
        // showQuestions with the chosen ids.
        page(web, "receiveSelectedQuestionsIdsFromWebview", "showQuestions");
        assertTrue(js(web), js(web).startsWith("javascript:showQuestions(") && js(web).contains("60002"));
        page(web, "receiveRemoveQuestionFromWebview", "{\"_id\":\"60002\"}");

        click(ready, R.id.subtitle);
        // Confirming with no option tapped saves the plan as a finished one, saveType 1 below. The
        // home screen opens on its teaching plan page and the review finishes.
        click(waitForDialog(ready, LessonReadyIndicator.class).getView().findViewById(R.id.confirm));
        HomeActivity home = nextActivity(HomeActivity.class);
        assertEquals(HomeActivity.ACTION_GOTO_TEACHING_PLAN_PAGE, home.getIntent().getStringExtra("key-action"));
        assertTrue(ready.isFinishing());

        JsonObject plan = server.store().find("plans", "name", "有理数复习");
        assertEquals(1, plan.get("saveType").getAsInt());
        // Only the question left after the removal is sent, with orderNum counted from 0.
        assertEquals("[{\"dataId\":\"60001\",\"type\":\"3\",\"orderNum\":0}]", last("teacher/prepare/save").get("coursewareJsons"));
        // The plan list is read through the app's own API. This shows the saved plan comes back
        // from the server, not only that it sits in the store.
        List<TeachingPlan> plans = Server.getApi().getTeachingPlans(UserManager.getInstance().getToken(), 1, 10,
                null, null, null, null).blockingFirst().getData().getResults();
        assertTrue(plans.stream().anyMatch(p -> p.getName().equals("有理数复习")));
    }

    @Test
    public void draftKeepsPointMediaGoesToTheUnfinishedListAndDiscardingItDeletesIt() {
        LessonReadyActivity2 ready = readyWith(question("60001", "5001"));
        // media for the point, before the plan exists on the server: they go with the save
        click(ready, R.id.item_ready_media);
        LessonMediaActivity2 media = nextActivity(LessonMediaActivity2.class);
        RecyclerView groups = media.findViewById(R.id.lesson_media_recycler);
        waitFor("media", () -> groups.getChildCount() > 0);
        // The first item of the first media group is chosen.
        click(((RecyclerView) groups.getChildAt(0).findViewById(R.id.adapter_media_recycler)).getChildAt(0).findViewById(R.id.lesson_media_name));
        click(media, R.id.subtitle);
        LessonMediaSelectActivity select = nextActivity(LessonMediaSelectActivity.class);
        click(select, R.id.subtitle);
        confirm(select);
        // Results are replayed innermost first: the select screen to the media screen, then the
        // media screen to the review.
        result(media, select);
        result(ready, media);
        assertEquals("1", text(ready, R.id.item_ready_media_count));
        // opened again, the chosen one is still chosen
        click(ready, R.id.item_ready_media);
        LessonMediaActivity2 again = nextActivity(LessonMediaActivity2.class);
        waitFor("media", () -> ((RecyclerView) again.findViewById(R.id.lesson_media_recycler)).getChildCount() > 0);
        // The reopened media screen starts from the choice held by the review, so its count is
        // already 1.
        assertEquals("1", text(again, R.id.subtitle_count));
        click(again, R.id.back);

        click(ready, R.id.subtitle);
        LessonReadyIndicator save = waitForDialog(ready, LessonReadyIndicator.class);
        // The temporary option saves a draft, and the unfinished list opens in place of the home
        // screen.
        click(save.getView().findViewById(R.id.plan_temporary));
        click(save.getView().findViewById(R.id.confirm));
        LessonUnfinishActivity unfinished = nextActivity(LessonUnfinishActivity.class);
        RecyclerView rows = unfinished.findViewById(R.id.unfinish_recycler);
        // The draft is added to the two plans listed at the start, first in the list.
        waitFor("draft listed", () -> rows.getChildCount() == 3);
        assertEquals("有理数复习", row(rows, 0, R.id.name));
        assertEquals("[{\"pointId\":\"5001\",\"queId\":\"\",\"mediaIds\":[\"8001\"]}]",
                server.store().find("plans", "name", "有理数复习").get("medias").toString());

        // continue it and throw it away: the server forgets it, the form opens again
        click(rows.getChildAt(0).findViewById(R.id.unfinish_btn));
        LessonStartActivity start = nextActivity(LessonStartActivity.class);
        assertEquals("1", text(start, R.id.subtitle_count));
        click(start, R.id.subtitle);
        ready = nextActivity(LessonReadyActivity2.class);
        click(ready, R.id.subtitle);
        save = waitForDialog(ready, LessonReadyIndicator.class);
        // The abandon option deletes the stored plan and opens a fresh lesson form.
        click(save.getView().findViewById(R.id.plan_abandon));
        click(save.getView().findViewById(R.id.confirm));
        nextActivity(LessonActivity.class);
        assertNull(server.store().find("plans", "name", "有理数复习"));
    }

    @Test
    public void mediaForAQuestionAreChosenOrderedTrimmedAndBound() {
        LessonDetailActivity detail = unfinishedDetail(openLesson());
        View web = detail.findViewById(R.id.start_web);
        // The page asks for media for question 60019 of plan 2013. This time the plan exists, so
        // the choice is bound at once rather than held for a save.
        page(web, "receiveSetMultiMediaFromWebview", "{\"_id\":\"60019\"}");
        LessonMediaActivity2 media = nextActivity(LessonMediaActivity2.class);
        RecyclerView groups = media.findViewById(R.id.lesson_media_recycler);
        waitFor("media", () -> groups.getChildCount() > 0);
        // For each of the first three groups, the first item is chosen, then the right arrow moves
        // on to the next group.
        for (int group = 0; group < 3; group++) {
            // Gives the list time to settle after each move before the next group is looked up.
            later(1000);
            // The group is found by adapter position through the layout manager rather than by
            // child index.
            View page = groups.getLayoutManager().findViewByPosition(group);
            RecyclerView items = page.findViewById(R.id.adapter_media_recycler);
            click(items.getChildAt(0).findViewById(R.id.lesson_media_name));
            click(page.findViewById(R.id.lesson_media_right));
        }
        assertEquals("3", text(media, R.id.subtitle_count));

        click(media, R.id.subtitle);
        LessonMediaSelectActivity select = nextActivity(LessonMediaSelectActivity.class);
        RecyclerView chosen = select.findViewById(R.id.lesson_media_recycler);
        assertEquals("内角和撕纸实验", row(chosen, 0, R.id.lesson_media_name));
        // Moving the first row down swaps it with the second; the third row is then deleted. That
        // leaves the second pick first, as 8007,8006 in the bind call shows.
        click(chosen.getChildAt(0).findViewById(R.id.lesson_media_controllor_down));
        click(chosen.getChildAt(2).findViewById(R.id.lesson_media_controllor_del));
        confirm(select);
        // the row now last offers no way down
        assertNotEquals(View.VISIBLE, chosen.getChildAt(1).findViewById(R.id.lesson_media_controllor_down).getVisibility());
        assertEquals("0", text(select, R.id.lesson_media_audio));
        click(select, R.id.subtitle);
        confirm(select);
        result(media, select);
        // Replaying the media screen's result to the detail screen triggers the bind call, which
        // is awaited because it runs off the tap.
        result(detail, media);

        waitFor("bound", () -> !server.calls("teacher/prepare/media/bind").isEmpty());
        // The ids are joined with commas in their final order, and the same order is stored
        // against point 5010 and question 60019.
        assertEquals("8007,8006", last("teacher/prepare/media/bind").get("mediaIds"));
        assertEquals("[{\"pointId\":\"5010\",\"queId\":\"60019\",\"mediaIds\":[\"8007\",\"8006\"]}]",
                server.store().find("plans", "id", "2013").get("medias").toString());
        // The page is told the new media count for the question, as a string.
        assertTrue(js(web).contains("receiveMultiMediaCount") && js(web).contains("\"count\":\"2\""));
    }

    @Test
    public void unfinishedPlansAreListedFilteredContinuedAndShown() {
        LessonActivity lesson = openLesson();
        click(lesson, R.id.subtitle);
        LessonUnfinishActivity unfinished = nextActivity(LessonUnfinishActivity.class);
        RecyclerView rows = unfinished.findViewById(R.id.unfinish_recycler);
        // The list starts with the two unfinished plans the form's subtitle counted.
        waitFor("plans", () -> rows.getChildCount() == 2);
        assertEquals("有理数混合运算（未完成）", row(rows, 1, R.id.name));
        assertEquals("第2次课", row(rows, 1, R.id.class_times));

        click(unfinished, R.id.filter);
        FilterDialog filter = waitForDialog(unfinished, FilterDialog.class);
        ((TextView) filter.getView().findViewById(R.id.input_class_times)).setText("1");
        click(filter.getView().findViewById(R.id.confirm));
        waitFor("filtered", () -> rows.getChildCount() == 1 && row(rows, 0, R.id.name).equals("三角形内角和（未完成）"));

        // continue: the picker opens on the saved point with the saved questions
        click(rows.getChildAt(0).findViewById(R.id.unfinish_btn));
        LessonStartActivity start = nextActivity(LessonStartActivity.class);
        assertEquals("1", text(start, R.id.subtitle_count));
        SpinnerView points = start.findViewById(R.id.start_point_spinner);
        waitFor("points", () -> !points.getText().isEmpty());
        assertEquals("三角形的内角和", points.getText());
        View web = start.findViewById(R.id.start_web);
        waitFor("question page", () -> webOf(web).getLastLoadedUrl() != null);
        // The picker page asks for the plan's saved selection, and the app's answer carries
        // question 60019.
        page(web, "receiveInitSelectedQuestionsFromWebview", "initSelected");
        assertTrue(js(web), js(web).contains("60019"));

        // details of the plan, and continuing from there
        click(rows.getChildAt(0).findViewById(R.id.name));
        LessonDetailActivity detail = nextActivity(LessonDetailActivity.class);
        // The detail header uses the same layout as the picker's: name in 《》, four tabs, then the
        // student.
        assertEquals("《三角形内角和（未完成）》\t\t\t\t黄静", text(detail, R.id.start_info_top));
        waitFor("point page", () -> detail.findViewById(R.id.item_ready_name) != null);
        assertEquals("三角形的内角和", text(detail, R.id.item_ready_name));
        // Continuing from the details opens the picker with the plan's one question counted.
        click(detail, R.id.subtitle);
        assertEquals("1", text(nextActivity(LessonStartActivity.class), R.id.subtitle_count));
    }

    @Test
    public void submitAndMediaNeedAChoiceAndARefusedSaveKeepsThePlanOpen() {
        LessonActivity lesson = openLesson();
        LessonStartActivity start = startNewLesson(lesson, "新授课");
        click(start, R.id.subtitle);
        // With no question chosen, submit only shows a warning and opens nothing.
        assertEquals("请先选择试题", warning(start));
        click(start, R.id.back);

        // a plan taught meanwhile can't be saved: the review stays open
        server.store().find("plans", "id", "2013").addProperty("hasClass", 1);
        LessonDetailActivity detail = unfinishedDetail(lesson);
        click(detail, R.id.item_ready_media);
        LessonMediaActivity2 media = nextActivity(LessonMediaActivity2.class);
        waitFor("media", () -> ((RecyclerView) media.findViewById(R.id.lesson_media_recycler)).getChildCount() > 0);
        click(media, R.id.subtitle);
        // Media submit with nothing chosen shows its own warning.
        assertEquals("请先选择多媒体", warning(media));

        click(detail, R.id.subtitle);
        LessonStartActivity continued = nextActivity(LessonStartActivity.class);
        click(continued, R.id.subtitle);
        LessonReadyActivity2 ready = nextActivity(LessonReadyActivity2.class);
        click(ready, R.id.subtitle);
        click(waitForDialog(ready, LessonReadyIndicator.class).getView().findViewById(R.id.confirm));
        ResultIndicator indicator = waitForDialog(ready, ResultIndicator.class);
        // The refusal arrives as the indicator's message, and the review screen stays open so the
        // plan is not lost.
        waitFor("refusal", () -> "保存异常，请重试".equals(message(indicator)));
        assertTrue(!ready.isFinishing());
    }

    // ---- the screens as a user goes through them ---------------------------------------------

    private LessonActivity openLesson() {
        HomeActivity home = logIn("teacher");
        click(home, R.id.thumb_view);
        LessonActivity lesson = nextActivity(LessonActivity.class);
        // The subtitle becomes visible only once the unfinished count has loaded. Tests read it at
        // once after this.
        waitFor("unfinished count", () -> lesson.findViewById(R.id.subtitle).getVisibility() == View.VISIBLE);
        return lesson;
    }

    private static void fillIn(LessonActivity lesson, String type) {
        choose(lesson.findViewById(R.id.lesson_student), "张小明");
        choose(lesson.findViewById(R.id.lesson_subject), "数学");
        // The session counts appear only once student and subject are chosen. Choosing the type
        // earlier can be lost while they load.
        waitFor("counts", () -> !text(lesson, R.id.lesson_count).isEmpty());
        choose(lesson.findViewById(R.id.lesson_class), type);
        type(lesson, R.id.lesson_name, "有理数复习");
        pickDate(lesson);
    }

    private static void pickDate(LessonActivity lesson) {
        click(lesson, R.id.lesson_time_layout);
        // Confirms the selector's default date without moving any column.
        click(waitForDialog(lesson, DateSelector.class).getView().findViewById(R.id.confirm));
    }

    private static LessonStartActivity startNewLesson(LessonActivity lesson, String type) {
        fillIn(lesson, type);
        click(lesson, R.id.confirm);
        return nextActivity(LessonStartActivity.class);
    }

    /** In the books panel: the first public book, its first chapter, the chapter's first section. */
    private static void pickSection(LessonStartActivity start) {
        RecyclerView books = start.findViewById(R.id.lesson_book_recycler);
        waitFor("books", () -> books.getChildCount() > 0);
        click(books.getChildAt(0).findViewById(R.id.item_lesson_book_name));
        // The book opens into a tree. Row 1 is the first chapter, and tapping it shows its first
        // section in the same row, which is tapped next.
        waitFor("tree", () -> books.getChildAt(0).findViewById(R.id.title) != null);
        click(books.getChildAt(1).findViewById(R.id.title));
        assertEquals("1.1 正数和负数", row(books, 1, R.id.title));
        click(books.getChildAt(1).findViewById(R.id.title));
        // Gives the section tap time before waiting for its points to fill the spinner.
        later(500);
        waitFor("points", () -> !((SpinnerView) start.findViewById(R.id.start_point_spinner)).getText().isEmpty());
    }

    private LessonReadyActivity2 readyWith(String... questions) {
        LessonStartActivity start = startNewLesson(openLesson(), "新授课");
        pickSection(start);
        View web = start.findViewById(R.id.start_web);
        waitFor("question page", () -> webOf(web).getLastLoadedUrl() != null);
        // The questions given reach the picker as one selection message from the page, as the
        // picker's page would send after the user ticks them.
        page(web, "receiveSelectedQuestionFromWebview", "[" + String.join(",", questions) + "]");
        click(start, R.id.subtitle);
        LessonReadyActivity2 ready = nextActivity(LessonReadyActivity2.class);
        waitFor("pages", () -> ready.findViewById(R.id.item_ready_name) != null);
        return ready;
    }

    /** The details of the unfinished plan 2013 (one question, 60019), from the unfinished list. */
    private static LessonDetailActivity unfinishedDetail(LessonActivity lesson) {
        click(lesson, R.id.subtitle);
        RecyclerView rows = nextActivity(LessonUnfinishActivity.class).findViewById(R.id.unfinish_recycler);
        // The wait on two rows keeps the tap from landing on a list still loading; row 0 is plan
        // 2013.
        waitFor("plans", () -> rows.getChildCount() == 2);
        click(rows.getChildAt(0).findViewById(R.id.name));
        LessonDetailActivity detail = nextActivity(LessonDetailActivity.class);
        waitFor("point page", () -> detail.findViewById(R.id.item_ready_name) != null);
        return detail;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String question(String id, String pointId) {
        // Builds a question as the page would report it, with the id in both _id and id and type
        // 3.
        return "{\"_id\":\"" + id + "\",\"id\":\"" + id + "\",\"pointId\":\"" + pointId + "\",\"type\":\"3\"}";
    }

    /** Opens a selector and taps the choice showing text (reopening it until its choices came). */
    private static void choose(SpinnerView spinner, String text) {
        // Each attempt opens the popup afresh, so choices that load late are found on a later try.
        waitFor("choice " + text, () -> {
            click(spinner);
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // The popup is the most recently added window, so its list is looked up in the last
            // window view.
            RecyclerView list = windows.get(windows.size() - 1).findViewById(R.id.spinner_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (text.equals(row(list, i, R.id.text))) {
                    click(list.getChildAt(i));
                    return true;
                }
            }
            // Closes the popup when the text is not there yet, so the next attempt opens a fresh
            // one.
            spinner.hidePopup();
            return false;
        });
    }

    private static String row(RecyclerView list, int index, int id) {
        // The index is a child of the list as laid out, not an adapter position.
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** The page's part: it calls the bridge object "app" with an event and its data. */
    private static void page(View web, String eventName, String eventData) {
        Object bridge = webOf(web).getJavascriptInterface("app");
        try {
            // The bridge's class is only known at run time, so its method is found by name. The
            // whole event travels as one JSON string with eventName and eventData.
            java.lang.reflect.Method method = bridge.getClass().getMethod("WebviewMessage", String.class);
            method.setAccessible(true);
            method.invoke(bridge, new JSONObject().put("eventName", eventName).put("eventData", eventData).toString());
        } catch (ReflectiveOperationException | JSONException e) {
            // A failed call fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        // Lets the main looper run what the bridge posted before the test checks the result.
        idle();
    }

    /** The last script or page the app gave the (X5) web view. */
    private static String js(View web) {
        // The app answers the page by loading javascript: URLs, so the last loaded URL is the last
        // script it sent.
        return webOf(web).getLastLoadedUrl();
    }

    private static org.robolectric.shadows.ShadowWebView webOf(View web) {
        // The X5 web view wraps a system web view, which getView returns, and only that inner view
        // has a Robolectric shadow.
        View view = web instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) web).getView() : web;
        return shadowOf((WebView) view);
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> calls = server.calls(path);
        // The params of the most recent call to the path; this throws when the path was never
        // called.
        return calls.get(calls.size() - 1);
    }

    /** The text of the warning shown, then the time it stays up. */
    private static String warning(FragmentActivity activity) {
        ResultIndicator indicator = waitForDialog(activity, ResultIndicator.class);
        String text = message(indicator);
        // Lets 1300 ms pass after reading so the indicator has gone before the next step shows its
        // own.
        later(1300);
        return text;
    }

    private static String message(ResultIndicator indicator) {
        return ((TextView) indicator.getView().findViewById(R.id.result_message)).getText().toString();
    }

    private static void confirm(FragmentActivity activity) {
        click(waitForDialog(activity, ConfirmIndicator.class).getView().findViewById(R.id.confirm));
    }

    /** What the system does when a screen started for a result finishes. */
    private static void result(Activity caller, Activity finished) {
        // Passes the finished screen's result code and intent to the caller, matched by the intent
        // that started it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    private static void later(long millis) {
        // Moves the main looper's clock on by the given time, running whatever falls due in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
