/*
 * Captures mono 16-bit PCM from the microphone at 44100 Hz and feeds it to an AAC-LC encoder at
 * 160000 bit/s, on the thread that Track provides. The AudioRecord is created only after the
 * encoder starts and is stopped and released when the encoder stops, so each encoder lifetime has
 * its own recording session.
 */
package com.brareno.dingteach.core.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

final class Audio extends Track {

    private static final String DEFAULT_MIME_TYPE = "audio/mp4a-latm";
    /**
     * Minimum buffer size the platform reports for this rate and format; it sizes the
     * AudioRecord's internal buffer, not the reads.
     */
    private final int mSimpleBufferSize;

    private final int mSampleRate;
    private AudioRecord mRecord;

    Audio(TrackCallback callback) {
        super(callback);
        mSampleRate = 44100;
        mSimpleBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Started only after the fields are set, since the track thread calls back into this
        // object.
        startThread();
    }

    @Override
    protected MediaCodec getMediaCodec() throws IOException {
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(DEFAULT_MIME_TYPE);
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(DEFAULT_MIME_TYPE,
                mSampleRate, 1);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 160000);
        mediaCodec.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec;
    }

    @Override
    protected void onMediaCodecStart() {
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                mSimpleBufferSize);
        mRecord.startRecording();
    }

    @Override
    protected void onMediaCodecOutput(MediaCodec mediaCodec, MediaFormat outputFormat,
                                      ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {

    }

    @Override
    protected void onMediaCodecStop() {
        mRecord.stop();
        mRecord.release();
        mRecord = null;
    }

    @Override
    protected void onMediaCodecInput(MediaCodec mediaCodec) throws InterruptedException {
        int bufferIndex = mediaCodec.dequeueInputBuffer(0);
        if (bufferIndex >= 0) {
            ByteBuffer buffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buffer = mediaCodec.getInputBuffer(bufferIndex);
            } else {
                buffer = mediaCodec.getInputBuffers()[bufferIndex];
            }
            // Reads at most one encoder input buffer of PCM; a negative result is clamped to 0, so
            // the buffer is still queued back, empty.
            int bytes = Math.max(mRecord.read(buffer, buffer.limit()), 0);
            long nowTime = System.nanoTime();
            // Timestamps the chunk at its first sample: the current time in microseconds minus the
            // chunk's playing time. At two bytes per mono sample, 4096 bytes is 2048 samples, and
            // 1000000 * 2048 / 44100 gives a time 46439 µs earlier.
            long pts = nowTime / 1000 - 1000000L * (bytes / 2) / mSampleRate;
            mediaCodec.queueInputBuffer(bufferIndex, 0, bytes, pts,
                    MediaCodec.BUFFER_FLAG_KEY_FRAME);
        }
    }

    @Override
    public String getName() {
        return "recorder-audio";
    }
}
