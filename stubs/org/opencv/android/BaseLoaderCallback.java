/*
 * Stand-in for OpenCV's Android glue org.opencv.android.BaseLoaderCallback (the Android OpenCV
 * build is not used here; org.openpnp:opencv serves the core classes and natives).
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * A loader callback that logs a failed load; subclasses handle SUCCESS.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";

    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV could not be loaded, status " + status);
        }
    }
}
