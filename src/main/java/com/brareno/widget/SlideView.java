/*
 * Provides a container that slides its main content sideways to reveal a fixed-width panel on its
 * left or right, with a rounded, shadowed outline whose inner corners flatten as the panel opens.
 * The constructor inflates all children from layout attributes. Touch events from both
 * interception and handling feed one GestureDetector, whose listener moves the shared offset and
 * relays out the children. On release, onFinishTouch picks a resting offset and SmoothScroller
 * animates to it frame by frame. Scroll state moves between idle, dragging and settling, and every
 * change is reported to an optional listener.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.view.ViewCompat;

import com.brareno.app.R;
import com.brareno.graphics.drawable.ShadowDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("ALL")
public class SlideView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_VALIDATE = 1;
    private static final int TOUCH_STATE_INVALIDATE = 2;
    private static final String TAG = "SlideView";
    /**
     * Scratch rectangle reused by layoutChildren on every relayout, so no Rect is allocated per
     * frame.
     */
    private final Rect mTemp = new Rect();
    /**
     * Measured bounds of this view, set in onMeasure; draw uses them to size its offscreen layers.
     */
    private final Rect mBounds = new Rect();
    private final SmoothScroller mSmoothScroller;
    private final ShadowDrawable mShadowDrawable;
    /**
     * Draws with DST_IN, so only the pixels already in the layer that lie under the shape it
     * paints are kept.
     */
    private final Paint mMaskPaint;
    private final Paint mPaint;
    private final int mTouchSlop;
    private final GestureDetector mGestureDetector;
    private final View mContent;
    /**
     * Largest allowed offset: the slide width when a right panel exists, otherwise 0. Together
     * with mMinOffset it keeps the offset inside the range fixOffset enforces.
     */
    private int mMaxOffset;
    /**
     * One of the TOUCH_STATE values, reset on each down event: NONE until the gesture is
     * classified, VALIDATE once it is a horizontal slide, INVALIDATE when it is ignored.
     */
    private int mTouchState;
    private int mScrollState;
    @Px
    private int mCornerRadius;
    @Px
    private int mSlideWidth;
    /**
     * Smallest allowed offset: minus the slide width when a left panel exists. It stays 0
     * otherwise, so drags cannot go negative.
     */
    private int mMinOffset;
    private boolean mEnableRight = true;
    @Nullable
    private OnInterceptSlideListener mInterceptSlideListener;
    @Nullable
    private OnScrollStateChangeListener mScrollStateChangeListener;
    private View mLeftSubContent;
    private View mRightSubContent;
    /**
     * Current slide position in pixels. Positive values reveal the right panel and negative values
     * reveal the left one.
     */
    private int mOffset;
    /**
     * Offset when the current gesture began; onFinishTouch uses it to tell when a drag crossed
     * from one side to the other.
     */
    private int mInitOffset;
    private int mTouchDistanceX;
    private int mTouchDistanceY;
    /**
     * Float running totals of the scroll distance since the down event, kept so fractional pixels
     * add up instead of being cut off on every event.
     */
    private float mTouchExactX;
    private float mTouchExactY;
    /**
     * Horizontal fling velocity of the current slide gesture, 0 if none; only its sign is used
     * when settling.
     */
    private int mTouchFling;
    /**
     * Set once ACTION_DOWN has reached the detector, so the same down event is not fed twice when
     * it passes through both onInterceptTouchEvent and onTouchEvent.
     */
    private boolean mGestureBegin;

    public SlideView(@NonNull Context context) {
        this(context, null);
    }

    @SuppressWarnings("ResourceType")
    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public SlideView(@NonNull Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSmoothScroller = new SmoothScroller();
        // Calls the superclass directly because this class ignores setClipToPadding. Leaving
        // clipping off allows the shadow bounds and the widened layout to reach into the padding.
        super.setClipToPadding(false);
        super.setWillNotDraw(false);
        mShadowDrawable = new ShadowDrawable();
        final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mMaskPaint = new Paint(basePaint);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint = new Paint(basePaint);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureListener());
        View content = null;
        View leftSubContent = null;
        View rightSubContent = null;

        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.SlideView, defStyleAttr, 0);
        try {
            // Only attributes that are actually set are visited. Because min and max offsets are
            // computed after the loop, the slide width may appear before or after the sub-content
            // attributes.
            for (int i = 0; i < array.getIndexCount(); i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.SlideView_ddpy_corner_radius) {
                    mCornerRadius = array.getDimensionPixelSize(attr, 0);
                    mShadowDrawable.setCornerRadius(mCornerRadius);
                } else if (attr == R.styleable.SlideView_ddpy_shadow_color) {
                    ColorStateList color = array.getColorStateList(attr);
                    mShadowDrawable.setShadowColor(color);
                } else if (attr == R.styleable.SlideView_ddpy_shadow_size) {
                    mShadowDrawable.setShadowRadius(array.getDimensionPixelSize(attr, 0));
                } else if (attr == R.styleable.SlideView_ddpy_slide_width) {
                    mSlideWidth = array.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.SlideView_ddpy_content) {
                    int contentId = array.getResourceId(attr, View.NO_ID);
                    if (contentId != View.NO_ID) {
                        content = LayoutInflater.from(getContext()).inflate(contentId, this, false);
                        // The base class addView is used because this class's own addView ignores
                        // every call.
                        super.addView(content, -1, content.getLayoutParams());
                    }
                } else if (attr == R.styleable.SlideView_ddpy_right_sub_content) {
                    int rightSubContentId = array.getResourceId(attr, View.NO_ID);
                    if (rightSubContentId != View.NO_ID) {
                        rightSubContent = LayoutInflater.from(getContext()).inflate(rightSubContentId, this, false);
                        // Sub-content panels go in at index 0, so they draw beneath the main
                        // content, which was appended at the end.
                        super.addView(rightSubContent, 0, rightSubContent.getLayoutParams());
                    }
                } else if (attr == R.styleable.SlideView_ddpy_left_sub_content) {
                    int leftSubContentId = array.getResourceId(attr, View.NO_ID);
                    if (leftSubContentId != View.NO_ID) {
                        leftSubContent = LayoutInflater.from(getContext()).inflate(leftSubContentId, this, false);
                        super.addView(leftSubContent, 0, leftSubContent.getLayoutParams());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate layout from attributes", e);
        } finally {
            array.recycle();
        }

        mContent = content;
        mLeftSubContent = leftSubContent;
        mRightSubContent = rightSubContent;

        if (mLeftSubContent != null) {
            mMinOffset = -mSlideWidth;
        }

        if (mRightSubContent != null) {
            mMaxOffset = mSlideWidth;
        } else {
            mMaxOffset = 0;
        }
    }

    // Children are only created from the layout attributes.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    }

    /**
     * Ignored so that clipping stays disabled as set in the constructor.
     */
    @Override
    public void setClipToPadding(boolean clipToPadding) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a content view the default ViewGroup measuring applies and onLayout does
        // nothing.
        if (mContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        // Panels are measured only when a slide width is set, at exactly that width and the
        // content's height. For example, a width of 80px and content 120px tall gives 80×120.
        if (mSlideWidth > 0) {
            if (mRightSubContent != null) {
                mRightSubContent.measure(
                        MeasureSpec.makeMeasureSpec(mSlideWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }

            if (mLeftSubContent != null) {
                mLeftSubContent.measure(
                        MeasureSpec.makeMeasureSpec(mSlideWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

        // The size covers the content plus padding only; an open panel does not make the view
        // itself larger.
        setMeasuredDimension(mContent.getMeasuredWidth() + getPaddingStart() + getPaddingEnd(),
                mContent.getMeasuredHeight() + getPaddingBottom() + getPaddingTop());
        mBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContent == null) return;

        layoutChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Positions children for the current offset, which it first clamps. It is called on layout, on
     * every drag step and on every animation frame.
     */
    private void layoutChildren() {
        fixOffset();
        int absOffset = Math.abs(mOffset);

        Rect temp = this.mTemp;
        // The working rectangle is the content width plus the open amount, centred in the padded
        // area. An open offset of 60px therefore widens it by 30px on each side of centre.
        temp.set(0, 0, mContent.getMeasuredWidth() + absOffset, mContent.getMeasuredHeight());
        int tempX = (getPaddingStart() + getMeasuredWidth() - getPaddingEnd()) / 2;
        int tempY = (getPaddingTop() + getMeasuredHeight() - getPaddingBottom()) / 2;
        temp.offset(tempX - temp.centerX(), tempY - temp.centerY());
        mShadowDrawable.setBounds(temp);

        int cornerRadius;
        if (mSlideWidth <= 0) {
            cornerRadius = mCornerRadius;
        } else {
            double value = (double) mCornerRadius;
            // The corners facing the open panel shrink linearly with the offset. With a radius of
            // 16px, a slide width of 200px and an offset of 100px, the scalar is 0.5 and the
            // radius becomes 8px; fully open gives 0.
            double scalar = (float) absOffset / mSlideWidth;
            cornerRadius = (int) (value * (1d - scalar));
        }
        // The left panel is opening here: the content is aligned to the right edge of the
        // rectangle, and its left corners take the shrinking radius.
        if (mOffset < 0) {
            mShadowDrawable.setCornerRadius(cornerRadius, mCornerRadius, mCornerRadius, cornerRadius);
            mContent.layout(temp.right - mContent.getMeasuredWidth(), temp.top, temp.right, temp.bottom);

            if (mRightSubContent != null && mEnableRight) {
                if (mRightSubContent.getVisibility() != GONE) {
                    mRightSubContent.setVisibility(GONE);
                }
            }

            // Reached with a negative offset even without a left panel, because close on the right
            // side can animate through this path only when the min offset permits it; the null
            // check keeps that case from touching the panel.
            if (absOffset == 0 || mLeftSubContent == null) {
                if (mLeftSubContent != null && mLeftSubContent.getVisibility() != GONE) {
                    mLeftSubContent.setVisibility(GONE);
                }
            } else {
                if (mLeftSubContent.getVisibility() != VISIBLE) {
                    mLeftSubContent.setVisibility(VISIBLE);
                }
                mLeftSubContent.layout(temp.left, temp.top,
                        temp.left + mLeftSubContent.getMeasuredWidth(), temp.bottom);
            }
        } else if (mOffset > 0) {
            mShadowDrawable.setCornerRadius(mCornerRadius, cornerRadius, cornerRadius, mCornerRadius);
            if (mEnableRight) {
                mContent.layout(temp.left, temp.top, temp.left + mContent.getMeasuredWidth(), temp.bottom);
            }

            if (mLeftSubContent != null && mLeftSubContent.getVisibility() != GONE) {
                mLeftSubContent.setVisibility(GONE);
            }

            if (absOffset != 0) {
                if (mRightSubContent.getVisibility() != VISIBLE) {
                    mRightSubContent.setVisibility(VISIBLE);
                }
                if (mEnableRight) {
                    mRightSubContent.layout(temp.right - mRightSubContent.getMeasuredWidth(), temp.top,
                            temp.right, temp.bottom);
                }
            } else if (mRightSubContent.getVisibility() != GONE) {
                mRightSubContent.setVisibility(GONE);
            }
        } else {
            // At rest, every corner uses the full radius and the content fills the rectangle.
            mShadowDrawable.setCornerRadius(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius);
            mContent.layout(temp.left, temp.top, temp.right, temp.bottom);

            if (mLeftSubContent != null && mLeftSubContent.getVisibility() != GONE) {
                mLeftSubContent.setVisibility(GONE);
            }

            if (mRightSubContent != null && mRightSubContent.getVisibility() != GONE) {
                mRightSubContent.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwards pressed, focused and similar states so a ColorStateList shadow color can follow
        // them.
        mShadowDrawable.setState(getDrawableState());
    }

    @Override
    public void draw(Canvas canvas) {
        // With no slide width or no content, drawing skips the shadow and the rounded clip.
        if (mSlideWidth <= 0 || mContent == null) {
            super.draw(canvas);
            return;
        }

        mShadowDrawable.draw(canvas);
        // Rounded corners need two offscreen layers. The children are drawn into the outer layer,
        // then the inner DST_IN layer paints the content path, which trims the children to that
        // outline when the layers are restored.
        if (mShadowDrawable.hasCorner()) {
            int count = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom,
                    mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            int maskCount = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom,
                    mMaskPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(mShadowDrawable.getContentPath(), mPaint);
            canvas.restoreToCount(maskCount);

            canvas.restoreToCount(count);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures are not taken over unless there is a content view, a slide width and at least
        // one panel.
        if (mSlideWidth <= 0 || mContent == null ||
                mLeftSubContent == null && mRightSubContent == null) return false;

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Feeds the detector the down event here; if no child handles it, onTouchEvent
                // gets the same event and the flag keeps it from being counted twice.
                if (!mGestureBegin) {
                    mGestureDetector.onTouchEvent(ev);
                    mGestureBegin = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mGestureBegin = false;
                mGestureDetector.onTouchEvent(ev);
                onFinishTouch();
                break;
            default:
                mGestureDetector.onTouchEvent(ev);
                break;
        }

        // Once onScroll accepts a horizontal slide, the gesture is stolen from the child under the
        // finger and ancestors are asked not to intercept, so a scrolling parent cannot take it
        // back.
        if (mTouchState == TOUCH_STATE_VALIDATE) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSlideWidth <= 0 || mContent == null ||
                mLeftSubContent == null && mRightSubContent == null) return false;

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mGestureBegin) {
                    mGestureDetector.onTouchEvent(event);
                    mGestureBegin = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mGestureBegin = false;
                mGestureDetector.onTouchEvent(event);
                onFinishTouch();
                break;
            default:
                mGestureDetector.onTouchEvent(event);
                break;
        }

        if (mTouchState == TOUCH_STATE_VALIDATE) {
            requestDisallowInterceptTouchEvent(true);
        }
        // Returns true even for ignored gestures, so this view keeps receiving the move and up
        // events that drive classification.
        return true;
    }

    /**
     * Chooses where a released drag comes to rest and starts the animation. It does nothing unless
     * a drag is in progress, and it goes straight to idle when the offset already sits at 0 or
     * fully open.
     */
    private void onFinishTouch() {
        if (mScrollState != SCROLL_STATE_DRAGGING) return;

        if (mOffset == 0 || Math.abs(mOffset) == mSlideWidth) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }

        setScrollState(SCROLL_STATE_SETTLING);
        final int middle = mSlideWidth / 2;

        // A fling overrides position. A rightward fling (positive velocity) goes to the min
        // offset, and a leftward one goes to the max offset.
        if (mTouchFling > 0) {
            mSmoothScroller.scroll(mOffset, mMinOffset);
            return;
        } else if (mTouchFling < 0) {
            mSmoothScroller.scroll(mOffset, mMaxOffset);
            return;
        }

        // A drag that crossed from the left panel over to the right side snaps fully open on the
        // right, and the next check handles the mirror case.
        if (mInitOffset < 0 && mOffset > 0) {
            mSmoothScroller.scroll(mOffset, mSlideWidth);
            return;
        }

        if (mInitOffset > 0 && mOffset < 0) {
            mSmoothScroller.scroll(mOffset, -mSlideWidth);
            return;
        }

        // Otherwise the nearer end wins. With a slide width of 200px the midpoint is 100px, so an
        // offset of 120px opens to 200px and 80px closes to 0.
        if (Math.abs(mOffset) > middle) {
            mSmoothScroller.scroll(mOffset, mOffset < 0 ? -mSlideWidth : mSlideWidth);
        } else {
            mSmoothScroller.scroll(mOffset, 0);
        }
    }

    public void close() {
        close(false);
    }

    /**
     * Drops the left panel reference and sets the min offset to 0, so the view can no longer slide
     * to reveal that side; relaying out clamps any negative offset to 0.
     */
    public void enableLeft() {
        mLeftSubContent = null;
        mMinOffset = 0;
        layoutChildren();
    }

    /**
     * Drops the right panel reference and sets the max offset to 0, so a positive offset is
     * clamped to 0 by the relayout.
     */
    public void enableRight() {
        mRightSubContent = null;
        mMaxOffset = 0;
        layoutChildren();
    }

    public void close(boolean immediately) {
        // Only an open view at rest is closed; while dragging or settling the call is ignored.
        if (mOffset == 0 || mScrollState != SCROLL_STATE_IDLE) return;
        if (immediately) {
            mOffset = 0;
            layoutChildren();
        } else {
            setScrollState(SCROLL_STATE_SETTLING);
            mSmoothScroller.scroll(mOffset, 0);
        }
    }

    public void setOnScrollStateChangeListener(@Nullable OnScrollStateChangeListener listener) {
        mScrollStateChangeListener = listener;
    }

    public void setOnInterceptSlideListener(@Nullable OnInterceptSlideListener listener) {
        mInterceptSlideListener = listener;
    }

    public View getContent() {
        return mContent;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public int getOffset() {
        return mOffset;
    }

    private void setScrollState(int state) {
        // Repeated states are not reported, so the listener sees each transition only once.
        if (mScrollState == state) return;
        mScrollState = state;
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.onScrollStateChange(this, state);
        }
    }

    /**
     * Clamps the offset into the range from mMinOffset to mMaxOffset; it runs before every layout
     * pass and after every drag step.
     */
    private void fixOffset() {
        if (mOffset < mMinOffset) {
            mOffset = mMinOffset;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    @IntDef({
            TOUCH_STATE_NONE,
            TOUCH_STATE_VALIDATE,
            TOUCH_STATE_INVALIDATE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface TouchState {
    }

    @IntDef({
            SCROLL_STATE_IDLE,
            SCROLL_STATE_DRAGGING,
            SCROLL_STATE_SETTLING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollState {
    }

    public interface OnScrollStateChangeListener {
        void onScrollStateChange(SlideView view, @ScrollState int state);
    }

    public interface OnInterceptSlideListener {
        boolean onSlideIntercept(SlideView view);
    }

    /**
     * Drives the settle animation by running once per animation frame: it copies the scroller's x
     * into the offset and relays out until the scroll ends, then reports idle.
     */
    private class SmoothScroller implements Runnable {
        private final OverScroller mScroller;

        SmoothScroller() {
            mScroller = new OverScroller(SlideView.this.getContext());
        }

        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrX();
                layoutChildren();
                if (!mScroller.isFinished()) {
                    ViewCompat.postOnAnimation(SlideView.this, this);
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        }

        void scroll(int start, int finish) {
            // Removing any pending run first means two scrolls never step the offset on the same
            // frame.
            SlideView.this.removeCallbacks(this);
            // Only x is used to carry the offset; y stays 0. The default OverScroller duration
            // applies.
            mScroller.startScroll(start, 0, finish - start, 0);
            SlideView.this.post(this);
        }

        /**
         * Removes only the pending frame callback; the OverScroller itself is not aborted.
         */
        void stop() {
            SlideView.this.removeCallbacks(this);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Resets the per-gesture totals. A down outside the content's bounds, such as on an
            // open panel, marks the gesture as ignored, so it cannot start a slide.
            int eventX = (int) e.getX();
            int eventY = (int) e.getY();
            mInitOffset = mOffset;
            mTouchFling = 0;
            mTouchDistanceX = mTouchDistanceY = 0;
            mTouchExactX = mTouchExactY = 0f;
            if (mContent != null &&
                    eventX >= mContent.getLeft() && eventX <= mContent.getRight()
                            && eventY >= mContent.getTop() && eventY <= mContent.getBottom()) {
                mTouchState = TOUCH_STATE_NONE;
            } else {
                mTouchState = TOUCH_STATE_INVALIDATE;
            }

            // Touching during a settle freezes the animation and turns it back into a drag, so the
            // release settles again from the new position.
            mSmoothScroller.stop();
            if (mScrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_DRAGGING);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so moving the finger left gives
            // positive values and raises the offset toward the right panel.
            if (mTouchState == TOUCH_STATE_NONE) {
                mTouchExactX += distanceX;
                mTouchExactY += distanceY;
                mTouchDistanceX = (int) mTouchExactX;
                mTouchDistanceY = (int) mTouchExactY;
                // Vertical movement is checked first; once it passes the touch slop the gesture is
                // left to others for the rest of the touch, even if horizontal movement has also
                // passed it.
                if (Math.abs(mTouchDistanceY) >= mTouchSlop) {
                    mTouchState = TOUCH_STATE_INVALIDATE;
                } else if (Math.abs(mTouchDistanceX) >= mTouchSlop) {
                    // The intercept listener can veto a horizontal slide just as it would begin; a
                    // true return ignores the whole gesture.
                    if (mInterceptSlideListener != null &&
                            mInterceptSlideListener.onSlideIntercept(SlideView.this)) {
                        mTouchState = TOUCH_STATE_INVALIDATE;
                        return true;
                    }
                    mTouchState = TOUCH_STATE_VALIDATE;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // Subtracts the slop so the content starts moving from the threshold with no
                    // jump. With a slop of 8px and an accumulated 12px, the offset moves by 4px.
                    mOffset += mTouchDistanceX > 0 ? mTouchDistanceX - mTouchSlop :
                            mTouchDistanceX + mTouchSlop;
                    fixOffset();
                    layoutChildren();
                }
            } else if (mTouchState == TOUCH_STATE_VALIDATE) {
                mTouchExactX += distanceX;
                // Only the change in the whole-pixel part of the float total is applied, so
                // fractions carry over between events instead of being lost.
                int touchDistanceX = (int) mTouchExactX;
                mOffset += touchDistanceX - mTouchDistanceX;
                mTouchDistanceX = touchDistanceX;
                fixOffset();
                layoutChildren();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mTouchState == TOUCH_STATE_VALIDATE) {
                // Recorded only for accepted slides and read by onFinishTouch on release; down
                // resets it to 0.
                mTouchFling = (int) velocityX;
            }
            return true;
        }
    }
}
