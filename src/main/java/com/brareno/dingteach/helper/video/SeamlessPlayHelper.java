package com.brareno.dingteach.helper.video;

import com.brareno.dingteach.App;
import com.brareno.dingteach.helper.video.player.VideoView;

/**
 * Holds the one VideoView the media screens share. A screen takes it, adds it to its own panel and
 * removes it again, so playback moves between screens without a new player view.
 */
public final class SeamlessPlayHelper {

    private static SeamlessPlayHelper sInstance;

    private VideoView mVideoView;

    private SeamlessPlayHelper() {
    }

    /**
     * Main thread only.
     */
    public static SeamlessPlayHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SeamlessPlayHelper();
        }
        return sInstance;
    }

    /**
     * The shared view, made with the application context on first use.
     */
    public VideoView getVideoView() {
        if (mVideoView == null) {
            mVideoView = new VideoView(App.getInstance());
        }
        return mVideoView;
    }
}
