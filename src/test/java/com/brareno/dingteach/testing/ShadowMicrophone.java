package com.brareno.dingteach.testing;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's microphone, which Robolectric lacks: it hears a steady 440 Hz tone.
 * AudioRecord reads it as 16-bit mono PCM at the pace a microphone gives it (Source). MediaRecorder,
 * the chat's voice messages, leaves in its output file the tone for as long as it recorded, as a
 * WAV that MediaExtractor reads with its duration and that MediaPlayer plays.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private long mStartMillis;

    /** Samples of the tone from the given one on, at the given rate, into the buffer. */
    private static void tone(ByteBuffer buffer, long from, int rate) {
        for (long sample = from; buffer.remaining() >= 2; sample++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate)));
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        mStartMillis = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long millis = SystemClock.uptimeMillis() - mStartMillis;
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        int frames = (int) (rate * millis / 1000);
        ByteBuffer sound = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        tone(sound, 0, rate);
        AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
        try (AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(sound.array()), format, frames)) {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(getOutputPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What an AudioRecord reads: a blocking read waits until the microphone has heard the samples
     * asked for, counted from the first read.
     */
    static final class Source implements ShadowAudioRecord.AudioRecordSource {
        private static final int RATE = 44100;
        private long mStartNanos;
        private long mSamples;

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            if (mStartNanos == 0) {
                mStartNanos = System.nanoTime();
            }
            int bytes = Math.min(buffer.remaining(), sizeInBytes) / 2 * 2;
            long heardAt = mStartNanos + (mSamples + bytes / 2) * 1_000_000_000L / RATE;
            long wait = heardAt - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
            ByteBuffer samples = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            samples.limit(samples.position() + bytes);
            tone(samples, mSamples, RATE);
            mSamples += bytes / 2;
            return bytes;
        }
    }
}
