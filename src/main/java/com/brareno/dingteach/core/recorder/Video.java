/*
 * Encodes a held bitmap as H.264 video at about 25 frames per second through the encoder's input
 * surface. Callers paint into the held bitmap with draw, while the track thread copies it onto the
 * surface once per frame interval. Both sides lock on this object, and a null held bitmap marks
 * the track as stopped. The bitmap is created in onStart and recycled in onStop. Because key-frame
 * requests are enabled, the encoder, and its input surface with it, may be rebuilt during
 * recording.
 */
package com.brareno.dingteach.core.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.brareno.dingteach.App;
import com.brareno.dingteach.activity.RecordActivity;
import com.brareno.dingteach.core.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class Video extends Track {

    private static final String DEFAULT_MIME_TYPE = "video/avc";
    /**
     * System.nanoTime of the last posted frame; it is 0 before the first, so the first frame is
     * not delayed.
     */
    private long mFrameTime;
    private Surface mSurface;
    /**
     * Frame size used both for the encoder and for the surface's lock rectangle.
     */
    private final Rect mBounds = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private int height = 1;
    private int width = 1;
    private Bitmap mBitmap;
    /**
     * Draws into mBitmap once onStart binds it.
     */
    private final Canvas mCanvas = new Canvas();

    Video(TrackCallback callback, Size size) {
        super(callback);
        mBounds.set(0, 0, size.getWidth(), size.getHeight());
        // Started after mBounds is set, because onStart and getMediaCodec read it.
        startThread();
    }

    @Override
    protected MediaCodec getMediaCodec() throws IOException {
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(DEFAULT_MIME_TYPE);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(DEFAULT_MIME_TYPE,
                mBounds.width(), mBounds.height());
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(DEFAULT_MIME_TYPE);
        List<MediaCodecInfo.CodecProfileLevel> mainProfileCodecProfileLevel = new ArrayList<>();
        List<MediaCodecInfo.CodecProfileLevel> baseProfileCodecProfileLevel = new ArrayList<>();
        // Collects the Main and Baseline profile entries the encoder advertises.
        for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain) {
                mainProfileCodecProfileLevel.add(profileLevel);
            }
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline) {
                baseProfileCodecProfileLevel.add(profileLevel);
            }
        }

        // Baseline is preferred whenever the encoder lists it; Main is used only otherwise.
        if (baseProfileCodecProfileLevel.size() != 0) {
            mainProfileCodecProfileLevel = baseProfileCodecProfileLevel;
        }
        // Picks the highest level within the chosen profile; if neither profile is listed, profile
        // and level are left to the encoder.
        if (mainProfileCodecProfileLevel.size() != 0) {
            MediaCodecInfo.CodecProfileLevel bestProfileLevel = mainProfileCodecProfileLevel.get(0);
            for (int i = 0; i < mainProfileCodecProfileLevel.size(); i++) {
                MediaCodecInfo.CodecProfileLevel mainProfileLevel = mainProfileCodecProfileLevel.get(i);
                if (mainProfileLevel.level > bestProfileLevel.level) {
                    bestProfileLevel = mainProfileLevel;
                }
            }
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, bestProfileLevel.profile);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, bestProfileLevel.level);
        }
        mediaCodec.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        // A recreated codec needs a new input surface, so the previous codec's surface is released
        // first.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = mediaCodec.createInputSurface();
        return mediaCodec;
    }

    @Override
    protected void onStart() {
        Bitmap bitmap;

        // A zero height falls back to a fixed 1280-wide bitmap, 720 high when the top activity is
        // a RecordActivity and 1810 high otherwise.
        if (mBounds.height() == 0) {
            if (App.getInstance().topActivity() instanceof RecordActivity) {
                bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1280, 1810, Bitmap.Config.ARGB_8888);
            }
        } else {
            bitmap = Bitmap.createBitmap(mBounds.width(), mBounds.height(), Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(0xFFFFFFFF);
        synchronized (this) {
            mBitmap = bitmap;
            mCanvas.setBitmap(mBitmap);
        }
    }

    @Override
    protected void onStop() {
        Bitmap bitmap = mBitmap;
        // Cleared under the lock before recycling, so draw and frame posting see null and stop
        // using the bitmap.
        synchronized (this) {
            mBitmap = null;
        }
        bitmap.recycle();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void onMediaCodecStart() {
        System.out.println("编码开始");
    }

    @Override
    protected void onMediaCodecStop() {
        System.out.println("编码结束");
    }

    @Override
    protected void onMediaCodecOutput(MediaCodec mediaCodec, MediaFormat outputFormat, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        
    }

    @Override
    protected void onMediaCodecInput(MediaCodec mediaCodec) throws InterruptedException {
        // Waits out the rest of the 40000000 ns frame period: if 15 ms have passed since the last
        // frame, it waits 25 ms. Any request on the track can cut the wait short.
        long nanos = 1000L * 1000 * 1000 / 25 - (System.nanoTime() - mFrameTime);
        if (nanos > 0) {
            waitNanos(nanos);
        }
        Canvas canvas = mSurface.lockCanvas(mBounds);

        synchronized (this) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            } else {
                canvas.drawColor(0xFFFFFFFF);
            }
        }
        mSurface.unlockCanvasAndPost(canvas);
        // Taken after posting, so each interval is measured from the end of the previous frame.
        mFrameTime = System.nanoTime();
    }

    /**
     * Clears the held bitmap to white and draws the given bitmap through the matrix; it does
     * nothing before onStart or after onStop.
     */
    public void draw(Bitmap bitmap, Matrix matrix, Paint paint) {
        synchronized (this) {
            if (mBitmap != null) {
                mCanvas.save();
                mCanvas.drawColor(0xFFFFFFFF);
                mCanvas.drawBitmap(bitmap, matrix, mPaint);
                mCanvas.restore();
            }
        }
    }

    @Override
    public String getName() {
        return "recorder-bitmap";
    }

    /**
     * Lets Track.requestKeyFrame rebuild this encoder.
     */
    @Override
    protected boolean getRequestKeyFrameEnable() {
        return true;
    }
}
