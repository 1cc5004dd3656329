/*
 * Covers the eye-care features reached from the plans tab's prompt: saving study and rest
 * durations locally and on the server, the rotating-E vision test for each eye, and the rest
 * reminder after time spent in front. The helpers replay Android lifecycle calls through
 * Instrumentation in framework order, so screens that refresh on resume or set alarms on start see
 * real transitions. The E's direction is read from its running animation's matrix, which lets
 * answer click the matching arrow or a wrong one.
 */
package com.brareno.dingteach.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.EyeProtectActivity;
import com.brareno.dingteach.activity.EyeResultActivity;
import com.brareno.dingteach.activity.EyeShowActivity;
import com.brareno.dingteach.activity.EyeTestActivity;
import com.brareno.dingteach.activity.EyeTipsActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.EyeIndicator;
import com.brareno.dingteach.dialog.RestIndicator;
import com.brareno.dingteach.dialog.guide.GuideConfig;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.testing.AppHarness;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

public class EyeCareTest extends AppHarness {

    /**
     * From the app's start to the eye-care screen through the plans tab's one-time prompt, for a
     * returning teacher who has seen the plan guides.
     */
    private EyeProtectActivity openEyeCareFromPrompt() {
        GuideConfig guide = App.getInstance().getGuideConfig();
        guide.material.finishRecord();
        guide.material.finishDetail();
        guide.material.finishFilter();
        HomeActivity home = logIn("teacher2");
        TeachingPlanFragment plans = fragment(home, TeachingPlanFragment.class);
        // The prompt is a child fragment of the plans fragment, not of the activity, and appears
        // asynchronously, so prompt is polled.
        waitFor("eye prompt", () -> prompt(plans) != null);
        click(prompt(plans).getView().findViewById(R.id.confirm));
        return nextActivity(EyeProtectActivity.class);
    }

    /**
     * Returns the first EyeIndicator among the host's child fragments, or null while none is
     * attached.
     */
    private static EyeIndicator prompt(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof EyeIndicator) return (EyeIndicator) f;
        }
        return null;
    }

    /**
     * Opens the screen fresh and submits both values in one save; callers check whether the save
     * was accepted.
     */
    private EyeProtectActivity setTimes(String study, String rest) {
        EyeProtectActivity care = openEyeCareFromPrompt();
        type(care, R.id.eye_study_time, study);
        type(care, R.id.eye_rest_time, rest);
        click(care, R.id.eye_protect_save);
        return care;
    }

    @Test
    public void studyAndRestTimesSavedLocallyAndOnTheServerThenTips() {
        // A study time of 0 is refused with a toast, and the rest value typed alongside stays in
        // its field for the second save.
        EyeProtectActivity care = setTimes("0", "10");
        assertEquals("请输入大于0的时长", latestToast());
        type(care, R.id.eye_study_time, "45");
        click(care, R.id.eye_protect_save);
        // Saving is asynchronous; once studyTime reads 45, the rest time and the server user's
        // useTime and restTime fields, stored as strings, are expected to be set as well.
        waitFor("saved", () -> CommonManager.getInstance().studyTime() == 45);
        assertEquals(10, CommonManager.getInstance().restTime());
        assertEquals("45", server.store().user("teacher2").get("useTime").getAsString());
        assertEquals("10", server.store().user("teacher2").get("restTime").getAsString());

        click(care, R.id.eye_protect_tips);
        EyeTipsActivity tips = nextActivity(EyeTipsActivity.class);
        assertTrue(((TextView) tips.findViewById(R.id.title)).getText().toString().contains("科学防控近视指南"));
    }

    // ---- the E test ---------------------------------------------------------------------------

    private static final int[] DIRECTIONS = {R.id.eye_start_up, R.id.eye_start_right, R.id.eye_start_down, R.id.eye_start_left};

    /** The way the E on screen points: 0 up, 1 right, 2 down, 3 left (unturned it points right). */
    private static int direction(EyeShowActivity show) {
        View e = show.findViewById(R.id.eye_show_e);
        Transformation t = new Transformation();
        // The rotation is read from the E's animation at the current animation clock, so an
        // animation must be set on the view or getAnimation returns null.
        e.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation by an angle a the matrix holds cos a in MSCALE_X and sin a in MSKEW_Y, so
        // atan2 gives a in degrees, rounded to quarter turns; 90 degrees gives quarters 1 and
        // direction 2, down, while 0 degrees leaves 1, right.
        long quarters = Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) / 90);
        // floorMod keeps the result in 0 to 3 for negative quarters: -90 degrees gives 0, up, and
        // both 180 and -180 give 3, left.
        return (int) Math.floorMod(1 + quarters, 4);
    }

    /**
     * A wrong answer clicks the arrow one quarter clockwise of the true direction, so it always
     * differs from the right one; the direction is re-read on each pass because it may change
     * between answers.
     */
    private static void answer(EyeShowActivity show, boolean right, int times) {
        for (int i = 0; i < times; i++) {
            int direction = direction(show);
            click(show, DIRECTIONS[right ? direction : (direction + 1) % 4]);
        }
    }

    /**
     * A ConfirmIndicator is shown first on the E screen and is confirmed before any answer is
     * given.
     */
    private EyeShowActivity startTest(EyeTestActivity test) {
        click(test, R.id.eye_test_start);
        EyeShowActivity show = nextActivity(EyeShowActivity.class);
        ConfirmIndicator tips = waitForDialog(show, ConfirmIndicator.class);
        click(tips.getView().findViewById(R.id.confirm));
        return show;
    }

    /** The screen comes back to the front after the one on top of it closed. */
    private static void comeBack(Activity activity) {
        // Replays the callbacks in framework order, pause and stop before restart, start and
        // resume, so code hooked on onRestart or onResume runs as on a real return.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    @Test
    public void eachEyeTestedResultShownSavedAndListed() {
        click(openEyeCareFromPrompt(), R.id.eye_protect_test);
        EyeTestActivity test = nextActivity(EyeTestActivity.class);
        assertEquals("--", text(test, R.id.eye_test_left));

        // left eye: three misses at 4.0 step down to 3.9, read right three times
        EyeShowActivity show = startTest(test);
        assertEquals("4.0/0.1", text(show, R.id.eye_title));
        answer(show, false, 3);
        assertEquals("3.9/0.08", text(show, R.id.eye_title));
        answer(show, true, 3);
        // The first run counts as the left eye, and its value is written to the user's leftEye
        // field.
        EyeResultActivity result = nextActivity(EyeResultActivity.class);
        assertEquals("3.9", text(result, R.id.eye_result_value));
        assertEquals("3.9", server.store().user("teacher2").get("leftEye").getAsString());

        // right eye: 4.0 read, three misses at 4.1 leave 4.0
        comeBack(test);
        show = startTest(test);
        // Here the level rises first, so the result is the last level read, not the one missed.
        answer(show, true, 3);
        assertEquals("4.1/0.12", text(show, R.id.eye_title));
        answer(show, false, 3);
        result = nextActivity(EyeResultActivity.class);
        assertEquals("右眼视力", text(result, R.id.eye_result_eye));
        assertEquals("4.0", text(result, R.id.eye_result_value));
        assertEquals("4.0", server.store().user("teacher2").get("rightEye").getAsString());

        // After returning, the test screen shows both saved values instead of the placeholder
        // checked at the start.
        comeBack(test);
        assertEquals("3.9", text(test, R.id.eye_test_left));
        assertEquals("4.0", text(test, R.id.eye_test_right));
    }

    // ---- the rest reminder --------------------------------------------------------------------

    /** The user leaves the app: every screen still shown stops. */
    private static void leaveApp() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Only started activities are stopped, and only resumed ones are paused first, so each
        // gets the calls the framework would make and none is stopped twice; stopped or destroyed
        // ones are skipped.
        for (Activity activity : App.getInstance().dumpActivities()) {
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
            if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(activity);
            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                instrumentation.callActivityOnStop(activity);
            }
        }
        idle();
    }

    /**
     * Brings back only the activity that was in front; the others stay stopped, as on a real
     * return.
     */
    private static void backToApp(Activity front) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(front);
        instrumentation.callActivityOnStart(front);
        instrumentation.callActivityOnResume(front);
        idle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The config makes Robolectric instrument the listed eye-helper and butterknife packages, so
     * their classes run under its shadows and scheduler.
     */
    @Test
    @Config(instrumentedPackages = {"com.brareno.dingteach.helper.eye", "com.brareno.dingteach.butterknife"})
    public void restReminderAfterStudyTimeInFront() {
        // With auto-schedule on, an alarm fires once the main looper's clock passes its trigger
        // time, which the idleFor calls below advance.
        ShadowAlarmManager.setAutoSchedule(true);
        EyeProtectActivity care = setTimes("1", "1");
        waitFor("saved", () -> CommonManager.getInstance().restTime() == 1);

        // the study time starts when the app comes to the front
        leaveApp();
        backToApp(care);
        // One alarm, set when the app came back to the front.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // A study time of 1 minute is 60 seconds: no reminder after 59, the RestIndicator after
        // one more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(fragment(care, RestIndicator.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RestIndicator rest = fragment(care, RestIndicator.class);
        assertEquals("您已连续使用1分钟了，休息1分钟，让眼睛放松一下吧",
                ((TextView) rest.getView().findViewById(R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("00:39", ((TextView) rest.getView().findViewById(R.id.time)).getText().toString());

        // the rest ends: a new study time, which leaving the app cancels
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertNull(fragment(care, RestIndicator.class));
        assertEquals(1, alarms().getScheduledAlarms().size());
        leaveApp();
        // Stopping every screen cancels the pending study alarm, so time outside the app does not
        // count.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
