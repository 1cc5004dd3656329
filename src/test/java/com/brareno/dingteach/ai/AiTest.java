/*
 * Walks the AI class screens against the test server. They cover the student list with paging and
 * search, a student's questions, a photo upload with a chosen reason, deletion, a lesson recorded
 * with a simulated pen, and resuming a recording after the app is killed. The helpers at the end
 * chain the screens. openStudents goes from the My tab through the welcome screen, and
 * openQuestions picks a student. takePhoto runs camera, album and crop, and hands each result back
 * to the screen that asked for it. server.calls keeps each request's parameters in order, and the
 * tests read what was sent from it.
 */
package com.brareno.dingteach.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.CropActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.activity.PrintActivity;
import com.brareno.dingteach.ai.activity.AiPictureTakeActivity;
import com.brareno.dingteach.ai.activity.AiReadyActivity;
import com.brareno.dingteach.ai.activity.AiExamActivity;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.settings.ImagePickerTest;
import com.brareno.dingteach.ai.activity.AiExamComeActivity;
import com.brareno.dingteach.ai.activity.AiRecordActivity;
import com.brareno.dingteach.ai.activity.AiStudentActivity;
import com.brareno.dingteach.ai.activity.AiWelcomActivity;
import com.brareno.dingteach.ai.fragment.TeacherFragment;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.ReasonIndicator;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.paper.PaperHarness;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

/** The AI class from the My tab: students, their questions, a lesson recorded with the pen, the exam. */
public class AiTest extends PaperHarness {

    @Test
    public void chooseAStudent() {
        AiStudentActivity students = openStudents(logIn("teacher"), R.id.welcome_student);
        // the teacher's subject is the one tab
        TabLayout subjects = students.findViewById(R.id.ai_subjects);
        assertEquals(1, subjects.getTabCount());
        assertEquals("数学", subjects.getTabAt(0).getText().toString());
        // 10 a page; a fling to the end loads the next
        RecyclerView list = students.findViewById(R.id.recycler_view);
        // The first page is expected to hold ten students; names counts only bound rows that have
        // a title.
        waitFor("students", () -> names(list).size() == 10);
        assertEquals("张小明", names(list).get(0));
        // flingToNextPage scrolls to the end and waits for another students request; the second
        // request must ask for page 2.
        flingToNextPage(list, "teacher/ai/students");
        waitFor("all", () -> names(list).size() == 11);
        // calls keeps requests in order, so index 1 is the page loaded by the fling.
        assertEquals("2", server.calls("teacher/ai/students").get(1).get("pageNum"));

        // search by name
        click(students, R.id.do_search);
        type(students, R.id.search_text, "李");
        // The list narrows as the text is typed, with no further click, and the last request
        // carries the typed text as studentName.
        waitFor("found", () -> names(list).equals(Collections.singletonList("李小红")));
        assertEquals("李", last(server.calls("teacher/ai/students")).get("studentName"));
        // Clearing the text brings the list back to a full first page of ten.
        type(students, R.id.search_text, "");
        waitFor("all again", () -> names(list).size() == 10);

        // the student's questions
        click(row(list, 0).findViewById(R.id.ai_student));
        AiReadyActivity ready = nextActivity(AiReadyActivity.class);
        // questions waits until two questions are bound before any row is read.
        RecyclerView questions = questions(ready, 2);
        // newest first, each with its reason
        assertEquals("概念不清", ((TextView) row(questions, 0).findViewById(R.id.questions_reason)).getText().toString());
        // The first student's questions are asked for with studentId 3001.
        assertEquals("3001", server.calls("teacher/ai/queImgs").get(0).get("studentId"));
    }

    @Test
    public void theTeachersQuestions() throws IOException {
        AiReadyActivity ready = openQuestions(logIn("teacher"), R.id.welcome_teacher, 0);
        RecyclerView questions = questions(ready, 1);
        // nothing chosen: nothing to record
        click(ready, R.id.right);
        waitForResult(ready, "请先选择试题");

        // print one: the print screen opens with it
        click(row(questions, 0).findViewById(R.id.questions_print));
        PrintActivity print = nextActivity(PrintActivity.class);
        // The printed question reaches the print screen as a parcelable extra under key-question.
        assertEquals("9103", ((AiQuestion) print.getIntent().getParcelableExtra("key-question")).getId());

        // a photo of a wrong question from the album, cropped; cancelling its reason sends nothing
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // One red photo is placed in a Camera album for the image selector to list.
        ImagePickerTest.Photos photos = new ImagePickerTest.Photos();
        photos.add("Camera", Color.RED);
        photos.install();
        TeacherFragment teacher = fragment(ready, TeacherFragment.class);
        takePhoto(ready, teacher);
        ReasonIndicator reasons = waitForChild(teacher, ReasonIndicator.class);
        click(reasons.getView().findViewById(R.id.cancel));
        // Cancel in the reason dialog drops the photo: no upload request reaches the server.
        assertTrue(server.calls("teacher/uploadQueImg").isEmpty());

        // again: a reason must be chosen, then the photo goes up with it and shows first
        takePhoto(ready, teacher);
        ReasonIndicator again = waitForChild(teacher, ReasonIndicator.class);
        RecyclerView reasonList = again.getView().findViewById(R.id.reason_recycler);
        // The reasons load after the dialog opens; four are expected before one is tapped.
        waitFor("reasons", () -> reasonList.getAdapter().getItemCount() == 4);
        // Confirm with no reason chosen keeps the dialog open and shows its message inside it.
        click(again.getView().findViewById(R.id.confirm));
        assertEquals("请选择原因", ((TextView) again.getView().findViewById(R.id.result_message)).getText().toString());
        // Row 1 is the reason the upload then sends as reasonId 2.
        click(row(reasonList, 1));
        click(again.getView().findViewById(R.id.confirm));
        // The upload shows on top with its reason, and the list grows from one to two.
        waitFor("uploaded", () -> questions.getAdapter().getItemCount() == 2
                && "计算错误".equals(((TextView) row(questions, 0).findViewById(R.id.questions_reason)).getText().toString()));
        assertEquals("2", server.calls("teacher/uploadQueImg").get(0).get("reasonId"));

        // delete it
        click(row(questions, 0).findViewById(R.id.questions_delete));
        // The confirm dialog belongs to the fragment, so it is looked up under the fragment and
        // not under the activity.
        ConfirmIndicator confirm = waitForChild(teacher, ConfirmIndicator.class);
        assertEquals("确定要删除这道题吗？", ((TextView) confirm.getView().findViewById(R.id.message)).getText().toString());
        click(confirm.getView().findViewById(R.id.confirm));
        waitFor("deleted", () -> questions.getAdapter().getItemCount() == 1);
        // After the delete, one type-2 question of student 3001 is left in the store.
        assertEquals(1, server.store().where("aiQuestions", "type", "2").stream()
                .filter(q -> "3001".equals(q.get("studentId").getAsString())).count());
    }

    @Test
    public void recordALesson() {
        // connectPen gives a simulated pen; write sends its strokes into the recording at the
        // given coordinates.
        DeviceSide.Pen pen = connectPen();
        AiReadyActivity ready = openQuestions(logIn("teacher"), R.id.welcome_student, 0);
        RecyclerView questions = questions(ready, 2);
        // Tapping the two rows checks both questions for the lesson.
        click(row(questions, 0));
        click(row(questions, 1));
        assertTrue(((CompoundButton) row(questions, 1).findViewById(R.id.questions_check)).isChecked());
        // one of them was deleted meanwhile: the server refuses the lesson
        JsonObject gone = server.store().find("aiQuestions", "id", "9101");
        server.store().table("aiQuestions").remove(gone);
        click(ready, R.id.right);
        waitForResult(ready, "课件生成失败");
        server.store().table("aiQuestions").add(gone);
        // waitForClock runs the clock forward until the failure message closes itself, so it
        // cannot be mistaken for a later result dialog.
        waitForClock("message gone", () -> fragment(ready, ResultIndicator.class) == null);

        click(ready, R.id.right);
        TipsIndicator tips = waitForDialog(ready, TipsIndicator.class);
        assertEquals("已选择2道题，确定开始录制吗？", ((TextView) tips.getView().findViewById(R.id.content)).getText().toString());
        clickText(tips, "确定");
        AiRecordActivity record = nextActivity(AiRecordActivity.class);
        // ids joins the checked question ids with commas, here 9102 then 9101.
        assertEquals("9102,9101", last(server.calls("teacher/ai/addClass")).get("ids"));
        // loadLayerState stays null until the first question's layer is loaded into the lesson
        // project.
        waitFor("first question", () -> lesson().loadLayerState() != null);
        write(pen, 5000, 5000);
        // Opening and closing the draft adds one screenshot to the uploads counted at the end.
        draftOnAndOff(record);
        // every question first
        click(record, R.id.ai_record_stop);
        // Stop before the last question is refused with a message.
        waitForResult(record, "请录制完所有题目哦");
        click(record, R.id.ai_record_next);
        // The voice prompt for the next question is waited for; frame then lets a layout pass hide
        // the next button on the last question.
        waitForVoice("下一题");
        frame();
        assertEquals(View.GONE, record.findViewById(R.id.ai_record_next).getVisibility());
        write(pen, 6000, 6000);
        click(record, R.id.ai_record_stop);
        click(waitForDialog(record, RecordStopIndicator.class).getView().findViewById(R.id.confirm));
        assertTrue(record.isFinishing());

        // the student's lesson: back after 4 s
        AiExamComeActivity come = nextActivity(AiExamComeActivity.class);
        assertEquals("返回首页", ((TextView) come.findViewById(R.id.ai_exam_now)).getText().toString());
        // Four seconds of looper time let the return timer finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(come.isFinishing());

        // the finished video starts the upload: the questions go up with their videos
        waitForClock("uploaded", () -> !server.calls("teacher/log/uploadLog").isEmpty());
        String lessonId = server.store().where("aiRecords", "studentId", "3001").get(0).get("id").getAsString();
        assertEquals(lessonId, server.calls("teacher/ai/uploadQueVideos").get(0).get("id"));
        assertVideos(JsonParser.parseString(server.calls("teacher/ai/uploadQueVideos").get(0).get("ques")).getAsJsonArray());
        // the questions' screenshots and the draft's
        assertEquals(3, server.calls("teacher/uploadImg").size());
    }

    @Test
    public void resumeAnUnfinishedLesson() {
        DeviceSide.Pen pen = connectPen();
        AiReadyActivity ready = openQuestions(logIn("teacher"), R.id.welcome_teacher, 0);
        RecyclerView questions = questions(ready, 1);
        click(row(questions, 0));
        click(ready, R.id.right);
        clickText(waitForDialog(ready, TipsIndicator.class), "确定");
        nextActivity(AiRecordActivity.class);
        waitFor("first question", () -> lesson().loadLayerState() != null);
        // The project id is kept to show that the resumed recorder reopens the same lesson.
        long id = lesson().getId();
        write(pen, 5000, 5000);

        // the app ends while recording; at the next start Home goes back to it through the My tab
        restart();
        AiRecordActivity resumed = nextActivity(AiRecordActivity.class);
        assertEquals("继续上次未完成的录制", latestToast());
        assertEquals(id, lesson().getId());
        click(resumed, R.id.ai_record_stop);
        click(waitForDialog(resumed, RecordStopIndicator.class).getView().findViewById(R.id.confirm));
        // the teacher's lesson goes on to the exam prompt, and from it to the student's exam page
        AiExamComeActivity come = nextActivity(AiExamComeActivity.class);
        // key-type 2 is the teacher's lesson, the path that leads on to the exam page.
        assertEquals(2, come.getIntent().getIntExtra("key-type", 0));
        // The record the server made for this lesson is passed as key-id and reused in the exam
        // URL.
        String record = server.store().where("aiRecords", "type", 2).get(0).get("id").getAsString();
        assertEquals(record, come.getIntent().getStringExtra("key-id"));
        click(come, R.id.ai_exam_now);
        AiExamActivity exam = nextActivity(AiExamActivity.class);
        String page = shadowOf((WebView) exam.findViewById(R.id.content)).getLastLoadedUrl();
        // The exam URL is built from the server base, the record id, the student id extra and the
        // user's token as query parameters.
        assertEquals(server.url() + "web/ai/exam/" + record + ".html?studentId=" + come.getIntent().getStringExtra("key-student-id")
                + "&token=" + UserManager.getInstance().getToken(), page);
        assertTrue(come.isFinishing());
    }

    /** The album's one photo goes through the camera screen's album and the crop. */
    private void takePhoto(AiReadyActivity ready, TeacherFragment teacher) {
        click(teacher.getView().findViewById(R.id.take_picture));
        AiPictureTakeActivity take = nextActivity(AiPictureTakeActivity.class);
        click(take, R.id.album);
        ImageSelectorActivity selector = nextActivity(ImageSelectorActivity.class);
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        waitFor("the photo", () -> grid.getAdapter().getItemCount() == 1);
        click(row(grid, 0));
        // Each returnResult hands one screen's result to the screen that started it: album to
        // camera, crop to camera, then camera to questions.
        returnResult(selector, take);
        CropActivity crop = nextActivity(CropActivity.class);
        // the screen draws a frame, as the display would before the user acts on it
        View screen = crop.getWindow().getDecorView();
        // Drawing the decor view onto a bitmap of the window's size runs a draw pass without a
        // real display.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        click(crop, R.id.confirm);
        // The crop screen finishes only once its result is set, so the wait ends with the result
        // ready to hand back.
        waitFor("cropped", crop::isFinishing);
        returnResult(crop, take);
        returnResult(take, ready);
    }

    /** What a screen started for a result hands back, as the system hands it over. */
    private static void returnResult(Activity from, Activity to) {
        // The started screen's own intent stands for the request being answered; its result code
        // and data are taken from its shadow.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static <T extends Fragment> T waitForChild(Fragment parent, Class<T> type) {
        // Polls child until a fragment of that type is attached, then looks it up once more for
        // the return.
        waitFor(type.getSimpleName(), () -> child(parent, type) != null);
        return child(parent, type);
    }

    private static <T> T last(List<T> list) {
        // An empty list throws; callers use it only on request lists they expect to hold at least
        // one call.
        return list.get(list.size() - 1);
    }

    /** The list of the student's questions, once it holds this many. */
    private static RecyclerView questions(AiReadyActivity ready, int count) {
        RecyclerView questions = ready.findViewById(R.id.ready_recycler);
        waitFor("questions", () -> questions.getAdapter().getItemCount() == count);
        return questions;
    }

    /** The AI lesson being recorded. */
    private static Project lesson() {
        // The lesson is the project of the current AI workspace.
        return AiWorkspace.getCurrentWorkspace().getProject(null);
    }

    /** A student's questions, as the teacher or for the student. */
    private AiReadyActivity openQuestions(HomeActivity home, int who, int student) {
        // student is a row index in the first page, which must hold ten names before the tap.
        RecyclerView list = openStudents(home, who).findViewById(R.id.recycler_view);
        waitFor("students", () -> names(list).size() == 10);
        click(row(list, student).findViewById(R.id.ai_student));
        return nextActivity(AiReadyActivity.class);
    }

    private AiStudentActivity openStudents(HomeActivity home, int who) {
        // The AI entry is a row of the My tab, found by its label string.
        openMyRow(home, R.string.function_ai_exam);
        AiWelcomActivity welcome = nextActivity(AiWelcomActivity.class);
        click(welcome, who);
        return nextActivity(AiStudentActivity.class);
    }

    /** The students' names, top to bottom. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && row.findViewById(R.id.title) != null) {
                // Only the text before the first colon is kept as the name; rows not bound or
                // without a title are skipped.
                names.add(((TextView) row.findViewById(R.id.title)).getText().toString().split(":")[0]);
            }
        }
        return names;
    }
}
