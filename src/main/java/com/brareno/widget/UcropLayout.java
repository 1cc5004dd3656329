/*
 * Shows a picked image under a fixed square crop window, lets the user drag it with one finger and
 * pinch-zoom it, and cuts out the part under the window. One Matrix maps bitmap pixels to view
 * coordinates: resetMatrix sets the smallest scale that covers the window, zoom and dragging
 * change it, and keepWindowCovered pulls it back after each change. clip inverts that same matrix
 * to map the window back into bitmap pixels. setImageSrc and onSizeChanged both call resetMatrix,
 * so either may come first; the matrix is only built once an image and a non-empty window both
 * exist.
 */
package com.brareno.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen body: a fixed square window in the middle and an image under it that the user
 * moves with one finger and zooms with two. The image always covers the window; clip returns
 * the part inside it.
 */
public class UcropLayout extends FrameLayout {

    /**
     * Images are decoded no larger than this on their longer side.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * The window's side as a part of the layout's shorter side.
     */
    private static final float WINDOW_RATIO = 0.8f;
    /**
     * Limit relative to mMinScale, not to the bitmap's own pixels: at most five times the scale
     * that just covers the window.
     */
    private static final float MAX_ZOOM = 5f;

    private final ImageView mImageView;
    /**
     * Bitmap pixels to view coordinates; it holds only scale and translation, never rotation.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mWindow = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    @Nullable
    private Bitmap mBitmap;
    /**
     * The scale at which the image just covers the window, set by resetMatrix; zoom never goes
     * below it.
     */
    private float mMinScale = 1f;
    /**
     * Last position of the pointer that drags, so each move turns into a delta.
     */
    private float mLastX;
    private float mLastY;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public UcropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDimPaint.setColor(0x99000000);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels turned into real pixels.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Decodes the image at uri and shows it centred over the window. An image that cannot be read
     * leaves the layout empty.
     */
    public void setImageSrc(Uri uri) {
        mBitmap = decode(uri);
        mImageView.setImageBitmap(mBitmap);
        resetMatrix();
    }

    /**
     * The part of the image inside the window, at the image's own resolution; null without an
     * image.
     */
    @Nullable
    public Bitmap clip() {
        // The window stays empty until the first layout gives the view a size.
        if (mBitmap == null || mWindow.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        // Example: a 1000 by 1000 bitmap under a window from (80, 80) to (720, 720) has scale 0.64
        // and offset 80, so the inverse maps the window back to (0, 0)–(1000, 1000).
        RectF rect = new RectF(mWindow);
        inverse.mapRect(rect);
        // Clamped because float rounding can land a pixel outside the bitmap.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    @Nullable
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the size, so the full image is never held in memory.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles until the longer side fits: 5000 pixels gives 5000, then 2500, then 1250, so
            // the sample size is 4.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            // Fresh options so inJustDecodeBounds is off, and the stream is opened again because
            // the first pass has consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A 1080 by 1920 view gets a window of side 864 from (108, 528) to (972, 1392).
        float side = Math.min(w, h) * WINDOW_RATIO;
        mWindow.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        resetMatrix();
    }

    /**
     * Scales the image to just cover the window and centres it there.
     */
    private void resetMatrix() {
        mMatrix.reset();
        if (mBitmap != null && !mWindow.isEmpty()) {
            // The larger ratio makes both sides cover: a 4000 by 3000 image under an 864 window
            // gives max(0.216, 0.288) = 0.288, so the image is 1152 by 864.
            mMinScale = Math.max(mWindow.width() / mBitmap.getWidth(), mWindow.height() / mBitmap.getHeight());
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mWindow.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mWindow.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }
        mImageView.setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Example: with mMinScale 0.288 the scale is held between 0.288 and 1.44.
        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * factor));
        // Dividing by the current scale turns the clamped target into a relative step about the
        // pinch focus.
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        // Zooming out about a point off the centre can pull an edge of the image inside the
        // window.
        keepWindowCovered();
    }

    /**
     * MSCALE_X is the whole scale because the matrix only ever scales uniformly and translates.
     */
    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that no part of the window is left uncovered.
     */
    private void keepWindowCovered() {
        if (mBitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        // The scale never falls below mMinScale, so the image is at least as large as the window
        // and at most one edge per axis can be short; e.g. image.left 120 against window.left 108
        // gives dx −12.
        if (image.left > mWindow.left) {
            dx = mWindow.left - image.left;
        } else if (image.right < mWindow.right) {
            dx = mWindow.right - image.right;
        }
        if (image.top > mWindow.top) {
            dy = mWindow.top - image.top;
        } else if (image.bottom < mWindow.bottom) {
            dy = mWindow.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the child ImageView while an image is shown, so dragging and
        // zooming reach onTouchEvent.
        return mBitmap != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        // Fed every event first so that isInProgress below reflects the current pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that moves the image went up; another one takes over.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == mActivePointerId) {
                    // Another of the first two pointers takes over, with its own position, so the
                    // image does not jump.
                    int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newIndex);
                    mLastX = event.getX(newIndex);
                    mLastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch only the last position is updated, so the drag carries on without
                // a jump when the pinch ends.
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepWindowCovered();
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any later move finds no pointer and is ignored until the next ACTION_DOWN.
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the dimming lies over the image.
        super.dispatchDraw(canvas);
        // Dims everything outside the window, then outlines it.
        int w = getWidth();
        int h = getHeight();
        // Four bands around the window without overlap, so no area is darkened twice and the
        // window stays clear.
        canvas.drawRect(0, 0, w, mWindow.top, mDimPaint);
        canvas.drawRect(0, mWindow.bottom, w, h, mDimPaint);
        canvas.drawRect(0, mWindow.top, mWindow.left, mWindow.bottom, mDimPaint);
        canvas.drawRect(mWindow.right, mWindow.top, w, mWindow.bottom, mDimPaint);
        canvas.drawRect(mWindow, mFramePaint);
    }
}
