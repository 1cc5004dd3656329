/*
 * Shows an image scaled to fit and centred, with a crop frame kept in view coordinates inside the
 * rectangle where the image is drawn. Every draw recomputes that rectangle from the image matrix
 * and, when a new image, URI or view size has flagged it, puts the frame back around the whole
 * image. A touch on a corner resizes the frame and a touch inside it moves the frame.
 * getCropBitmap maps the frame back through the inverse image matrix to bitmap pixels. load
 * decodes at a reduced sample size, and rotateImage swaps in a rotated bitmap, which resets the
 * frame.
 */
package com.brareno.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brareno.widget.crop.mode.RotateAngle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted inside the view with a crop frame over it. The frame starts around the
 * whole image; the user moves it by dragging inside and resizes it by dragging a corner. The
 * frame always stays on the image.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Images are decoded no larger than this on their longer side.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private static final int TOUCH_NONE = -1;
    /**
     * Placed after the corner indices 0 to 3 so that a move never clashes with a corner.
     */
    private static final int TOUCH_MOVE = 4;

    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    /**
     * Half the side of the square hit area around each corner; the drawn handles are half this
     * long.
     */
    private final float mTouchRadius;
    private final float mMinFrameSize;

    /**
     * Starts true because the image rectangle is only known once onDraw has the image matrix, so
     * the first draw places the frame.
     */
    private boolean mResetFrame = true;
    /**
     * TOUCH_NONE, TOUCH_MOVE or the dragged corner: 0 top-left, 1 top-right, 2 bottom-right,
     * 3 bottom-left.
     */
    private int mTouchTarget = TOUCH_NONE;
    /**
     * Last pointer position, used to turn each move into a delta while the whole frame is dragged.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a density of 3 this gives a 72 px touch radius and a 144 px minimum frame.
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinFrameSize = 48 * density;
        mDimPaint.setColor(0x99000000);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        // FIT_CENTER shows the whole image, so the frame can span all of it; updateImageRect and
        // getCropBitmap both read the image matrix this scale type produces.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Decodes the image at uri and shows it. An image that cannot be read leaves the view empty.
     */
    public void load(Uri uri) {
        // A null result from decode still reaches setImageBitmap, which goes through
        // setImageDrawable, so the frame reset is flagged here too.
        setImageBitmap(decode(uri));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old frame was placed for the previous image, so it is rebuilt on the next draw.
        mResetFrame = true;
        invalidate();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        // Flags the same reset for images set by URI.
        super.setImageURI(uri);
        mResetFrame = true;
        invalidate();
    }

    /**
     * Turns the image clockwise by the angle; the frame starts again around the whole image.
     */
    public void rotateImage(RotateAngle angle) {
        // Rotation starts from the current pixels; with no image there is nothing to turn.
        Bitmap bitmap = getSourceBitmap();
        if (bitmap == null) {
            return;
        }
        // ROTATE_90D and the default branch both give a quarter turn.
        float degrees;
        switch (angle) {
            case ROTATE_90D:
            default:
                degrees = 90;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A quarter turn swaps the sides, e.g. 400×300 becomes 300×400; the new bitmap goes
        // through setImageDrawable, so the frame starts again around the whole image.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * The part of the image inside the frame, at the image's own resolution; null when there is
     * no image or the frame holds no pixel.
     */
    @Nullable
    public Bitmap getCropBitmap() {
        Drawable drawable = getDrawable();
        Bitmap source = getSourceBitmap();
        // The frame is empty before the first draw, or when the view has no image.
        if (drawable == null || source == null || mCropRect.isEmpty()) {
            return null;
        }
        // View coordinates -> drawable coordinates -> bitmap pixels.
        Matrix inverse = new Matrix();
        // Inversion fails when the matrix is singular, for example when it scales to zero.
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(mCropRect);
        // mCropRect includes padding, but the image matrix maps into the content area, so the
        // padding that updateImageRect added is taken off first.
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(rect);
        // A bitmap's pixel size can differ from the drawable's intrinsic size; for a 1000 px wide
        // bitmap shown at an intrinsic width of 500, sx is 2 and drawable x 100 becomes pixel 200.
        float sx = (float) source.getWidth() / drawable.getIntrinsicWidth();
        float sy = (float) source.getHeight() / drawable.getIntrinsicHeight();
        // Rounding can put an edge just outside the bitmap, so all four edges are clamped to it.
        int left = Math.max(0, Math.round(rect.left * sx));
        int top = Math.max(0, Math.round(rect.top * sy));
        int right = Math.min(source.getWidth(), Math.round(rect.right * sx));
        int bottom = Math.min(source.getHeight(), Math.round(rect.bottom * sy));
        // A frame that covers less than one pixel after rounding gives no bitmap.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    /**
     * The shown image as a bitmap; a drawable other than a bitmap is drawn at its intrinsic size.
     */
    @Nullable
    private Bitmap getSourceBitmap() {
        Drawable drawable = getDrawable();
        // Drawables without a positive intrinsic size cannot be rasterised.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is handed back without making a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is drawn into a new bitmap on each call.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Nullable
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Doubles until the longer side fits: 5000 px gives 5000, then 2500, then 1250, so the
            // sample size is 4; integer division applies.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            // New options clear inJustDecodeBounds, and the stream is opened again because the
            // first pass has read it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Where the image is drawn, in view coordinates; empty without an image.
     */
    private void updateImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mImageRect.setEmpty();
            return;
        }
        // Example: a 1000×500 image in a 500×500 content area is scaled by 0.5 to 500×250 and
        // centred at top 125; with 10 px padding this gives (10, 135, 510, 385).
        mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(mImageRect);
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A new size changes the image matrix, so the old frame no longer lines up with the image.
        mResetFrame = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so it reads the matrix ImageView has set up for the current
        // size.
        updateImageRect();
        if (mResetFrame) {
            mResetFrame = false;
            // Without an image this copies an empty rectangle, so getCropBitmap then returns null.
            mCropRect.set(mImageRect);
        }
        if (mImageRect.isEmpty()) {
            return;
        }
        // Dims the image outside the frame, then draws the frame and its corner handles.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mDimPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mDimPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect, mFramePaint);
        float handle = mTouchRadius / 2;
        float stroke = mFramePaint.getStrokeWidth();
        // The handles are drawn twice as thick with the shared paint, so the frame's stroke width
        // is put back afterwards.
        mFramePaint.setStrokeWidth(stroke * 2);
        for (int corner = 0; corner < 4; corner++) {
            float x = cornerX(corner);
            float y = cornerY(corner);
            // Each handle points inward from its corner: the left corners 0 and 3 extend right,
            // and the top corners 0 and 1 extend down.
            float dx = corner == 0 || corner == 3 ? handle : -handle;
            float dy = corner < 2 ? handle : -handle;
            canvas.drawLine(x, y, x + dx, y, mFramePaint);
            canvas.drawLine(x, y, x, y + dy, mFramePaint);
        }
        mFramePaint.setStrokeWidth(stroke);
    }

    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? mCropRect.left : mCropRect.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? mCropRect.top : mCropRect.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image there is no frame to drag.
        if (mImageRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTarget = TOUCH_NONE;
                // Corners are tested before the interior, so a touch near a corner resizes; where
                // hit squares overlap on a small frame, the lower index wins.
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) <= mTouchRadius && Math.abs(y - cornerY(corner)) <= mTouchRadius) {
                        mTouchTarget = corner;
                        break;
                    }
                }
                if (mTouchTarget == TOUCH_NONE && mCropRect.contains(x, y)) {
                    mTouchTarget = TOUCH_MOVE;
                }
                mLastX = x;
                mLastY = y;
                // Keeps a scrolling parent from taking over a gesture that grabbed the frame.
                if (mTouchTarget != TOUCH_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A down outside the frame returns false, so the rest of that gesture does not
                // come to this view.
                return mTouchTarget != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == TOUCH_MOVE) {
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mTouchTarget != TOUCH_NONE) {
                    // A corner follows the absolute finger position, while a move uses the delta.
                    moveCorner(mTouchTarget, x, y);
                }
                // Updated even when clamping absorbed part of the step, so the frame follows each
                // new step instead of catching up with the finger.
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchTarget = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        // Limits the delta so the frame stays on the image: with the frame left at 20 and the
        // image left at 10, a drag of -30 moves only -10.
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
        mCropRect.offset(dx, dy);
    }

    private void moveCorner(int corner, float x, float y) {
        // The frame keeps at least mMinFrameSize, or the image size if that is smaller.
        float minWidth = Math.min(mMinFrameSize, mImageRect.width());
        float minHeight = Math.min(mMinFrameSize, mImageRect.height());
        if (corner == 0 || corner == 3) {
            // The left edge stays between the image's left edge and the right edge minus the
            // minimum width.
            mCropRect.left = Math.max(mImageRect.left, Math.min(x, mCropRect.right - minWidth));
        } else {
            mCropRect.right = Math.min(mImageRect.right, Math.max(x, mCropRect.left + minWidth));
        }
        // The vertical edge is handled separately from the horizontal one.
        if (corner < 2) {
            mCropRect.top = Math.max(mImageRect.top, Math.min(y, mCropRect.bottom - minHeight));
        } else {
            mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(y, mCropRect.top + minHeight));
        }
    }
}
