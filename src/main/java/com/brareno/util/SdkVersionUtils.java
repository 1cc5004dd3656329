package com.brareno.util;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class SdkVersionUtils {

    private SdkVersionUtils() {
    }

    /**
     * True from Android 10 (Q) on, where shared storage is reached through MediaStore.
     */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
