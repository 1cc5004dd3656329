/*
 * Stand-in for OpenCV's Android glue org.opencv.android.LoaderCallbackInterface (the Android
 * OpenCV build is not used here; org.openpnp:opencv serves the core classes and natives).
 */
package org.opencv.android;

/**
 * Told whether the OpenCV native library could be loaded.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
