package com.brareno.dingteach.pen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.robotpen.pen.DeviceSide;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.guide.GuideConfig;
import com.brareno.dingteach.testing.AppHarness;
import com.brareno.dingteach.testing.ShadowExtractor;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tests with the smart pen: no pen in range at the start, Bluetooth on, the home screen's guides
 * seen before (a returning user).
 */
public abstract class PenHarness extends AppHarness {

    protected static final String MAC = "AA:00:00:00:00:01";

    /** What the app gave the platform's player to play, in order. */
    private static final List<DataSource> SPOKEN = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void penSetUp() {
        DeviceSide.clear();
        // what the app gives the platform's player is noted
        SPOKEN.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            SPOKEN.add(source);
            return ShadowExtractor.mediaInfo(source);
        });
        BluetoothAdapter.getDefaultAdapter().enable();
        GuideConfig guide = new GuideConfig(app().getSharedPreferences("guide", 0));
        guide.material.finishRecord();
        guide.material.finishSubordinate();
        guide.material.finishDetail();
        guide.material.finishFilter();
        guide.teaching.finishAi();
        guide.teaching.finishEye();
        guide.teaching.finishInstruction();
    }

    /** At the test's end the process ends: a recording's threads stop with its screen. */
    @After
    public void penOutOfRange() {
        idle();
        endScreens();
        DeviceSide.clear();
        idle();
    }

    /** Every screen goes, as when the process ends. */
    protected static void endScreens() {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : App.getInstance().dumpActivities()) {
            system.callActivityOnPause(activity);
            system.callActivityOnStop(activity);
            system.callActivityOnDestroy(activity);
        }
    }

    /**
     * Each chapter the app sent (its JSON) has its video: fragments with a length, each a file
     * that the server keeps and that is not empty.
     */
    protected void assertVideos(JsonArray chapters) {
        assertTrue(chapters.size() > 0);
        for (JsonElement chapter : chapters) {
            JsonArray videos = chapter.getAsJsonObject().getAsJsonArray("videos");
            assertTrue(videos.size() > 0);
            for (JsonElement video : videos) {
                JsonArray fragments = video.getAsJsonObject().getAsJsonArray("fragments");
                assertTrue(fragments.size() > 0);
                for (JsonElement fragment : fragments) {
                    assertTrue(fragment.getAsJsonObject().get("duration").getAsLong() > 0);
                    assertTrue(server.file(fragment.getAsJsonObject().get("url").getAsString()).data.length > 0);
                }
            }
        }
    }

    /** Waits until the app has played the spoken prompt of this text. */
    protected static void waitForVoice(String text) {
        DataSource voice = DataSource.toDataSource(
                new File(App.getInstance().getVoiceCache(), VoicePacket.createVoiceName(text)).getAbsolutePath());
        waitFor("voice " + text, () -> SPOKEN.contains(voice));
    }

    /** A pen-down and pen-up at one point, in pen units. */
    protected static void tap(DeviceSide.Pen pen, int x, int y) {
        pen.dot(x, y, 600, true);
        pen.dot(x, y, 0, false);
        idle();
    }

    protected static void waitForResult(FragmentActivity activity, String message) {
        waitFor("result " + message, () -> {
            ResultIndicator indicator = fragment(activity, ResultIndicator.class);
            return indicator != null && indicator.getView() != null && message.equals(
                    rowText(indicator.getView(), R.id.result_message));
        });
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
