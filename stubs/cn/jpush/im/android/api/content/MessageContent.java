/*
 * Stand-in for JMessage IM's MessageContent (the SDK is not served by Maven Central): the base of
 * the contents the in-process store (cn.jpush.im.android.api.model.ImServer) carries.
 */
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {

    public abstract ContentType getContentType();

    /**
     * The content as a JSON object string.
     */
    public abstract String toJson();

    /**
     * Stand-in plumbing: the content as the receiving side gets it (media not yet on its device).
     */
    public abstract MessageContent copyForReceiver();

    /**
     * Folder for media "downloaded" by the receiving side.
     */
    static File mediaDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "jmessage");
        dir.mkdirs();
        return dir;
    }

    /**
     * Callbacks answer on the main looper, as the SDK's do.
     */
    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
