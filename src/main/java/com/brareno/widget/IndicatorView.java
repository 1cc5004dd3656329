/*
 * Draws an endlessly looping loading indicator whose look comes from a Renderer chosen once in the
 * constructor by a style attribute: either a ring of twelve petal drawables with a moving
 * highlight, or four tilted rounded bars. A self-reposting runnable invalidates the view every
 * animation frame, and the attach, detach and visibility callbacks start or stop that loop.
 * Starting calls the renderer's onStartAnimation so its clock restarts. onSizeChanged must reach
 * the renderer before onDraw, because both renderers compute their drawing bounds there. Each
 * frame is derived from elapsed wall-clock time, not from a frame count.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brareno.app.R;

public class IndicatorView extends View {

    private final AnimationRunnable mAnimationRunnable;
    private final Renderer mRenderer;

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mAnimationRunnable = new AnimationRunnable();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        // Styles 1 and 2 pick a FlowerRenderer with different drawable pairs. Any other value,
        // including the default 0 when the attribute is absent, picks a HashRenderer with a fixed
        // fill colour.
        int style = ta.getInt(R.styleable.IndicatorView_ddpy_indicator_style, 0);
        ta.recycle();

        switch (style) {
            case 1:
                mRenderer = new FlowerRenderer(
                        context, attrs,
                        R.drawable.indictor_base_orange,
                        R.drawable.indictor_second_orange
                );
                break;
            case 2:
                mRenderer = new FlowerRenderer(
                        context, attrs,
                        R.drawable.indictor_base_blue,
                        R.drawable.indictor_second_blue
                );
                break;
            default:
                mRenderer = new HashRenderer(context, attrs, 0xFF70B1ED);
        }

    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor changes visibility, so hiding a parent stops
        // the frame loop too.
        if (visibility == View.VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only when both the view and its window are visible. Otherwise one
        // of the two visibility callbacks starts it later.
        if (getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRenderer != null) {
            mRenderer.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer != null) {
            mRenderer.onDraw(canvas);
        }
    }

    private void startAnim() {
        // Removing any pending runnable first keeps a single self-reposting chain. Without it,
        // repeated starts would queue extra runnables and invalidate more than once per frame.
        removeCallbacks(mAnimationRunnable);
        ViewCompat.postOnAnimation(this, mAnimationRunnable);
        if (mRenderer != null) {
            mRenderer.onStartAnimation();
        }
    }

    private void stopAnim() {
        removeCallbacks(mAnimationRunnable);
        if (mRenderer != null) {
            mRenderer.onStopAnimation();
        }
    }

    private class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            invalidate();
            IndicatorView view = IndicatorView.this;
            // Reposting on every frame forms the animation loop. It ends only when stopAnim
            // removes the callback.
            ViewCompat.postOnAnimation(view, view.mAnimationRunnable);
        }

    }

    /**
     * Drawing strategy the view delegates to: onSizeChanged receives the view size,
     * onStartAnimation marks the time origin, and onDraw renders the frame for the current time.
     */
    public static abstract class Renderer {

        public Renderer(Context context, AttributeSet attrs) {
        }

        protected void onStartAnimation() {
        }

        protected abstract void onDraw(Canvas canvas);

        protected abstract void onSizeChanged(int width, int height);

        public void onStopAnimation() {
        }
    }

    static class HashRenderer extends Renderer {

        /**
         * Tilt in degrees applied to all four bars; mDuration is the loop period in milliseconds.
         */
        private final float mAngle = -15;
        private final int mDuration = 1800;
        private final RectF mRect;
        private final Paint mPaint;
        private final Matrix mMatrix;
        private final Interpolator mInterpolator;
        private final Rect mBounds;

        private long mStartTime;

        HashRenderer(Context context, AttributeSet attrs, int color) {
            super(context, attrs);
            mRect = new RectF();
            mMatrix = new Matrix();
            mBounds = new Rect();
            mInterpolator = new AccelerateDecelerateInterpolator();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            mPaint.setAntiAlias(true);
        }

        @Override
        protected void onStartAnimation() {
            super.onStartAnimation();
            mStartTime = System.currentTimeMillis();
        }

        private float getInterpolator() {
            // Elapsed time is wrapped into the 1800 ms period, giving a fraction in [0,1) that is
            // passed through ease-in-out. For example, 2700 ms elapsed leaves 900, a fraction of
            // 0.5, which the interpolator maps to 0.5.
            final long l = System.currentTimeMillis() - mStartTime;
            final float v = (l % mDuration) / (float) mDuration;
            return mInterpolator.getInterpolation(v);
        }

        @Override
        protected void onSizeChanged(int w, int h) {
            final int r = Math.min(w, h);
            final double radian = Math.toRadians(mAngle);
            // The sum |sin|+|cos| is how much wider a square gets when rotated by the tilt, about
            // 1.22 at 15 degrees. Dividing the shorter side by it gives the largest square whose
            // rotated drawing still fits. For example, w=200 and h=100 give r=100, b=81, and an
            // offset of (60,10) to centre the square.
            final double a = Math.abs(Math.sin(radian)) + Math.abs(Math.cos(radian));
            final int b = (int) (r / a);
            mBounds.set(0, 0, b, b);
            mBounds.offset((int) (w * 0.5F - mBounds.centerX()), (int) (h * 0.5F - mBounds.centerY()));
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.translate(mBounds.left, mBounds.top);
            drawContent(canvas, mBounds.width());
            canvas.restore();
        }

        private void drawContent(Canvas canvas, int size) {
            // The eased fraction is mapped to 0..2500 and split into three phases below. The bar
            // is l = size/5 wide, sits in the column from l to 2l, and has fully rounded ends.
            int value = (int) (getInterpolator() * 2500);
            int l = size / 5;
            float radius = l * 0.5F;
            // Phase one: the top stays at 0 while the bottom grows from l to size. For example,
            // size 81, l 16 and value 500 give b 32.5 and a rect from y 0 to 48.5.
            if (value >= 0 && value <= 1000) {
                int t = value;
                float b = (size - l);
                t = 1000 - t;
                float d = (t / 1000F);
                b = b * d;
                mRect.set(l, 0, l + l, (size - b));
                mRect.offsetTo(l, 0);
            } else if (value > 1000 && value <= 2000) {
                final float t = (int) (2000 - value) / 1000F;
                float b = (size - l);
                mRect.set(l, b * (1 - t), l + l, size);
            } else {
                float b = (size - l);
                b = b * ((2500 - value) / 500F);
                mRect.set(l, b, l + l, b + l);
            }
            for (int i = 0; i < 4; i++) {
                canvas.save();
                mMatrix.reset();
                // Each copy is turned a further 90 degrees around the square's centre, so the same
                // bar appears on all four sides, every one tilted by mAngle.
                mMatrix.setRotate(i * 90 + mAngle, size * 0.5F, size * 0.5F);
                canvas.concat(mMatrix);
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                canvas.restore();
            }
        }

    }

    static class FlowerRenderer extends Renderer {

        private final Drawable mDrawable;
        private final Drawable mSecondDrawable;
        private final Rect mTemp;

        private long mStartTime;

        FlowerRenderer(Context context, AttributeSet attrs, @DrawableRes int drawable, @DrawableRes int secondDrawable) {
            super(context, attrs);

            mTemp = new Rect();

            mDrawable = VectorDrawableCompat.create(
                    context.getResources(), drawable, context.getTheme()
            );
            mSecondDrawable = VectorDrawableCompat.create(
                    context.getResources(), secondDrawable, context.getTheme()
            );
        }

        @Override
        protected void onStartAnimation() {
            super.onStartAnimation();
            mStartTime = System.currentTimeMillis();
        }

        @Override
        protected void onSizeChanged(int width, int height) {
            mDrawable.setBounds(0, 0, width, height);

            final float tw = mDrawable.getIntrinsicWidth();
            final float th = mDrawable.getIntrinsicHeight();

            final float m = 0.5678392F;

            final float h = height * m * 0.5F;

            // The height is a fixed fraction of the view height, and the width keeps the
            // drawable's intrinsic aspect ratio. For example, intrinsic 24x48 with h 56 gives a
            // 28x56 rect, which is then centred horizontally along the top edge.
            mTemp.set(0, 0, (int) (tw / th * h), (int) h);
            mTemp.offset(width / 2 - mTemp.centerX(), 0);

            mDrawable.setBounds(mTemp);
            // Both drawables share the same bounds, so a highlighted petal replaces a plain one in
            // exactly the same place.
            mSecondDrawable.setBounds(mTemp);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // mask of highlighted petals, shifted one step every 60 ms
            int i = 0xFFF000 >> (int) ((System.currentTimeMillis() - mStartTime) / 60 % 25);
            // mTemp is reused here for the clip bounds. Drawable.setBounds copies the rect, so
            // overwriting mTemp does not move the drawables.
            canvas.getClipBounds(mTemp);
            for (int k = 0; k < 12; k++) {
                canvas.save();
                canvas.rotate(k * 30, mTemp.centerX(), mTemp.centerY());
                // Petal k tests bit 12 - k of the mask, so only bits 1..12 matter, and a shift of
                // s leaves bits 12-s through 23-s set. s=0 lights only petal 0, s=5 lights petals
                // 0-5, s=12 lights petals 1-11 and s=13 lights petals 2-11. From s=23 on, nothing
                // is lit. The lit arc therefore grows and drains around the ring over each 1500 ms
                // cycle of 25 steps.
                if (((1 << (12 - k)) & i) != 0) {
                    mSecondDrawable.draw(canvas);
                } else {
                    mDrawable.draw(canvas);
                }
                canvas.restore();
            }
        }

    }
}
