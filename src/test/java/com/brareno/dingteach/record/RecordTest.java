/*
 * Drives the app from login through recording a printed teaching plan with a simulated pen, then
 * checks what reaches the test server and the screens that follow. Each test begins through
 * startRecording or logInWithPen, which set mPen and mHome, and later helpers rely on both. Pen
 * input is built from page pixels: penTap and control turn a point on the A4 page into pen
 * coordinates through penX and penY, and stroke draws a short line in the content. Most steps wait
 * on a condition rather than asserting at once, and waitWithClock also advances the main looper so
 * timed uploads run.
 */
package com.brareno.dingteach.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.CropActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.activity.PictureTakeActivity;
import com.brareno.dingteach.activity.RecordActivity;
import com.brareno.dingteach.activity.TeachingUploadActivity;
import com.brareno.dingteach.activity.TestRecordChapterActivity;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.dialog.device.ConnectSuccessFragment;
import com.brareno.dingteach.dialog.device.DeviceReconnectIndicator;
import com.brareno.dingteach.dialog.device.DeviceScannerFragment;
import com.brareno.dingteach.dialog.device.ReconnectFragment;
import com.brareno.dingteach.dialog.device.SelectFragment;
import com.brareno.dingteach.activity.ChapterActivity;
import com.brareno.dingteach.fragment.TeachingFragment;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Player;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.home.HomeActivityTest;
import com.brareno.dingteach.home.TeachingFragmentTest;
import com.brareno.dingteach.home.TeachingPlanFragmentTest;
import com.brareno.dingteach.pen.PenHarness;
import com.brareno.dingteach.settings.ImagePickerTest;
import com.brareno.media.video.Part;
import com.brareno.widget.SlideView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording a printed plan with the pen. The harness's stand-ins for the device's microphone and
 * encoders give each recording its video.
 */
public class RecordTest extends PenHarness {

    /**
     * The pen linked for the current test; reconnectDuringARecording replaces it after removing
     * the pen and adding it again.
     */
    private DeviceSide.Pen mPen;
    /**
     * The home screen from logIn; planRow and confirmRecording read the plan list from it, so
     * logInWithPen must run before them.
     */
    private HomeActivity mHome;

    @Test
    public void recordAPlan() {
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        Project project = project();
        // the page bar: page 2, then back to page 1
        penTap(90, 185 + 140 + 70);
        // Page bar rows sit 140 px apart from y 185 and are tapped at their middle (+70), so page
        // 2 is at y 395 and page 1 at y 255; each change is read back from the project's saved
        // layer state.
        waitFor("page 2", () -> project.loadLayerState().page == 2);
        waitForVoice("第2页");
        penTap(90, 185 + 70);
        waitFor("page 1", () -> project.loadLayerState().page == 1);

        // The first part of the first page; control finds its slots through its offset.
        Part first = project.getPages().get(0).getParts().get(0);
        control(first, 0);
        waitForVoice("录制");
        // The part index is stored once the part's recording starts; after it ends the same field
        // reads -1.
        assertEquals(0, project.loadLayerState().part);
        // A stroke 100 px under the content top, so the part has handwriting to save when it ends.
        stroke(PaperMetrics.A4.getContentTop() + 100);
        control(first, 2);
        waitFor("important", () -> record.findViewById(R.id.important_state).getVisibility() == View.VISIBLE);
        // The mark shows on screen and is kept in the project under (1, 0), the same pair that
        // names the handwriting file.
        assertTrue(project.isImportant(1, 0));
        // The draft slot toggles: the first tap announces 草稿纸, the second 移除.
        control(first, 1);
        waitForVoice("草稿纸");
        control(first, 1);
        waitForVoice("移除");
        // The media slot also toggles, opening the panel and then setting it back to GONE.
        control(first, 3);
        waitFor("media", () -> record.findViewById(R.id.fragmet_panel).getVisibility() == View.VISIBLE);
        control(first, 3);
        waitForVoice("结束观看多媒体");
        assertEquals(View.GONE, record.findViewById(R.id.fragmet_panel).getVisibility());
        // Slot 0 again ends the part: the layer state returns to -1 and the handwriting file
        // exists.
        control(first, 0);
        waitForVoice("结束");
        assertEquals(-1, project.loadLayerState().part);
        assertTrue(project.getHandwritingFile(1, 0).isFile());

        // stop confirms the stop dialog and returns the upload screen, whose list must show this
        // plan as its only row.
        TeachingUploadActivity upload = stop(record);
        RecyclerView uploading = upload.findViewById(R.id.recycler_view);
        waitFor("uploading row", () -> uploading.getChildCount() == 1
                && "有理数的加法".equals(text(uploading.getChildAt(0), R.id.name)));
        // The upload is driven by the clock, so addClass arrives only while waitWithClock lets
        // time pass; prepareId is this plan's id in the server data.
        waitWithClock("class added", () -> !server.calls("teacher/addClass").isEmpty());
        Map<String, String> added = server.calls("teacher/addClass").get(0);
        assertEquals("2004", added.get("prepareId"));
        assertFalse(server.calls("teacher/upload").isEmpty());
        // details is a JSON array of chapters; one recorded part gives one chapter.
        JsonArray chapters = JsonParser.parseString(added.get("details")).getAsJsonArray();
        assertEquals(1, chapters.size());
        assertVideos(chapters);
        // the part's screenshot and its draft's
        assertEquals(2, server.calls("teacher/uploadImg").size());
        // Back on the home screen, the plan's row must now show its has_class mark.
        click(upload, R.id.back);
        waitFor("taught", () -> planRow("有理数的加法").findViewById(R.id.has_class).getVisibility() == View.VISIBLE);

        // the teaching tab: the class with its chapter
        HomeActivityTest.select(mHome, 1);
        RecyclerView classes = TeachingFragmentTest.list(fragment(mHome, TeachingFragment.class));
        waitFor("the class", () -> TeachingPlanFragmentTest.names(classes).contains("有理数的加法"));
        // Tapping the slide row's content opens its details with the chapter list, which must hold
        // one row.
        click(((SlideView) TeachingPlanFragmentTest.row(classes, "有理数的加法").findViewById(R.id.slide_view)).getContent());
        waitFor("its chapter", () -> TeachingPlanFragmentTest.row(classes, "有理数的加法").findViewById(R.id.detail).isShown());
        ViewGroup rows = TeachingPlanFragmentTest.row(classes, "有理数的加法").findViewById(R.id.chapter_container);
        assertEquals(1, rows.getChildCount());
        // The chapter row shows the name that was sent in details.
        assertEquals(chapters.get(0).getAsJsonObject().get("name").getAsString(), text(rows.getChildAt(0), R.id.title));

        // the chapter plays: its video track gives the player its size, its sound reaches the
        // speaker, and the play ends
        AtomicLong heard = new AtomicLong();
        // Every PCM buffer written to an audio track adds its length, so heard above zero means
        // sound was played.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.addAndGet(pcm.length));
        click(rows.getChildAt(0));
        ChapterActivity chapter = nextActivity(ChapterActivity.class);
        // The player under TAG_SECOND is checked through its private mVideoWidth and mVideoHeight
        // fields, which must reach 1280 by 720.
        Player player = PlayerManager.getInstance().getPlayer(PlayerManager.TAG_SECOND);
        waitFor("the video's size", () -> (int) ReflectionHelpers.getField(player, "mVideoWidth") == 1280
                && (int) ReflectionHelpers.getField(player, "mVideoHeight") == 720);
        // The end of the play is taken as the play control being selected, with some sound already
        // heard.
        waitFor("the end of the play", () -> chapter.findViewById(R.id.player_control).isSelected() && heard.get() > 0);
    }

    @Test
    public void testRecordAPlan() {
        // The same flow as recordAPlan from the test_record button, which files a practice through
        // the attendClassPractice endpoints instead of a class.
        RecordActivity record = startRecording("有理数的减法", R.id.test_record);
        Part first = project().getPages().get(0).getParts().get(0);
        control(first, 0);
        waitForVoice("录制");
        // Drawing waits until the video directory holds a file, so the stroke comes after the
        // video has begun.
        waitForVideo();
        stroke(PaperMetrics.A4.getContentTop() + 100);
        control(first, 0);
        waitForVoice("结束");
        stop(record);
        waitWithClock("practice added", () -> !server.calls("teacher/attendClassPractice/addClass").isEmpty());
        Map<String, String> added = server.calls("teacher/attendClassPractice/addClass").get(0);
        assertEquals("2005", added.get("prepareId"));
        assertFalse(server.calls("teacher/attendClassPractice/upload").isEmpty());
        assertVideos(JsonParser.parseString(added.get("details")).getAsJsonArray());
        // One image only, as this recording opens no draft, and the ordinary addClass endpoint is
        // never called.
        assertEquals(1, server.calls("teacher/attendClassPractice/uploadImg").size());
        assertTrue(server.calls("teacher/addClass").isEmpty());
    }

    /**
     * A chapter of the plan's test recording recorded again: its part records from the start, and
     * the practice's chapters are updated, that one with its new video.
     */
    @Test
    public void reRecordAPartOfATestRecording() {
        logInWithPen();
        // teach_date_test opens the plan's recorded practice chapters inside its row.
        click(planRow("有理数的加法").findViewById(R.id.teach_date_test));
        waitFor("recorded chapters", () -> planRow("有理数的加法").findViewById(R.id.detail).getVisibility() == View.VISIBLE);
        ViewGroup rows = planRow("有理数的加法").findViewById(R.id.chapter_container);
        // The chapter count before re-recording; the update must send all of them again.
        int chapters = rows.getChildCount();
        String name = text(rows.getChildAt(1), R.id.title);
        // The second chapter (row 1), which matches the page's second part below.
        click(rows.getChildAt(1));
        TestRecordChapterActivity chapter = nextActivity(TestRecordChapterActivity.class);
        click(chapter, R.id.rerecord_test_teaching);
        // The chapter screen's result goes to the home screen, which then asks through
        // ConfirmIndicator.
        returnResult(chapter, mHome);
        TeachingPlanFragment plans = fragment(mHome, TeachingPlanFragment.class);
        waitFor("record the part?", () -> child(plans, ConfirmIndicator.class) != null
                && child(plans, ConfirmIndicator.class).getView() != null);
        click(child(plans, ConfirmIndicator.class).getView().findViewById(R.id.confirm));
        // Here the spoken prompt must name the chapter rather than the plan.
        RecordActivity record = confirmRecording(name);

        Part part = project().getPages().get(0).getParts().get(1);
        assertEquals(name, part.getName());
        // Recording starts at part 1 by itself, with no control tap.
        waitFor("the part recording", () -> project().loadLayerState().part == 1);
        waitForVideo();
        // The stroke is moved down by the part's offset so it lands inside part 1, and slot 0 of
        // that part ends it.
        stroke(PaperMetrics.A4.getContentTop() + part.getOffset() + 100);
        control(part, 0);
        waitForVoice("结束");
        stop(record);
        // updateDetails is used rather than addClass, with the plan's prepareId as in recordAPlan.
        waitWithClock("practice updated", () -> !server.calls("teacher/attendClassPractice/updateDetails").isEmpty());
        Map<String, String> update = server.calls("teacher/attendClassPractice/updateDetails").get(0);
        assertEquals("2004", update.get("prepareId"));
        JsonArray sent = JsonParser.parseString(update.get("details")).getAsJsonArray();
        assertEquals(chapters, sent.size());
        assertEquals(name, sent.get(1).getAsJsonObject().get("name").getAsString());
        // Only the re-recorded chapter goes to assertVideos, wrapped in an array of one.
        JsonArray again = new JsonArray();
        again.add(sent.get(1));
        assertVideos(again);
        // Its new video sits under the practice upload path.
        assertTrue(sent.get(1).toString().contains("/files/upload/practice/video/"));
        assertTrue(server.calls("teacher/attendClassPractice/addClass").isEmpty());
    }

    @Test
    public void checksWhileRecording() {
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        // Back is refused while recording: the result message appears and the screen does not
        // finish.
        record.onBackPressed();
        waitForResult(record, "录制未结束，不能停止");
        assertFalse(record.isFinishing());

        Part first = project().getPages().get(0).getParts().get(0);
        control(first, 0);
        waitForVoice("录制");
        // Stop (right) is refused while a part is open, and again while the draft is on; no stop
        // dialog is ever shown.
        click(record, R.id.right);
        waitForVoice("请先结束当前钉点录制");
        control(first, 1);
        waitForVoice("草稿纸");
        click(record, R.id.right);
        waitForVoice("请先移出草稿纸");
        assertNull(fragment(record, RecordStopIndicator.class));
    }

    @Test
    public void thePenHeldDownThroughAPause() {
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        Part first = project().getPages().get(0).getParts().get(0);
        control(first, 0);
        waitForVoice("录制");
        int y = PaperMetrics.A4.getContentTop() + 100;
        // Only the first, pen-down point comes before the pause; the stroke's next point and its
        // lift come after resume.
        mPen.dot(penX(y), penY(500), 600, true);
        idle();
        // the user leaves the app and comes back, the pen still down; then it moves on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(record);
        mPen.dot(penX(y + 40), penY(700), 600, true);
        mPen.dot(penX(y + 40), penY(700), 0, false);
        idle();
        control(first, 0);
        waitForVoice("结束");
        // The part still saves its handwriting although the stroke spans the pause.
        assertTrue(project().getHandwritingFile(1, 0).isFile());
    }

    @Test
    public void resumeAnUnfinishedRecording() {
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        // The project id before the app ends, to compare with the resumed one.
        long id = project().getId();
        // the app ends while recording; at the next start the home screen goes back to it
        endScreens();
        startApp(HomeActivity.class);
        // Starting home goes straight to a new RecordActivity with a toast, on the same project.
        RecordActivity resumed = nextActivity(RecordActivity.class);
        assertEquals("继续上次未完成的录制", latestToast());
        assertEquals(id, project().getId());
        assertFalse(resumed.isFinishing());
    }

    @Test
    public void reconnectDuringARecording() {
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        // Disconnecting mid-recording brings up the reconnect dialog, whose panels are waited for
        // one after another.
        mPen.disconnect();
        DeviceReconnectIndicator indicator = waitForDialog(record, DeviceReconnectIndicator.class);
        // the pen is out of range: the scan finds nothing, the dialog offers another scan
        DeviceSide.removePen(MAC);
        click(panel(indicator, ReconnectFragment.class).getView().findViewById(R.id.reconnect));
        panel(indicator, DeviceScannerFragment.class);
        // Twelve seconds run the scan out with no pen found, after which the select panel appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        SelectFragment select = panel(indicator, SelectFragment.class);

        // The pen is back in range; confirm on the select panel scans again and lists it.
        mPen = DeviceSide.addPen("Pen A", MAC, DeviceSide.ROBOT);
        click(select.getView().findViewById(R.id.confirm));
        DeviceScannerFragment scanner = panel(indicator, DeviceScannerFragment.class);
        RecyclerView rows = scanner.getView().findViewById(R.id.device_list);
        waitFor("pen row", () -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.mac_address) != null);
        // the listed pen stays past the scan's ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds must not bring back the select panel, since a pen was listed.
        assertNull(child(indicator, SelectFragment.class));
        click(rows.getChildAt(0));
        // Tapping the row connects the pen; the success panel shows, and after 1.3 s the dialog is
        // gone while the recording goes on.
        assertTrue(mPen.isConnected());
        panel(indicator, ConnectSuccessFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(fragment(record, DeviceReconnectIndicator.class));
        assertFalse(record.isFinishing());
    }

    /**
     * The camera opens with its preview; the photo comes from the album, as the camera screen
     * offers (Robolectric's camera never delivers takePicture's JPEG, and GL draws nothing).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void insertAPhoto() throws IOException {
        // A back-facing camera at index 0, so the camera screen has one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // One red photo in an album named Camera, for the image selector to list.
        ImagePickerTest.Photos photos = new ImagePickerTest.Photos();
        photos.add("Camera", Color.RED);
        photos.install();
        RecordActivity record = startRecording("有理数的加法", R.id.record);
        Project project = project();
        Part first = project.getPages().get(0).getParts().get(0);
        control(first, 0);
        waitForVoice("录制");
        // not inside a part
        click(record, R.id.center);
        waitForVoice("请先结束当前钉点录制");
        // The refusal must start no camera screen: the next started activity, if any, is not
        // PictureTakeActivity.
        Intent last = shadowOf(app()).peekNextStartedActivity();
        assertFalse(last != null && PictureTakeActivity.class.getName().equals(last.getComponent().getClassName()));
        control(first, 0);
        waitForVoice("结束");

        // Outside any part, center opens the camera screen, and its album button leads to the
        // image selector.
        click(record, R.id.center);
        PictureTakeActivity take = nextActivity(PictureTakeActivity.class);
        assertFalse(take.isFinishing());
        click(take, R.id.album);
        ImageSelectorActivity selector = nextActivity(ImageSelectorActivity.class);
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        waitFor("the photo", () -> grid.getAdapter().getItemCount() == 1);
        // The grid is laid out so its first item has a view to click.
        layOut(grid);
        click(grid.getLayoutManager().findViewByPosition(0));
        // Each screen's result is handed back in turn: selector to camera screen, crop to camera
        // screen, camera screen to recording.
        returnResult(selector, take);
        CropActivity crop = nextActivity(CropActivity.class);
        View window = crop.getWindow().getDecorView();
        // One draw of the crop window into a bitmap of the window's size, as a frame would, before
        // confirm.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        click(crop, R.id.confirm);
        waitFor("the crop", crop::isFinishing);
        returnResult(crop, take);
        returnResult(take, record);

        // the photo part: its end is on the bar
        assertEquals(app().getString(R.string.end_photo), text(record, R.id.center));
        // Tapping center, now labelled end_photo, stores one photo part with an image file and
        // restores the center label.
        click(record, R.id.center);
        waitFor("photo part", () -> project.getAllPartExtCount() == 1);
        assertTrue(new File(project.getAllPartExts().get(0).getImage()).isFile());
        assertEquals(app().getString(R.string.label_center), text(record, R.id.center));

        stop(record);
        waitWithClock("class added", () -> !server.calls("teacher/addClass").isEmpty());
        // the photo is searched, its window sent with the screenshots, its id with the class
        assertEquals(1, server.calls("teacher/search").size());
        assertEquals(2, server.calls("teacher/uploadImg").size());
        // The id is read from the server's searches table and must equal the urls field sent with
        // addClass.
        String id = server.store().table("searches").get(0).get("id").getAsString();
        assertEquals(id, server.calls("teacher/addClass").get(0).get("urls"));
    }

    /** The recording has begun its video (the microphone and encoders take a moment to start). */
    private static void waitForVideo() {
        // Any entry in the video directory counts; the directory is listed again at each check.
        waitFor("video", () -> project().getVideoDir().list().length > 0);
    }

    /** Waits for the reconnect dialog to show this panel. */
    private static <T extends androidx.fragment.app.Fragment> T panel(DeviceReconnectIndicator indicator, Class<T> type) {
        // The panel must exist and also have its view created before it is returned.
        waitFor(type.getSimpleName(), () -> child(indicator, type) != null && child(indicator, type).getView() != null);
        return child(indicator, type);
    }

    /** From the app's start with a linked pen: the plan's record button, the spoken prompt, confirm. */
    private RecordActivity startRecording(String plan, int button) {
        logInWithPen();
        // button picks the kind of recording: R.id.record or R.id.test_record.
        click(planRow(plan).findViewById(button));
        RecordActivity record = confirmRecording(plan);
        // Returns only after the first page is announced.
        waitForVoice("第1页");
        return record;
    }

    private void logInWithPen() {
        // The pen is added and connected before logIn, so the home screen starts with it linked.
        mPen = DeviceSide.addPen("Pen A", MAC, DeviceSide.ROBOT);
        mPen.connect();
        mHome = logIn("teacher");
    }

    /** The spoken prompt names what is to be recorded; confirm opens the recording. */
    private RecordActivity confirmRecording(String name) {
        TeachingPlanFragment plans = fragment(mHome, TeachingPlanFragment.class);
        // The prompt's content must contain the name; its button is then found by the exact text
        // 确定.
        waitFor("spoken prompt", () -> child(plans, TipsIndicator.class) != null);
        TipsIndicator tips = child(plans, TipsIndicator.class);
        assertTrue(text(tips.getView(), R.id.content).contains(name));
        clickText(tips.getView(), "确定");
        RecordActivity record = nextActivity(RecordActivity.class);
        // Returns once the project has a saved layer state.
        waitFor("first layer", () -> project().loadLayerState() != null);
        return record;
    }

    private TeachingUploadActivity stop(RecordActivity record) {
        // right opens the stop dialog; after confirm the recording screen must be finishing and
        // the upload screen starts.
        click(record, R.id.right);
        RecordStopIndicator stop = waitForDialog(record, RecordStopIndicator.class);
        click(stop.getView().findViewById(R.id.confirm));
        assertTrue(record.isFinishing());
        return nextActivity(TeachingUploadActivity.class);
    }

    /** The project being recorded. */
    private static Project project() {
        // Looked up in the current workspace on each call rather than kept in a field.
        return Workspace.getCurrentWorkspace().getProject(null, false);
    }

    /** What a screen started for a result hands back, as the system hands it over. */
    private static void returnResult(Activity from, Activity to) {
        // The result code and intent set by the source screen are delivered to the target with the
        // source's own intent as the request, then the looper idles.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Scrolls the home screen's plans to the plan's row, as a user would. */
    private View planRow(String name) {
        TeachingPlanFragment plans = fragment(mHome, TeachingPlanFragment.class);
        // Waits for bound rows, those with a record button, before searching.
        RecyclerView list = plans.getView().findViewById(R.id.teaching_refresh_layout).findViewById(R.id.teaching_list);
        waitFor("plans", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.record) != null);
        // Only visible rows have views, so each adapter position is scrolled to and laid out
        // before its rows are compared by name; rows without a name view are passed over.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.findViewById(R.id.name) != null && name.equals(text(child, R.id.name))) {
                    return child;
                }
            }
        }
        // Fails the test when no position shows the plan.
        throw new AssertionError("no plan " + name);
    }

    /** Lays the list out again, as the next frame would. */
    private static void layOut(View list) {
        // Measures at exactly its current size and lays out at its current bounds, so rows
        // scrolled in get views without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** A short stroke in the content, from its left part down and to the right. */
    private void stroke(int y) {
        // Down at page points (500, y) and (700, y + 40), then lifted at the last point.
        mPen.dot(penX(y), penY(500), 600, true);
        mPen.dot(penX(y + 40), penY(700), 600, true);
        mPen.dot(penX(y + 40), penY(700), 0, false);
        idle();
    }

    /** The pen's tap at a point of the printed page, in page pixels (default calibration). */
    private void penTap(int x, int y) {
        // Page x feeds penY and page y feeds penX, so the pen's axes are swapped against the page.
        tap(mPen, penX(y), penY(x));
    }

    /** A tap on one of the part's control slots: 0 start/end, 1 draft, 2 important, 3 media. */
    private void control(Part part, int slot) {
        // Slots are 68 px tall from the part's top and tapped at their middle: slot 2 of a part at
        // offset 0 is at content top + 170, x 180.
        penTap(180, PaperMetrics.A4.getContentTop() + part.getOffset() + slot * 68 + 34);
    }

    private static int penY(int x) {
        // Linear: page x 0 gives 0 and page x widthPixels gives 16650.
        return Math.round(x * 16650f / PaperMetrics.A4.metrics().widthPixels);
    }

    private static int penX(int y) {
        // the app lowers points under the content top by up to a few mm: undone here
        float top = PaperMetrics.A4.getContentTop();
        // The app moves a point s below top to top + (s − top)(1 − k); solving for s gives the
        // line below, and the shift reaches 3.5 mm at s = widthPixels.
        float k = PaperMetrics.A4.metrics().mm2px(3.5f) / (PaperMetrics.A4.metrics().widthPixels - top);
        float scaled = y <= top ? y : (y - k * top) / (1 - k);
        // Reversed axis: scaled 0 gives 22600 and scaled heightPixels gives 0.
        return Math.round(22600 - scaled * 22600f / PaperMetrics.A4.metrics().heightPixels);
    }

    /** Like waitFor, letting the clock run: the upload thread sends one item a second. */
    private static void waitWithClock(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check first runs 500 ms of the main looper, so the upload thread's
            // once-a-second sends advance between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static String text(View root, int id) {
        // The view is cast to TextView; an id missing under root fails with a
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text it contains, ignoring case, so only views whose text is
        // exactly this are kept, and exactly one must remain.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals("views with " + text, 1, found.size());
        click(found.get(0));
    }
}
