package com.brareno.dingteach.helper.videocontroller;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A part of a StandardVideoController's interface that follows the player's play state.
 */
public interface ControlComponent {

    /**
     * Gives the player the controller is set on; null while it is on none.
     */
    void attach(VideoView player);

    View getView();

    /**
     * One of VideoView.STATE_*.
     */
    void onPlayStateChanged(int playState);
}
