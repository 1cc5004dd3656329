package com.brareno.dingteach.testing;

import android.util.TypedValue;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * android-gif-drawable decodes with a native library built for Android only. A drawable that is
 * no GIF makes its decoder fail, and GifImageView then shows it as a plain ImageView would: that
 * outcome, without the native call. A GIF background becomes a GifDrawable, as on a device (its
 * decoder is ShadowGifInfoHandle).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean source, int resId) {
        TypedValue value = new TypedValue();
        view.getResources().getValue(resId, value, true);
        if (source || value.string == null || !value.string.toString().endsWith(".gif")) {
            return false;
        }
        try {
            view.setBackground(new GifDrawable(view.getResources(), resId));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return true;
    }
}
