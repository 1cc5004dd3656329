package com.brareno.dingteach.testing;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the device's speaker, which Robolectric lacks: an AudioTrack plays what is written
 * to it at its sample rate, so a blocking write returns once what is still to be heard fits in
 * the track's buffer, as on a device. A flush drops what is still to be heard.
 */
@Implements(AudioTrack.class)
public class ShadowSpeaker extends ShadowAudioTrack {

    @RealObject
    private AudioTrack mTrack;

    /** When all that was written has been heard, on the System.nanoTime clock. */
    private long mHeardAt;

    @Implementation
    @Override
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        int written = super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
        long rate = mTrack.getSampleRate();
        long now = System.nanoTime();
        mHeardAt = Math.max(mHeardAt, now) + written / (2L * mTrack.getChannelCount()) * 1_000_000_000L / rate;
        long wait = mHeardAt - mTrack.getBufferSizeInFrames() * 1_000_000_000L / rate - now;
        if (isBlocking && wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return written;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        mHeardAt = 0;
    }
}
