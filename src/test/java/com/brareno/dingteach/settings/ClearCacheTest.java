/*
 * Checks that clearing the cache asks first. Cancel (btn) keeps a file placed in each of the image
 * and voice caches, while confirm (btn_1) deletes both and reports clear_cache_success.
 */
package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.account.StartUpTest;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.dialog.TipsIndicator;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class ClearCacheTest extends SettingsHarness {

    @Test
    public void confirmedClearEmptiesTheImageAndVoiceCaches() throws IOException {
        InfoSettingActivity settings = openSettings();
        File image = new File(App.getInstance().getImageCache(), "shot.jpg");
        File voice = new File(App.getInstance().getVoiceCache(), "tip.wav");
        // createNewFile returns false if the file already exists, and && skips the voice file when
        // the image file fails, so a leftover file from an earlier run fails the test here.
        assertTrue(image.createNewFile() && voice.createNewFile());

        // cancel keeps them
        click(row(settings, R.string.clear_cache));
        click(waitForDialog(settings, TipsIndicator.class).getView().findViewById(R.id.btn));
        assertTrue(image.exists() && voice.exists());

        click(row(settings, R.string.clear_cache));
        click(waitForDialog(settings, TipsIndicator.class).getView().findViewById(R.id.btn_1));
        // Waits for any result message first, then checks which one it is.
        waitFor("the answer", () -> StartUpTest.resultMessage(settings) != null);
        assertEquals(settings.getString(R.string.clear_cache_success), StartUpTest.resultMessage(settings));
        assertFalse(image.exists() || voice.exists());
    }
}
