/*
 * Combines a Video and an Audio track into a series of MP4 files in mDir, each named after its
 * creation time in milliseconds. Both track threads report encoded samples to the synchronized
 * onTrackOutput. It records each track's output format and starts video only after audio has
 * produced output. It opens a muxer once both formats are known and a video key frame arrives. A
 * file is closed and a new one begun at the first video key frame more than 15 seconds after the
 * key frame that opened it, and the owner is notified through App.post.
 */
package com.brareno.dingteach.core.recorder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.Size;
import com.brareno.util.$;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapRecorder implements TrackCallback {

    public interface BitmapRecorderCallback {
        void onBitmapRecorderVideoCreate(long time, String path);
        void onBitmapRecorderVideoFinish(long time, long duration);
    }

    private MediaMuxer mMuxer;
    private long mStartOutputTime;
    private final File mDir;
    private final Video mVideo;
    private final Audio mAudio;
    private int mVideoTrace;
    private int mAudioTrace;
    private long mAudioTime;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private long mOutputFileCreateTime;
    private File mOutputFile;

    private final BitmapRecorderCallback mCallback;

    public BitmapRecorder(File dir, Size size, BitmapRecorderCallback callback) {
        mCallback = callback;
        mDir = dir;
        mVideo = new Video(this, size);
        mAudio = new Audio(this);
        // Only audio starts here; video is started from onTrackOutput once audio has delivered its
        // first encoded sample.
        mAudio.requestStart();
    }

    /**
     * Stops video first, then audio; each stop reaches onTrackStop, which closes any open file.
     */
    public void requestExitAndWait() {
        mVideo.requestExitAndWait();
        mAudio.requestExitAndWait();
    }

    public void draw(Bitmap bitmap, Matrix matrix, Paint paint) {
        mVideo.draw(bitmap, matrix, paint);
    }

    @Override
    public synchronized void onTrackOutput(Track track, MediaFormat outputFormat, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {

        if (track == mAudio && mAudioFormat == null) {
            mAudioFormat = outputFormat;
            mVideo.requestStart();
        }
        if (track == mVideo && mVideoFormat == null) {
            mVideoFormat = outputFormat;
        }
        if (track == mAudio) {
            // Drops any audio sample timestamped earlier than the latest one accepted, so the
            // muxer gets audio timestamps that never decrease.
            if (info.presentationTimeUs >= mAudioTime) {
                mAudioTime = info.presentationTimeUs;
            } else {
                return;
            }
        }
        if (mVideoFormat != null && mAudioFormat != null) {

            // A file may only begin on a video key frame, so rotation also waits for one.
            if (track == mVideo && info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                if (mMuxer != null) {
                    // Example: a file opened at 2000000 µs rotates on the first key frame after
                    // 17000000 µs, since only then does the difference exceed 15000000.
                    if (info.presentationTimeUs - mStartOutputTime > 1000 * 1000 * 15) {
                        stopMuxer(mOutputFileCreateTime);
                    }
                }

                if (mMuxer == null) {
                    try {
                        mOutputFileCreateTime = System.currentTimeMillis();
                        mOutputFile = $.newFile(mDir, String.valueOf(mOutputFileCreateTime));
                        mMuxer = new MediaMuxer(mOutputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        mVideoTrace = mMuxer.addTrack(mVideoFormat);
                        mAudioTrace = mMuxer.addTrack(mAudioFormat);
                        mMuxer.start();
                        mStartOutputTime = info.presentationTimeUs;
                        App.post(() -> mCallback
                                .onBitmapRecorderVideoCreate(mOutputFileCreateTime, mOutputFile.getAbsolutePath()));
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Samples that arrive before the first file is opened, audio included, are discarded.
            if (mMuxer != null) {
                if (track == mVideo) {
                    mMuxer.writeSampleData(mVideoTrace, outputBuffer, info);
                } else {
                    mMuxer.writeSampleData(mAudioTrace, outputBuffer, info);
                }
            }
        }
    }

    @Override
    public void onTrackStart(Track track) {

    }

    @Override
    public synchronized void onTrackStop(Track track) {
        // Either track stopping closes the current file; a new file needs another video key frame.
        if (mMuxer != null) {
            stopMuxer(mOutputFileCreateTime);
        }
    }

    /**
     * Reads the written file back and returns its longest track duration in microseconds, or 0
     * when the file cannot be opened.
     */
    private long getDuration(File file) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            long duration = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                long trackDuration = format.getLong(MediaFormat.KEY_DURATION);
                if (trackDuration > duration) {
                    duration = trackDuration;
                }
            }
            extractor.release();
            return duration;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void stopMuxer(long time) {
        mMuxer.stop();
        mMuxer.release();
        mMuxer = null;
        long duration = getDuration(mOutputFile);
        // Converts the duration from microseconds to milliseconds for the callback.
        App.post(() -> mCallback.onBitmapRecorderVideoFinish(time, duration / 1000));
    }
}
