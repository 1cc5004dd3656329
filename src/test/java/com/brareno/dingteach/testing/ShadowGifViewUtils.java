package com.brareno.dingteach.testing;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable decodes with a native library built for Android only. A drawable that is
 * no GIF makes its decoder fail, and GifImageView then shows it as a plain ImageView would: that
 * outcome, without the native call.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean source, int resId) {
        return false;
    }
}
