/*
 * Takes a new avatar with the camera. The test plays the camera app by writing a green JPEG to the
 * output Uri that the app passes, and returns RESULT_OK. It then clips the shot, saves the profile
 * and decodes the file the server stored to check its centre pixel. NATIVE graphics mode makes
 * Bitmap encoding and decoding work on real pixels, which the colour check depends on.
 */
package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ImageClipActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.dialog.ImageTaker;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standin.server.Store;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends SettingsHarness {

    @Test
    public void aCameraShotIsClippedAndSavedWithTheProfile() throws IOException {
        InfoSettingActivity settings = openSettings();
        click(settings, R.id.alter_avatar);
        click(waitForDialog(settings, ImageTaker.class).getView().findViewById(R.id.from_camera));

        // the camera app writes its shot where the app asked, through the app's file provider
        Intent capture = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app names its output file in EXTRA_OUTPUT, served through its own file provider
        // authority.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brareno.dingteach.provider", output.getAuthority());
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, so the app has to read the shot from the Uri it chose itself.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        ImageClipActivity clip = nextActivity(ImageClipActivity.class);
        // Draws a frame before the clip is confirmed, as the screen would have drawn one before a
        // user touched it.
        draw(clip);
        click(clip, R.id.right);
        // Hands the clip's result back to the settings screen; the next click on right then saves
        // the profile with the new avatar.
        returnResult(clip, settings);
        click(settings, R.id.right);

        waitFor("the saved avatar", () -> server.store().user("teacher").has("iconUrl"));
        Store.StoredFile avatar = server.file(server.store().user("teacher").get("iconUrl").getAsString());
        Bitmap saved = BitmapFactory.decodeByteArray(avatar.data, 0, avatar.data.length);
        assertNotNull(saved);
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Loose bounds allow for JPEG loss and scaling: the centre of the saved avatar must still
        // be mostly green, not red.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }
}
