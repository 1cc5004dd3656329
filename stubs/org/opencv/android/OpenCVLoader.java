/*
 * Stand-in for OpenCV's Android glue org.opencv.android.OpenCVLoader (the Android OpenCV build is
 * not used here): it loads the native library that org.openpnp:opencv ships for the machine
 * (Linux x86-64 or ARMv8).
 */
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import nu.pattern.OpenCV;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";
    private static Boolean sLoaded;

    private OpenCVLoader() {
    }

    /**
     * Loads the bundled native library once; false when it cannot be loaded here.
     */
    public static synchronized boolean initDebug() {
        if (sLoaded == null) {
            try {
                OpenCV.loadLocally();
                sLoaded = true;
            } catch (Throwable e) {
                Log.e(TAG, "cannot load the OpenCV native library", e);
                sLoaded = false;
            }
        }
        return sLoaded;
    }

    /**
     * There is no OpenCV Manager app to ask: tries the bundled library and tells the callback on
     * the main looper.
     */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        new Handler(Looper.getMainLooper()).post(() -> callback.onManagerConnected(
                loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED));
        return loaded;
    }
}
