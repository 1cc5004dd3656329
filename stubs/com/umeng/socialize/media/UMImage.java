/*
 * Stand-in for Umeng share's UMImage (the share SDK is not served by Maven Central): an image
 * given as a resource of the app.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
