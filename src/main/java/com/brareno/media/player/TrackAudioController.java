package com.brareno.media.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.brareno.util.$;

import java.nio.ByteBuffer;

import static android.media.AudioFormat.CHANNEL_OUT_MONO;
import static android.media.AudioFormat.CHANNEL_OUT_STEREO;
import static android.media.AudioFormat.ENCODING_PCM_16BIT;

/**
 * Decodes an audio track to 16-bit PCM and streams it to an AudioTrack, cutting off samples that
 * are already late.
 */
final class TrackAudioController extends TrackController {

    private int mChannelCount;
    private int mSampleRate;
    private int mPcmBit;
    private long mTimePerSample;

    private byte[] mBuffer;

    private AudioTrack mAudioTrack;

    TrackAudioController(Player player) {
        super(player, "player-audio-track");
    }

    @Override
    protected boolean onSelectMime(String mime) {
        return mime.startsWith("audio/");
    }

    @Override
    protected void onConfigureCodec(MediaCodec codec, MediaFormat format) throws Exception {
        codec.configure(format, null, null, 0);

        final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        final long timeUs = format.getLong(MediaFormat.KEY_DURATION);
        $.error("===", "===onConfigureCodec=======audio===1=====" + sampleRate);
        $.error("===", "===onConfigureCodec=======audio========" + timeUs);


        // The AudioTrack is rebuilt only when the format changes. releaseAudioTrack zeroes these
        // fields, so the next configure always rebuilds.
        if (mSampleRate != sampleRate || mPcmBit != ENCODING_PCM_16BIT || mChannelCount != channelCount) {
            releaseAudioTrack();
            // The buffer holds sampleRate bytes. Example: 44100 bytes of 16-bit stereo at 44.1 kHz
            // is about 0.25 s.
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelCount == 1 ? CHANNEL_OUT_MONO : CHANNEL_OUT_STEREO,
                    ENCODING_PCM_16BIT,
                    sampleRate,
                    AudioTrack.MODE_STREAM
            );
            mAudioTrack.play();
            mSampleRate = sampleRate;
            mPcmBit = ENCODING_PCM_16BIT;
            mChannelCount = channelCount;
            // Nanoseconds per sample, truncated. Example: 44100 Hz gives 22675.
            mTimePerSample = 1000_000_000 / mSampleRate;
        }
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onPause() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            // Flushing drops queued audio, so resume does not play stale data.
            mAudioTrack.flush();
        }
    }

    @Override
    protected void onResume() {
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    @Override
    protected boolean onFrame(ByteBuffer buffer, int offset, int size, long timeUs, long sysTime,
                              long renderTime, long startTime, long currTime, long delayTime) {
        if (mBuffer == null || size > mBuffer.length) {
            mBuffer = new byte[102400];
        }
        final long renderSample = size / (mPcmBit);
        final long advancedTimeUs = timeUs - currTime;
        final long renderStartTime = sysTime + startTime + advancedTimeUs;
        final long renderEndTime = renderSample * mTimePerSample + renderStartTime;

        // Drop the frame if it is already over, otherwise skip the part that is late.
        if (renderTime >= renderEndTime) {
            return false;
        }
        int start = 0;
        if (renderTime >= renderStartTime) {
            // The skipped time becomes a byte offset aligned to whole frames. Example: 10 ms late
            // at 44.1 kHz stereo is 441 samples × 2 bytes × 2 channels = 1764 bytes.
            start = (int) ((renderTime - renderStartTime) / mTimePerSample * mPcmBit * mChannelCount);
        }
        buffer.get(mBuffer, offset, size);
        mAudioTrack.write(mBuffer, start, size - start);
        return true;
    }

    @Override
    protected void onStop() {
        releaseAudioTrack();
    }

    private void releaseAudioTrack() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            mSampleRate = 0;
            mChannelCount = 0;
            mPcmBit = 0;
        }
    }


}
