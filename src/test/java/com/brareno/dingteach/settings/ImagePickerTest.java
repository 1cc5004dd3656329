/*
 * Picks an avatar from the album. The test installs its own media store provider holding two
 * single-colour photos, then opens the image selector from the avatar dialog. It narrows the grid
 * to the Camera folder, picks that folder's photo and clips it. The clip goes back to the selector
 * and from there to settings, where the avatar's centre pixel must be red. Photos answers the
 * app's MediaStore queries, so it must be installed before the selector opens.
 */
package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ImageClipActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.dialog.ImageTaker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest extends SettingsHarness {

    @Test
    public void albumsListTheDevicesPhotosAndAPickIsClipped() throws IOException {
        Photos photos = new Photos();
        photos.add("Camera", Color.RED);
        photos.add("Screenshots", Color.BLUE);
        // Registered before openSettings, so the selector's first query already finds both photos.
        photos.install();

        InfoSettingActivity settings = openSettings();
        click(settings, R.id.alter_avatar);
        click(waitForDialog(settings, ImageTaker.class).getView().findViewById(R.id.from_album));
        ImageSelectorActivity selector = nextActivity(ImageSelectorActivity.class);
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        // The grid starts on all photos, with one cell for each row the provider returns.
        waitFor("the photos", () -> grid.getAdapter().getItemCount() == 2);

        // the folders: all photos, then one for each folder, newest first
        click(selector, R.id.select_folder);
        // Advances the clock 300 ms so the folder list opened by the click is ready to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView folders = selector.findViewById(R.id.folders);
        assertEquals(3, folders.getAdapter().getItemCount());
        // Lays the list out so that findViewByPosition has a view for the row to be clicked.
        layOut(folders);
        // Position 2 is Camera: position 0 is all photos, then comes Screenshots (added last, so
        // newest), then Camera.
        click(folders.getLayoutManager().findViewByPosition(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Camera", text(selector, R.id.select_folder));
        assertEquals(1, grid.getAdapter().getItemCount());

        layOut(grid);
        click(grid.getLayoutManager().findViewByPosition(0));
        ImageClipActivity clip = nextActivity(ImageClipActivity.class);
        draw(clip);
        click(clip, R.id.right);
        // Results travel back one screen at a time: first from the clip to the selector, then from
        // the selector to settings.
        returnResult(clip, selector);
        returnResult(selector, settings);
        // the avatar shows the clip of the red photo
        Bitmap avatar = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.avatar)).getDrawable()).getBitmap();
        int pixel = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        // A high red value and a low blue value show that the red Camera photo was clipped, not
        // the blue Screenshots one.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    /** The device's media store: photos in folders, each a small picture of one colour. */
    public static final class Photos extends ContentProvider {
        /**
         * MatrixCursor.addRow rejects a row whose length differs from the projection, so the app's
         * query must ask for exactly nine columns, and it reads them in this order.
         */
        private final List<Object[]> mRows = new ArrayList<>();
        /**
         * mFiles.get(i) is the file of the row with id i + 1.
         */
        private final List<File> mFiles = new ArrayList<>();

        public void install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            // attachInfo gives the provider its authority and context before it is registered with
            // Robolectric's content resolver.
            attachInfo(app(), info);
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this);
        }

        public void add(String folder, int color) throws IOException {
            // The file is named after its folder, so each folder name maps to a single file.
            File file = new File(app().getCacheDir(), folder + ".png");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            mFiles.add(file);
            // The id is the size before the add plus one, so the first photo gets 1 and the second
            // gets 2. The value after the path rises by one for each photo. 320 and 240 match the
            // bitmap, and the last value is the folder name.
            mRows.add(new Object[]{mRows.size() + 1, file.getName(), file.getPath(), 1700000000L + mRows.size(),
                    320, 240, file.length(), "image/png", folder});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows go out in the reverse of the order they were added; selection, arguments and
            // sort order are ignored, so every query returns every photo.
            for (int i = mRows.size() - 1; i >= 0; i--) {
                cursor.addRow(mRows.get(i));
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri's last segment is the photo id: a Uri ending in /2 opens mFiles.get(1), the
            // Screenshots PNG. A non-numeric segment throws NumberFormatException.
            return ParcelFileDescriptor.open(mFiles.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The store changes nothing from outside: insert returns null, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
