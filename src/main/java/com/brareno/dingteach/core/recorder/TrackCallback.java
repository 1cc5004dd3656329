/*
 * Receives encoded samples with their output format, and start and stop notices, from a track's
 * encoder thread.
 */
package com.brareno.dingteach.core.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

interface TrackCallback {
    void onTrackOutput(Track track, MediaFormat outputFormat,
                       ByteBuffer outputBuffer, MediaCodec.BufferInfo info);
    void onTrackStart(Track track);
    void onTrackStop(Track track);
}
