package com.brareno.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Entries in the shared media store.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Adds an empty image entry to the shared pictures (under DCIM/Camera from Android Q on) for a
     * camera to write into.
     *
     * @param mimeType type of the image; empty means JPEG
     * @return the entry's content Uri, or null when the store refused it
     */
    public static Uri createImagePathUri(Context context, String mimeType) {
        String type = TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
        String time = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + time);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        }
        Uri collection = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(collection, values);
    }
}
