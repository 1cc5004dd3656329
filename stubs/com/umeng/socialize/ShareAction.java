/*
 * Stand-in for Umeng share's ShareAction (the share SDK is not served by Maven Central): no
 * platform app can be reached here, so share() keeps what was shared where a test can read it.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final List<ShareAction> sShared = new ArrayList<>();

    private UMWeb mWeb;
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public void share() {
        synchronized (sShared) {
            sShared.add(this);
        }
    }

    /**
     * Test side: every share so far, oldest first.
     */
    public static List<ShareAction> getShared() {
        synchronized (sShared) {
            return new ArrayList<>(sShared);
        }
    }

    /**
     * Test side: forgets the shares.
     */
    public static void clearShared() {
        synchronized (sShared) {
            sShared.clear();
        }
    }

    /**
     * Test side.
     */
    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    /**
     * Test side: the shared page.
     */
    public UMWeb getWeb() {
        return mWeb;
    }
}
