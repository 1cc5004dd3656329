/*
 * Part of the stand-in for the dueeeke video player (not served by Maven Central): the base of a
 * controller laid over a VideoView (com.dueeeke.videoplayer.player.VideoView.setVideoController).
 * The player hands itself over and reports its states; the controller drives it through the
 * player's public methods.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {
    /**
     * The player this controller is set on, or null.
     */
    protected VideoView mVideoView;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by VideoView.setVideoController.
     */
    public void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    /**
     * The play state changed: one of VideoView.STATE_*.
     */
    public void onPlayStateChanged(int playState) {
    }

    /**
     * The player entered or left full screen: VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN.
     */
    public void onPlayerStateChanged(int playerState) {
    }
}
