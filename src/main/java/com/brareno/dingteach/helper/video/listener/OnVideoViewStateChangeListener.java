package com.brareno.dingteach.helper.video.listener;

/**
 * State changes of a VideoView.
 */
public interface OnVideoViewStateChangeListener {

    /**
     * @param playerState VideoView.PLAYER_NORMAL or VideoView.PLAYER_FULL_SCREEN
     */
    void onPlayerStateChanged(int playerState);

    /**
     * @param playState one of the VideoView.STATE_* values, e.g. STATE_PLAYBACK_COMPLETED (5)
     */
    void onPlayStateChanged(int playState);
}
