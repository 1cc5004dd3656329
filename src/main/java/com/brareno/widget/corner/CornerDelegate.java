/*
 * Draws a shadowed, rounded-corner outline behind a host view and can clip the host's own drawing
 * to the rounded shape. The host builds it in its constructor, passes size changes to
 * onSizeChange, passes state changes to drawableStateChanged, and routes draw() through draw with
 * a callback into its super.draw. A ShadowDrawable holds the radii, shadow settings and content
 * path. The delegate keeps the drawable's bounds equal to the view's local size, and the clipping
 * layers use those same bounds.
 */
package com.brareno.widget.corner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.brareno.app.R;
import com.brareno.graphics.drawable.ShadowDrawable;

public final class CornerDelegate {

    /**
     * Holds the radii and shadow settings and supplies the rounded content path used as the clip
     * mask.
     */
    private final ShadowDrawable mShadowDrawable = new ShadowDrawable();
    private final View mView;

    private final Paint mPaint;
    /**
     * DST_IN keeps only the destination pixels, scaled by the source alpha, so drawing the content
     * path with it masks whatever is already in the layer.
     */
    private final Paint mMaskPaint;

    /**
     * This is the view-local rectangle (0, 0, w, h). It stays empty until the first onSizeChange,
     * so until then the layers cover nothing.
     */
    private final Rect mBounds = new Rect();

    private boolean mClipContent;

    public CornerDelegate(View view, AttributeSet attrs, int defStyleAttr) {
        this.mView = view;
        // ViewGroups normally skip draw() and go straight to dispatchDraw, which would bypass the
        // delegate's draw entirely.
        mView.setWillNotDraw(false);

        // The shared base paint is copied into both paints; anti-aliasing smooths the curved edge
        // of the mask.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        mMaskPaint = new Paint(paint);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint = new Paint(paint);

        initWithAttr(attrs, defStyleAttr);

        // The drawable is not the view's background, so the view does not track it; this callback
        // routes invalidation and animation scheduling to the host view so drawable changes
        // trigger a redraw.
        mShadowDrawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                mView.invalidate();
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                mView.scheduleDrawable(who, what, when);
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                mView.unscheduleDrawable(who, what);
            }
        });
    }

    private void initWithAttr(AttributeSet attrs, int defStyleAttr) {
        Context context = mView.getContext();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerDelegate, defStyleAttr, 0);
        try {
            // The uniform radius is applied before the loop, so any per-corner radius attributes
            // are applied after it.
            if (array.hasValue(R.styleable.CornerDelegate_ddpy_corner_radius)) {
                mShadowDrawable.setCornerRadius(array.getDimensionPixelSize(R.styleable.CornerDelegate_ddpy_corner_radius, 0));
            }

            // corner indices: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
            for (int i = 0; i < array.getIndexCount(); i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.CornerConstraintLayout_ddpy_shadow_not_show_top) {
                    mShadowDrawable.setNotShadowTop(array.getBoolean(attr, false));
                } else if (attr == R.styleable.CornerConstraintLayout_ddpy_shadow_not_show_left) {
                    mShadowDrawable.setNotShadowLeft(array.getBoolean(attr, false));
                } else if (attr == R.styleable.CornerConstraintLayout_ddpy_shadow_not_show_right) {
                    mShadowDrawable.setNotShadowRight(array.getBoolean(attr, false));
                } else if (attr == R.styleable.CornerConstraintLayout_ddpy_shadow_not_show_bottom) {
                    mShadowDrawable.setNotShadowBottom(array.getBoolean(attr, false));
                } else if (attr == R.styleable.CornerDelegate_ddpy_shadow_color) {
                    mShadowDrawable.setShadowColor(array.getColorStateList(attr));
                } else if (attr == R.styleable.CornerDelegate_ddpy_shadow_size) {
                    mShadowDrawable.setShadowRadius(array.getDimensionPixelSize(attr, 0));
                } else if (attr == R.styleable.CornerDelegate_ddpy_clip_content) {
                    mClipContent = array.getBoolean(attr, false);
                } else if (attr == R.styleable.CornerDelegate_ddpy_corner_top_left_radius) {
                    mShadowDrawable.setCornerRadius(0, array.getDimensionPixelSize(attr, 0));
                } else if (attr == R.styleable.CornerDelegate_ddpy_corner_top_right_radius) {
                    mShadowDrawable.setCornerRadius(1, array.getDimensionPixelSize(attr, 0));
                } else if (attr == R.styleable.CornerDelegate_ddpy_corner_bottom_right_radius) {
                    mShadowDrawable.setCornerRadius(2, array.getDimensionPixelSize(attr, 0));
                } else if (attr == R.styleable.CornerDelegate_ddpy_corner_bottom_left_radius) {
                    mShadowDrawable.setCornerRadius(3, array.getDimensionPixelSize(attr, 0));
                }
            }
        } catch (Exception ignored) {
        } finally {
            array.recycle();
        }
    }

    @SuppressWarnings("unused")
    public void setShadowSize(int shadowSize) {
        mShadowDrawable.setShadowRadius(shadowSize);
    }

    @SuppressWarnings("unused")
    public void setShadowColor(ColorStateList shadowColor) {
        mShadowDrawable.setShadowColor(shadowColor);
    }

    public void draw(@NonNull Canvas canvas, @NonNull DrawSuper drawSuper) {
        // The shadow is drawn first and outside the layers, so content paints over it and the clip
        // never cuts it.
        mShadowDrawable.draw(canvas);
        if (mShadowDrawable.hasCorner() && mClipContent) {
            // The outer layer captures the host's drawing offscreen. A second layer drawn with the
            // DST_IN paint holds only the content path, so restoring it keeps just the content
            // pixels inside the path. For example, a pixel outside the path has mask alpha 0 and
            // becomes fully transparent. The mask layer must be restored before the outer one,
            // because restoring the outer layer puts the masked result on the canvas.
            int saveCount = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, mPaint, Canvas.ALL_SAVE_FLAG);
            drawSuper.draw(canvas);
            int maskCount = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, mMaskPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(mShadowDrawable.getContentPath(), mPaint);
            canvas.restoreToCount(maskCount);
            canvas.restoreToCount(saveCount);
        } else {
            drawSuper.draw(canvas);
        }
    }

    public void drawableStateChanged() {
        // The shadow's ColorStateList picks its colour from the view's current state, such as
        // pressed or enabled.
        mShadowDrawable.setState(mView.getDrawableState());
    }

    @SuppressWarnings("unused")
    public void setClipContent(boolean clipContent) {
        mClipContent = clipContent;
        // postInvalidate can be called off the UI thread, and the redraw is needed because the
        // flag decides which branch draw takes.
        mView.postInvalidate();
    }

    @SuppressWarnings("unused")
    public void setCornerRadius(int cornerRadius) {
        this.mShadowDrawable.setCornerRadius(cornerRadius);
    }

    @SuppressWarnings("unused")
    public void setCornerRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.mShadowDrawable.setCornerRadius(topLeft, topRight, bottomLeft, bottomRight);
        mView.postInvalidate();
    }

    public void onSizeChange(int w, int h) {
        // The origin is 0, 0 because the canvas passed to draw is already in the view's local
        // coordinates.
        mBounds.set(0, 0, w, h);
        mShadowDrawable.setBounds(mBounds);
    }

    /**
     * A host can only call its own super.draw, so it passes this callback in and the delegate
     * decides when the normal drawing runs.
     */
    public interface DrawSuper {
        void draw(Canvas canvas);
    }
}
