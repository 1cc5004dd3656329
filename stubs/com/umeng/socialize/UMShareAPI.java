/*
 * Stand-in for Umeng share's UMShareAPI (the share SDK is not served by Maven Central). No share
 * here opens another app, so no activity result belongs to a share.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /**
     * Results of other apps' screens that a share opened; none is opened here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
