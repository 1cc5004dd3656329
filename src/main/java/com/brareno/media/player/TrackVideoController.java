/*
 * Video track handler that chooses the first video MIME, has the decoder render straight to the
 * player's surface and reports the frame size to the player. onFrame paces output by waiting until
 * each frame's computed start time, and the lifecycle hooks have no work to do.
 */
package com.brareno.media.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

final class TrackVideoController extends TrackController {

    TrackVideoController(Player player) {
        super(player, "player-video-track");
    }

    @Override
    protected boolean onSelectMime(String mime) {
        return mime.startsWith("video/");
    }

    @Override
    protected void onConfigureCodec(MediaCodec codec, MediaFormat format) throws Exception {
        // Passing the player's surface sends decoded frames to that surface rather than returning
        // them in output buffers.
        codec.configure(format, mPlayer.getSurface(), null, 0);
        final int width = format.getInteger(MediaFormat.KEY_WIDTH);
        final int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        mPlayer.setVideoSize(width, height);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected boolean onFrame(ByteBuffer buffer, int offset, int size, long timeUs, long sysTime,
                              long renderTime, long startTime, long currTime, long delayTime) {
        // With timeUs 5000, currTime 3000, sysTime plus startTime 100 and renderTime 2000, the
        // start time is 2100, so the method waits 100 and returns true.
        final long advancedTimeUs = timeUs - currTime;
        final long renderStartTime = sysTime + startTime + advancedTimeUs;

        // Late frames are dropped; early ones wait until their render time.
        if (renderStartTime < renderTime) {
            return false;
        }
        waitNanoTime(renderStartTime - renderTime);
        return true;
    }
}
