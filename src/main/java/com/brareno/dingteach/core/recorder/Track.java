/*
 * Runs a MediaCodec encoder on a dedicated thread and hands encoded samples to a TrackCallback.
 * Subclasses supply the configured codec, feed input in onMediaCodecInput and react when the codec
 * starts and stops. Before each input step, the thread loop drains all ready output, so one thread
 * delivers output in order. The nested thread and its manager share one monitor that guards the
 * start wait, the pacing wait and the start, exit and key-frame requests, so any request wakes a
 * thread blocked in waitNanos.
 */
package com.brareno.dingteach.core.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base for an encoder track. Each instance owns a daemon thread, started at the end of the
 * subclass's constructor (its onStart reads the subclass's fields), that stays idle until
 * requestStart.
 */
abstract class Track {

    private final TrackCallback mCallback;
    private final TrackTread mTrackThread;

    Track(TrackCallback callback) {
        mCallback = callback;
        mTrackThread = new TrackTread(this);
    }

    final void startThread() {
        mTrackThread.start();
    }

    public final void requestStart() {
        mTrackThread.requestStart();
    }

    public final void requestExitAndWait() {
        mTrackThread.requestExitAndWait();
    }

    public final void requestKeyFrame() {
        // Has an effect only for subclasses that return true from getRequestKeyFrameEnable; the
        // request recreates the encoder instead of signalling the running one.
        if (getRequestKeyFrameEnable())
            mTrackThread.requestKeyFrame();
    }

    /**
     * Returns early when any request is made on this track, because every request notifies the
     * same monitor.
     */
    public void waitNanos(long nanos) throws InterruptedException {
        mTrackThread.waitNanos(nanos);
    }

    public abstract String getName();

    protected void onStart() {
        mCallback.onTrackStart(this);
    }

    protected void onStop() {
        mCallback.onTrackStop(this);
    }

    protected abstract MediaCodec getMediaCodec() throws IOException;

    protected abstract void onMediaCodecStart();

    protected abstract void onMediaCodecOutput(MediaCodec mediaCodec, MediaFormat outputFormat,
                                      ByteBuffer outputBuffer, MediaCodec.BufferInfo info);

    protected abstract void onMediaCodecStop();

    protected abstract void onMediaCodecInput(MediaCodec mediaCodec) throws InterruptedException;

    protected boolean getRequestKeyFrameEnable() {
        return false;
    }

    /**
     * The subclass hook runs before the callback, and both run before the buffer is released back
     * to the codec.
     */
    private void doMediaCodecOutput(MediaCodec mediaCodec, MediaFormat outputFormat,
                                    ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        onMediaCodecOutput(mediaCodec, outputFormat, outputBuffer, info);
        mCallback.onTrackOutput(this, outputFormat, outputBuffer, info);
    }

    static class TrackThreadManager {

        /**
         * Marks the exit under the shared monitor and wakes requestExitAndWait.
         */
        public synchronized void threadExiting(TrackTread thread) {
            thread.mExited = true;
            notifyAll();
        }
    }

    static class TrackTread extends Thread {

        private volatile boolean mShouldExit;
        /**
         * Written and read only while holding the manager's monitor.
         */
        private boolean mExited;
        private boolean mRequestKeyFrame;
        private boolean mRequestStart;
        private final Track mTrack;
        private final TrackThreadManager mTrackThreadManager;

        TrackTread(Track track) {
            // Each thread gets its own manager, so the monitor is per track.
            mTrackThreadManager = new TrackThreadManager();
            mTrack = track;
            this.setDaemon(true);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            setName(mTrack.getName() + "-track");
            // onStart runs before the start wait, so subclasses can prepare resources before
            // requestStart is called.
            mTrack.onStart();
            try {
                guardedRun();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                try {
                    mTrack.onStop();
                } finally {
                    // Signalled after onStop, so requestExitAndWait returns only once the stop
                    // callback has finished.
                    mTrackThreadManager.threadExiting(this);
                }
            }
        }

        /**
         * Returns null if the subclass returns none or creation throws IOException;
         * onMediaCodecStart runs after the codec has been started.
         */
        private MediaCodec createMediaCode() {
            try {
                MediaCodec mediaCodec = mTrack.getMediaCodec();
                if (mediaCodec != null) {
                    mediaCodec.start();
                    mTrack.onMediaCodecStart();
                    return mediaCodec;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void guardedRun() throws InterruptedException {
            MediaCodec mediaCodec = null;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaFormat outputFormat = null;
            try {
                synchronized (mTrackThreadManager) {
                    while (true) {
                        // Set by requestStart or requestExitAndWait and checked in a loop, which
                        // copes with spurious wakeups.
                        if (mRequestStart)
                            break;
                        mTrackThreadManager.wait();
                    }
                }
                while (true) {
                    int outputBufferIndex = -1;
                    if (mediaCodec != null)
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                    if (outputBufferIndex >= 0 || outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The format is kept and passed with each later buffer; buffers that
                            // arrive before any format change are released without being
                            // delivered.
                            outputFormat = mediaCodec.getOutputFormat();
                            continue;
                        }
                        ByteBuffer outputBuffer;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                        } else {
                            outputBuffer = mediaCodec.getOutputBuffers()[outputBufferIndex];
                        }
                        if (outputFormat != null)
                            mTrack.doMediaCodecOutput(mediaCodec, outputFormat, outputBuffer, info);

                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        continue;
                    }

                    // Exit is checked only once no output is ready, so output polled as ready at
                    // this point is delivered first.
                    if (mShouldExit)
                        break;


                    // A key-frame request discards the codec, and the next lines build a new one,
                    // so encoding restarts from a fresh encoder. The old outputFormat stays in use
                    // until the new codec reports its own.
                    if (mRequestKeyFrame) {
                        mRequestKeyFrame = false;
                        if (mediaCodec != null) {
                            mediaCodec.flush();
                            mediaCodec.stop();
                            mediaCodec.release();
                            mediaCodec = null;
                        }
                    }
                    if (mediaCodec == null)
                        mediaCodec = createMediaCode();

                    mTrack.onMediaCodecInput(mediaCodec);
                }
            } finally {
                if (mediaCodec != null) {
                    mTrack.onMediaCodecStop();
                    mediaCodec.stop();
                    mediaCodec.release();
                }
            }
        }

        /**
         * Also sets mRequestStart, so a thread never started leaves its start wait and exits.
         * Waiting continues through interrupts, and the interrupt is re-asserted once it ends.
         */
        public void requestExitAndWait() {
            boolean interrupted = false;
            synchronized (mTrackThreadManager) {
                mShouldExit = true;
                mRequestStart = true;
                mTrackThreadManager.notifyAll();
                while (!mExited) {
                    try {
                        mTrackThreadManager.wait();
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    }
                }
            }
            if (interrupted) Thread.currentThread().interrupt();
        }

        public void requestKeyFrame() {
            synchronized (mTrackThreadManager) {
                mRequestKeyFrame = true;
                mTrackThreadManager.notifyAll();
            }
        }

        public void waitNanos(long nanos) throws InterruptedException {
            synchronized (mTrackThreadManager) {
                // Splits the nanoseconds for Object.wait, so 1500000 ns becomes 1 ms plus 500000
                // ns.
                long millis = nanos / 1000000;
                int newNanos = (int) (nanos % 1000000);
                mTrackThreadManager.wait(millis, newNanos);
            }
        }

        public void requestStart() {
            synchronized (mTrackThreadManager) {
                mRequestStart = true;
                mTrackThreadManager.notifyAll();
            }
        }
    }
}
