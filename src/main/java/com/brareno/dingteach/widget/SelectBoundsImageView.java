/*
 * Displays a bitmap fitted and centred through an image matrix, lets the user drag a rectangular
 * selection or resize it by its four corner handles, and crops that area out of the bitmap. The
 * selection lives in view pixels in mValidBounds: onMeasure resets it, the gesture listener edits
 * it, invalidatePath turns it into a dimming mask and onDraw paints the mask and corner handles.
 * adjustMatrix rebuilds the fit whenever the size, drawable or rotation changes. getSelectBitmap
 * maps the selection back through the inverted image matrix and rotates the crop by the same
 * angle.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brareno.graphics.drawable.ShadowDrawable;

public class SelectBoundsImageView extends AppCompatImageView {

    @interface Mode {
    }

    /**
     * Drag modes chosen in onDown: one per corner handle, moving the whole selection, or none when
     * the press missed the selection.
     */
    private static final int MODE_THUMB_LT = 0;
    private static final int MODE_THUMB_RT = 1;
    private static final int MODE_THUMB_LB = 2;
    private static final int MODE_THUMB_RB = 3;
    private static final int MODE_MOVE = 4;
    private static final int MODE_NONE = -1;

    /**
     * Clockwise display angle in degrees; setRotationImageBy stores the negated input, so rotating
     * by 90 from 0 leaves 270.
     */
    private int mImageRotation;
    /**
     * Scratch matrix shared by adjustMatrix and getSelectBitmap; each call resets or overwrites it
     * before use.
     */
    private Matrix mMatrix = new Matrix();
    private RectF mSrc = new RectF();
    private RectF mDst = new RectF();
    private Path mPath = new Path();
    private ShadowDrawable mThumb;
    /**
     * Selection rectangle in view coordinates, kept at least mMin wide and high and inside the
     * view while dragging.
     */
    private Rect mValidBounds;
    private Rect mThumbBounds;
    /**
     * Hit box re-centred on each corner in turn during onDown; it is larger than the drawn handle
     * so corners are easier to grab.
     */
    private Rect mTouchBounds;
    private RectF mBoundsTemp;
    private Paint mPaint;
    private GestureDetector mDetector;
    /**
     * Sub-pixel drag distance not yet applied to the integer selection; cleared on each new press.
     */
    private float mMoveRemainX;
    private float mMoveRemainY;

    private @Mode
    int mMode;
    /**
     * Smallest selection side while resizing, equal to the touch box size, so the hit boxes of
     * adjacent corners can meet but never overlap.
     */
    private final int mMin;

    public SelectBoundsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBoundsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final float density = getResources().getDisplayMetrics().density;

        mThumb = new ShadowDrawable();
        mThumb.setCornerRadius((int) (6 * density));
        mThumb.setShadowColor(ColorStateList.valueOf(0x0B000000));
        mThumb.setShadowRadius((int) (3 * density));

        mValidBounds = new Rect();
        mThumbBounds = new Rect();
        int touchSize = (int) (24 * density);
        mTouchBounds = new Rect(0, 0, touchSize, touchSize);
        int thumbSize = (int) (12 * density);
        mThumbBounds.set(0, 0, thumbSize, thumbSize);

        mBoundsTemp = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The fit is done by adjustMatrix, which only takes effect in MATRIX scale mode.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        mMin = touchSize;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                final int x = (int) e.getX();
                final int y = (int) e.getY();

                mMode = MODE_NONE;
                mMoveRemainX = 0;
                mMoveRemainY = 0;

                // Corners are tested in the order left-top, right-top, left-bottom, right-bottom,
                // so the first match wins; a press inside the selection but off every corner moves
                // it.
                mTouchBounds.offset(
                        mValidBounds.left - mTouchBounds.centerX(),
                        mValidBounds.top - mTouchBounds.centerY()
                );
                if (mTouchBounds.contains(x, y)) {
                    mMode = MODE_THUMB_LT;
                    return true;
                }

                mTouchBounds.offset(
                        mValidBounds.right - mTouchBounds.centerX(),
                        mValidBounds.top - mTouchBounds.centerY()
                );
                if (mTouchBounds.contains(x, y)) {
                    mMode = MODE_THUMB_RT;
                    return true;
                }

                mTouchBounds.offset(
                        mValidBounds.left - mTouchBounds.centerX(),
                        mValidBounds.bottom - mTouchBounds.centerY()
                );
                if (mTouchBounds.contains(x, y)) {
                    mMode = MODE_THUMB_LB;
                    return true;
                }

                mTouchBounds.offset(
                        mValidBounds.right - mTouchBounds.centerX(),
                        mValidBounds.bottom - mTouchBounds.centerY()
                );
                if (mTouchBounds.contains(x, y)) {
                    mMode = MODE_THUMB_RB;
                    return true;
                }

                if (mValidBounds.contains(x, y)) {
                    mMode = MODE_MOVE;
                    return true;
                }

                // Returning false for the down event means this view receives no further events of
                // that gesture, so presses outside the selection never drag anything.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();
                // distanceX and distanceY are the previous position minus the current one, so
                // subtracting them moves with the finger. Only whole pixels are applied; the
                // fraction carries over to the next call, so slow drags still move.
                mMoveRemainX -= distanceX;
                mMoveRemainY -= distanceY;
                // The cast truncates toward zero: three calls of distanceX 0.4 give -0.4, -0.8,
                // then -1.2, which moves one pixel left and keeps -0.2.
                final int moveX = (int) mMoveRemainX;
                final int moveY = (int) mMoveRemainY;
                mMoveRemainX -= moveX;
                mMoveRemainY -= moveY;

                switch (mMode) {
                    case MODE_THUMB_LT:
                        mValidBounds.left += moveX;
                        mValidBounds.top += moveY;
                        // Each dragged edge is first held mMin away from the opposite edge and
                        // then kept at or inside the view edge; only the edges named by the mode
                        // change.
                        if (mValidBounds.left > mValidBounds.right - mMin) {
                            mValidBounds.left = mValidBounds.right - mMin;
                        } else if (mValidBounds.left < 0) {
                            mValidBounds.left = 0;
                        }

                        if (mValidBounds.top > mValidBounds.bottom - mMin) {
                            mValidBounds.top = mValidBounds.bottom - mMin;
                        } else if (mValidBounds.top < 0) {
                            mValidBounds.top = 0;
                        }
                        break;
                    case MODE_THUMB_RT:
                        mValidBounds.right += moveX;
                        mValidBounds.top += moveY;
                        if (mValidBounds.right < mValidBounds.left + mMin) {
                            mValidBounds.right = mValidBounds.left + mMin;
                        } else if (mValidBounds.right > width) {
                            mValidBounds.right = width;
                        }

                        if (mValidBounds.top > mValidBounds.bottom - mMin) {
                            mValidBounds.top = mValidBounds.bottom - mMin;
                        } else if (mValidBounds.top < 0) {
                            mValidBounds.top = 0;
                        }
                        break;
                    case MODE_THUMB_LB:
                        mValidBounds.left += moveX;
                        mValidBounds.bottom += moveY;
                        if (mValidBounds.left > mValidBounds.right - mMin) {
                            mValidBounds.left = mValidBounds.right - mMin;
                        } else if (mValidBounds.left < 0) {
                            mValidBounds.left = 0;
                        }

                        if (mValidBounds.bottom < mValidBounds.top + mMin) {
                            mValidBounds.bottom = mValidBounds.top + mMin;
                        } else if (mValidBounds.bottom > height) {
                            mValidBounds.bottom = height;
                        }
                        break;
                    case MODE_THUMB_RB:
                        mValidBounds.right += moveX;
                        mValidBounds.bottom += moveY;
                        if (mValidBounds.right < mValidBounds.left + mMin) {
                            mValidBounds.right = mValidBounds.left + mMin;
                        } else if (mValidBounds.right > width) {
                            mValidBounds.right = width;
                        }

                        if (mValidBounds.bottom < mValidBounds.top + mMin) {
                            mValidBounds.bottom = mValidBounds.top + mMin;
                        } else if (mValidBounds.bottom > height) {
                            mValidBounds.bottom = height;
                        }
                        break;
                    case MODE_MOVE:
                        // The whole rectangle moves, then is shifted back in from whichever view
                        // edges it crossed, so its size never changes while moving.
                        mValidBounds.offset(moveX, moveY);
                        mValidBounds.offset(
                                mValidBounds.left < 0 ? 0 - mValidBounds.left : 0,
                                mValidBounds.top < 0 ? 0 - mValidBounds.top : 0
                        );
                        mValidBounds.offset(
                                mValidBounds.right > width ? width - mValidBounds.right : 0,
                                mValidBounds.bottom > height ? height - mValidBounds.bottom : 0
                        );
                        break;
                    default:
                        // MODE_NONE leaves the selection untouched and reports the scroll as not
                        // handled.
                        return false;
                }

                // The mask path must be rebuilt before redrawing, since onDraw only paints the
                // stored path.
                invalidatePath();
                invalidate();

                return true;
            }
        });
    }

    public void setRotationImageBy(int degrees) {
        // Only a negative result is wrapped, and only once by adding 360.
        mImageRotation -= degrees;
        if (mImageRotation < 0) {
            mImageRotation += 360;
        }
        adjustMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Every measure pass resets the selection to a rectangle half the view's width and height,
        // centred; for a 1000x600 view that is (250,150)-(750,450).
        mValidBounds.set(0, 0, width / 2, height / 2);
        mValidBounds.offset(
                width / 2 - mValidBounds.centerX(),
                height / 2 - mValidBounds.centerY()
        );

        invalidatePath();

        // adjustMatrix returns early until the view has a size, so it is run again here once
        // measured.
        adjustMatrix();
    }

    // Whole view minus the selection, so the area outside the selection gets dimmed.
    private void invalidatePath() {
        mPath.reset();
        mBoundsTemp.set(mValidBounds);
        mPath.setFillType(Path.FillType.WINDING);
        // The view rectangle and the selection are added with opposite directions, so under
        // WINDING the winding count inside the selection is zero and the selection is a hole in
        // the fill.
        mPath.addRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Path.Direction.CCW);
        mPath.addRect(mBoundsTemp, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask is painted over the image drawn by super.onDraw, dimming only the area outside
        // the selection.
        mPaint.setColor(0x80000000);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(Color.WHITE);

        // The same handle rectangle is re-centred on each corner in turn; at each one a white oval
        // is painted and then the shadow drawable on the same bounds.
        mThumbBounds.offset(mValidBounds.left - mThumbBounds.centerX(), mValidBounds.top - mThumbBounds.centerY());
        mBoundsTemp.set(mThumbBounds);
        canvas.drawOval(mBoundsTemp, mPaint);
        mThumb.setBounds(mThumbBounds);
        mThumb.invalidateSelf();
        mThumb.draw(canvas);

        mThumbBounds.offset(mValidBounds.right - mThumbBounds.centerX(), mValidBounds.top - mThumbBounds.centerY());
        mBoundsTemp.set(mThumbBounds);
        canvas.drawOval(mBoundsTemp, mPaint);
        mThumb.setBounds(mThumbBounds);
        mThumb.invalidateSelf();
        mThumb.draw(canvas);

        mThumbBounds.offset(mValidBounds.left - mThumbBounds.centerX(), mValidBounds.bottom - mThumbBounds.centerY());
        mBoundsTemp.set(mThumbBounds);
        canvas.drawOval(mBoundsTemp, mPaint);
        mThumb.setBounds(mThumbBounds);
        mThumb.invalidateSelf();
        mThumb.draw(canvas);

        mThumbBounds.offset(mValidBounds.right - mThumbBounds.centerX(), mValidBounds.bottom - mThumbBounds.centerY());
        mBoundsTemp.set(mThumbBounds);
        canvas.drawOval(mBoundsTemp, mPaint);
        mThumb.setBounds(mThumbBounds);
        mThumb.invalidateSelf();
        mThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        adjustMatrix();
    }

    private void adjustMatrix() {
        Drawable d = getDrawable();

        final int measureWidth = getMeasuredWidth();
        final int measureHeight = getMeasuredHeight();

        // Skips the work until the view is measured and holds a BitmapDrawable, because the fit
        // needs both sizes; onMeasure and setImageDrawable call it again later.
        if (measureWidth == 0 || measureHeight == 0 || !(d instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

        mMatrix.reset();
        // Centres the bitmap and turns it about the view centre, then maps the bitmap bounds
        // through it to find the turned image's extent.
        mMatrix.setTranslate(
                (measureWidth - bitmap.getWidth()) * 0.5f,
                (measureHeight - bitmap.getHeight()) * 0.5f
        );
        mMatrix.postRotate(mImageRotation, measureWidth * 0.5f, measureHeight * 0.5f);

        mSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mMatrix.mapRect(mDst, mSrc);
        // Largest uniform scale that keeps the turned image inside the view: a 2000x1000 bitmap in
        // a 1000x500 view scales by 0.5 at 0 degrees but by 0.25 at 90, where its extent is
        // 1000x2000.
        final float scale = Math.min(
                measureWidth / mDst.width(),
                measureHeight / mDst.height()
        );
        mMatrix.postScale(
                scale,
                scale,
                measureWidth * 0.5f,
                measureHeight * 0.5f
        );
        setImageMatrix(mMatrix);
    }

    public Bitmap getSelectBitmap() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }

        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

        mSrc.set(mValidBounds);
        // Inverting the image matrix maps view pixels to bitmap pixels; mMatrix no longer holds
        // the display matrix afterwards.
        getImageMatrix().invert(mMatrix);
        mMatrix.mapRect(mDst, mSrc);

        // The selection may extend past the image into empty view space, so the mapped rectangle
        // is clipped to the bitmap.
        final int left = mDst.left < 0 ? 0 : (int) mDst.left;
        final int right = mDst.right > bitmap.getWidth() ? bitmap.getWidth() : (int) mDst.right;
        final int top = mDst.top < 0 ? 0 : (int) mDst.top;
        final int bottom = mDst.bottom > bitmap.getHeight() ? bitmap.getHeight() : (int) mDst.bottom;

        // No overlap between the selection and the image gives null rather than an empty bitmap.
        if (right <= left || bottom <= top) {
            return null;
        }

        Bitmap b = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (mImageRotation == 0) {
            return b;
        }

        int width = b.getWidth();
        int height = b.getHeight();

        mMatrix.reset();
        // For 90 and 270 the output swaps width and height, and the shift moves the turned content
        // into it: a 200x100 crop turned about (100,50) spans x 50..150 and y 0..200, so shifting
        // by (-50, +50) fills a 100x200 bitmap.
        mMatrix.setRotate(mImageRotation, width * 0.5f, height * 0.5f);
        if (mImageRotation == 90 || mImageRotation == 270) {
            mMatrix.postTranslate(-(width - height) * 0.5f, (width - height) * 0.5f);
            width = b.getHeight();
            height = b.getWidth();
        }

        final Bitmap.Config config = Bitmap.Config.ARGB_8888;
        final Bitmap result = Bitmap.createBitmap(width, height, config);
        new Canvas(result).drawBitmap(b, mMatrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Bitmap.createBitmap can hand back the source itself when the crop covers all of it, and
        // the drawable's bitmap must not be recycled.
        if (b != bitmap) {
            b.recycle();
        }

        return result;
    }
}
