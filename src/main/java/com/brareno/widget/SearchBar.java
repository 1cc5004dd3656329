/*
 * A rounded search field whose shadow background slides sideways between collapsed and open.
 * mOffset is the horizontal shift of the background's left edge: mDistance (width minus height)
 * leaves a circle at the right end, and 0 fills the whole width. onMeasure and Animation set
 * mOffset. update() and onLayout then move the ShadowDrawable bounds and the content child. draw()
 * clips the children to the drawable's content path. open() and close() flip mIsOpen at once and
 * call the listener with true. Animation then eases mOffset over 500 ms with an OverScroller and
 * calls the listener again with false when it ends.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.brareno.app.R;
import com.brareno.graphics.drawable.ShadowDrawable;

/**
 * 搜索栏。
 *
 * @see android.widget.FrameLayout
 */
public class SearchBar extends FrameLayout {
    private final Rect mBounds = new Rect();
    private final Rect mTempBounds = new Rect();
    private final ShadowDrawable mDrawable;
    private final Paint mPaint, mSrcPaint, mDstPaint;
    private Animation mAnimation = new Animation();
    /**
     * Travel of the background from open to collapsed, equal to measured width minus height.
     */
    private int mDistance;
    /**
     * 0 means fully open and mDistance means collapsed; measuring, layout, drawing and animation
     * all read this.
     */
    private int mOffset;
    private boolean mIsOpen;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    /**
     * @param context 上下文。
     */
    public SearchBar(@NonNull Context context) {
        this(context, null);
    }

    /**
     * @param context 上下文。
     * @param attrs   {@link android.util.AttributeSet}
     */
    public SearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  上下文。
     * @param attrs    {@link android.util.AttributeSet}
     * @param defStyle 默认style。
     */
    public SearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mDrawable = new ShadowDrawable();
        mDrawable.setCallback(this);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mSrcPaint = new Paint(mPaint);
        // DST_IN keeps the layer beneath only where this paint's layer has alpha, which makes the
        // content path a mask.
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mDstPaint = new Paint(mPaint);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        try {
            // With no attribute the shadow size is 0.
            mDrawable.setShadowRadius(a.getDimensionPixelSize(R.styleable.SearchBar_ddpy_shadow_size, 0));
            mDrawable.setShadowColor(a.getColorStateList(R.styleable.SearchBar_ddpy_shadow_color));
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Zero-size passes are skipped so that bounds and the radius are never derived from an
        // empty measure.
        if (width != 0 && height != 0) {
            mBounds.set(0, 0, width, height);
            // A radius of half the height gives a pill shape. Example: 400x80 gives radius 40 and
            // distance 320, so the collapsed bounds start at x = 320 and form an 80x80 circle.
            int radius = height / 2;
            int distance = width - height;
            if (mDistance != distance) mDistance = distance;
            // Each measure snaps mOffset to the resting value for mIsOpen; during an animation the
            // next frame overwrites it again.
            mOffset = mIsOpen ? 0 : mDistance;
            mDrawable.setCornerRadius(radius, radius, radius, radius);
            mDrawable.setBounds(
                    mBounds.left + mOffset,
                    mBounds.top,
                    mBounds.right,
                    mBounds.bottom
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren(changed, left, top, right, bottom);
    }

    private void layoutChildren(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            // Only the child with id search_bar_content moves and fades; FrameLayout leaves any
            // other child where it placed it.
            if (child.getId() != R.id.search_bar_content) continue;
            // super.onLayout has just reset the child's position, so the offset is added to a
            // fresh left edge and never builds up across frames.
            int left = child.getLeft() + mOffset;
            // The alpha falls linearly from 1 at offset 0 to 0 at half the distance; with distance
            // 320 the limit is 160, and offset 80 gives alpha 0.5.
            int limit = (int) (0.5 * mDistance);
            if (mOffset < limit) {
                child.setAlpha((limit - (float) mOffset) / limit);
            } else {
                child.setAlpha(0f);
            }
            // The content only takes input when the bar is fully open.
            child.setEnabled(mOffset == 0);
            child.layout(left, child.getTop(), left + child.getMeasuredWidth(), child.getBottom());
        }
    }

    /**
     * Called for each animation frame; it moves the background and re-lays out the content without
     * asking for a new measure.
     */
    private void update() {
        mDrawable.setBounds(
                mBounds.left + mOffset,
                mBounds.top,
                mBounds.right,
                mBounds.bottom
        );
        layoutChildren(
                false,
                getLeft(),
                getTop(),
                getRight(),
                getBottom()
        );
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow background is painted before the children so they appear on top of it.
        mDrawable.draw(canvas);
        if (mDrawable.hasCorner()) {
            canvas.getClipBounds(mTempBounds);
            // Children are clipped to the span the background covers right now, from its shifted
            // left edge to the right.
            canvas.clipRect(
                    mBounds.left + mOffset,
                    mBounds.top,
                    mBounds.right,
                    mBounds.bottom
            );
            // Children go into this layer; the mask layer below is composited onto it when it is
            // restored.
            int dstLayer = canvas.saveLayer(
                    mBounds.left,
                    mBounds.top,
                    mBounds.right,
                    mBounds.bottom,
                    mDstPaint,
                    Canvas.ALL_SAVE_FLAG
            );
            super.draw(canvas);
            int srcLayer = canvas.saveLayer(
                    mBounds.left,
                    mBounds.top,
                    mBounds.right,
                    mBounds.bottom,
                    mSrcPaint,
                    Canvas.ALL_SAVE_FLAG
            );
            // Only the alpha of this fill matters under DST_IN; opaque black keeps every child
            // pixel inside the content path.
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mDrawable.getContentPath(), mPaint);
            // Restoring the mask layer cuts the children to the rounded path; restoring dstLayer
            // then puts the result on the canvas.
            canvas.restoreToCount(srcLayer);
            canvas.restoreToCount(dstLayer);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 设置阴影颜色。
     *
     * @param color 颜色。
     */
    public void setShadowColor(@ColorInt int color) {
        setShadowColor(ColorStateList.valueOf(color));
    }

    /**
     * 设置阴影的颜色。
     *
     * @param colors 阴影的颜色。
     */
    public void setShadowColor(ColorStateList colors) {
        mDrawable.setShadowColor(colors);
    }

    /**
     * 设置阴影的颜色。
     *
     * @param resColorId 资源id。
     */
    public void setShadowColorRes(@ColorRes int resColorId) {
        // API 23 added the overload that resolves theme attributes in the color list.
        if (Build.VERSION.SDK_INT >= 23) {
            setShadowColor(getResources().getColorStateList(resColorId, getContext().getTheme()));
        } else {
            setShadowColor(getResources().getColorStateList(resColorId));
        }
    }

    /**
     * 设置阴影大小。
     *
     * @param size 大小。
     */
    public void setShadowSize(int size) {
        mDrawable.setShadowRadius(size);
    }

    /**
     * 设置阴影大小。
     *
     * @param resId 资源id。
     */
    public void setShadowSizeRes(@DimenRes int resId) {
        mDrawable.setShadowRadius(getResources().getDimensionPixelSize(resId));
    }

    /**
     * 展开搜索栏。
     */
    public void open() {
        // Repeat calls while already open do nothing. The listener hears true now and false from
        // Animation at the end, and mIsOpen flips before the motion finishes.
        if (!mIsOpen) {
            mAnimation.start(0);
            if (null != mOpenListener) mOpenListener.onOpen(true);
            mIsOpen = true;
        }
    }

    /**
     * 关闭搜索栏。
     */
    public void close() {
        if (mIsOpen) {
            // Animates toward mDistance, the collapsed position.
            mAnimation.start(mDistance);
            if (null != mCloseListener) mCloseListener.onClose(true);
            mIsOpen = false;
        }
    }

    /**
     * 设置被打开的回调。
     *
     * @param listener 回调。
     */
    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    /**
     * 设置被关闭的回调。
     *
     * @param listener 回调。
     */
    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * 如果搜索栏完全展开返回true。
     *
     * @return 如果搜索栏完全展开返回true。
     */
    public boolean isOpen() {
        // Unlike mIsOpen, this stays false until the opening animation has reached offset 0.
        return mOffset == 0;
    }

    /**
     * 搜索栏被打开回调。
     */
    public interface OnOpenListener {
        void onOpen(boolean animation);
    }

    /**
     * 搜索栏被关闭回调。
     */
    public interface OnCloseListener {
        void onClose(boolean animation);
    }

    private class Animation implements Runnable {
        private OverScroller mScroller = new OverScroller(
                getContext(),
                new AccelerateDecelerateInterpolator()
        );

        void stop() {
            removeCallbacks(this);
        }

        void start(int offset) {
            // A frame still queued from an earlier animation is dropped so that two animations
            // never drive mOffset together.
            removeCallbacks(this);
            // The scroll starts from the current offset, so reversing mid-way carries on smoothly;
            // an offset of 200 moving to 0 gives dx = -200 over 500 ms.
            mScroller.startScroll(
                    mOffset,
                    0,
                    offset - mOffset,
                    0,
                    500
            );
            post(this);
        }

        @Override
        public void run() {
            // Returns false once the scroller is already finished, so a stale run changes nothing.
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrX();
                update();
                if (!mScroller.isFinished()) {
                    ViewCompat.postOnAnimation(SearchBar.this, this);
                } else {
                    // The end state is judged by the final offset, so a run ending at 0 reports
                    // open and any other end reports closed.
                    if (mOffset == 0) {
                        if (null != mOpenListener) mOpenListener.onOpen(false);
                    } else {
                        if (null != mCloseListener) mCloseListener.onClose(false);
                    }
                }
            }
        }
    }
}
