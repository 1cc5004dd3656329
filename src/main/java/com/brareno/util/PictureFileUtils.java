package com.brareno.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Files for camera pictures.
 */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * A new, not yet written JPEG file for a camera picture, in the app's pictures folder.
     *
     * @param dirName sub-folder of the pictures folder; empty for the folder itself
     */
    public static File createCameraFile(Context context, String dirName) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = TextUtils.isEmpty(dirName) ? root : new File(root, dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A Uri other apps may be given for file: the app's FileProvider (authority
     * "&lt;package&gt;.provider") from Android N on, else a file Uri.
     */
    public static Uri parUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (IllegalArgumentException e) {
                // The file lies outside the provider's paths; a file Uri still names it.
            }
        }
        return Uri.fromFile(file);
    }
}
