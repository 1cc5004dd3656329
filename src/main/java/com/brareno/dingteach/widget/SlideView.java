/*
 * A container that holds one content view and optional left and right side views, all inflated
 * from layout attributes, and lets the user drag the content sideways to reveal a side view of a
 * fixed slide width. Touches go through a GestureDetector whose listener sorts each gesture into
 * horizontal or not, moves the shared offset mOffset and relays out the children. On finger up,
 * onFinishTouch picks a resting offset, and SmoothScroller animates mOffset there frame by frame.
 * layoutChildren turns mOffset into child positions and shadow bounds, and draw clips everything
 * to the shadow's rounded content path. The scroll state goes from idle to dragging to settling
 * and back, and each change is reported to an optional listener.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.brareno.dingteach.R;
import com.brareno.graphics.drawable.ShadowDrawable;

public class SlideView extends ViewGroup {
    private static final String TAG = "SlideView";

    /**
     * Corner radius in pixels from the attributes. layoutChildren shrinks the corners on the
     * revealed side in proportion to the offset.
     */
    private int mCornerRadius;
    /**
     * Width given to each side view and the largest distance the content can slide. Zero or less
     * turns off sliding, side-view measuring and the masked drawing.
     */
    private int mSlideWidth;

    private final View mRightSubContent;
    private final View mLeftSubContent;
    /**
     * Any of the three may be null when its layout attribute is absent.
     */
    private final View mContent;

    private final int mTouchSlop;
    private final GestureDetector mGestureDetector;

    /**
     * Scratch rect reused by layoutChildren for the card area, which is the content plus the
     * revealed distance.
     */
    private final Rect mTemp = new Rect();
    private final Rect mBounds = new Rect();

    private final ShadowDrawable mShadowDrawable;
    private final Paint mMaskPaint;
    private final Paint mPaint;

    private final SmoothScroller mSmoothScroller = new SmoothScroller();

    /**
     * Limits for mOffset. A side with no view gets a limit of zero, so the content cannot slide
     * toward it.
     */
    private final int mMinOffset;
    private final int mMaxOffset;
    /**
     * Signed slide distance, clamped to the limits by fixOffset. A negative value reveals the left
     * view and a positive value reveals the right view.
     */
    private int mOffset;
    /**
     * Offset when the current touch went down. onFinishTouch uses it to settle a drag that crossed
     * zero.
     */
    private int mInitOffset;

    private int mTouchDistanceX;
    private int mTouchDistanceY;
    private float mTouchExactX;
    private float mTouchExactY;
    /**
     * Horizontal fling velocity of the current gesture, or zero if there was none. Only its sign
     * is read.
     */
    private int mTouchFling;
    /**
     * Keeps ACTION_DOWN from reaching the detector twice, since both onInterceptTouchEvent and
     * onTouchEvent can see the same down event.
     */
    private boolean mGestureBegin;

    @ScrollState
    private int mScrollState = SCROLL_STATE_IDLE;

    @TouchState
    private int mTouchState = TOUCH_STATE_NONE;

    private OnInterceptSlideListener mInterceptSlideListener;
    private OnScrollStateChangeListener mScrollStateChangeListener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These go to super because this class overrides setClipToPadding to do nothing. Clearing
        // willNotDraw lets the overridden draw run for this ViewGroup.
        super.setClipToPadding(false);
        super.setWillNotDraw(false);

        mShadowDrawable = new ShadowDrawable();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mMaskPaint = new Paint(paint);
        // A layer drawn with DST_IN keeps the pixels beneath it only where the layer is opaque.
        // This is how draw cuts the children to the rounded path.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mPaint = new Paint(paint);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureListener());

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SlideView, defStyleAttr, 0);

        View rightSubContent = null;
        View leftSubContent = null;
        View content = null;

        try {
            // Attributes are matched by styleable index: 1 is the corner radius, 4 the shadow
            // color, 5 the shadow radius, 6 the slide width, 0 the content layout, 3 the right
            // layout and 2 the left layout. If reading throws, the remaining attributes are
            // skipped and the views already inflated are kept.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int index = ta.getIndex(i);

                if (index == 1) {
                    mCornerRadius = ta.getDimensionPixelSize(index, 0);
                    mShadowDrawable.setCornerRadius(mCornerRadius);
                } else if (index == 4) {
                    mShadowDrawable.setShadowColor(ta.getColorStateList(index));
                } else if (index == 5) {
                    mShadowDrawable.setShadowRadius(ta.getDimensionPixelSize(index, 0));
                } else if (index == 6) {
                    mSlideWidth = ta.getDimensionPixelSize(index, 0);
                } else if (index == 0) {
                    int rid = ta.getResourceId(index, -1);
                    if (rid != -1) {
                        // The view is inflated with this as parent only to get fitting layout
                        // params. It is then added through super.addView because the override
                        // drops every add.
                        content = LayoutInflater.from(getContext()).inflate(rid, this, false);
                        super.addView(content, -1, content.getLayoutParams());
                    }
                } else if (index == 3) {
                    int rid = ta.getResourceId(index, -1);
                    if (rid != -1) {
                        rightSubContent = LayoutInflater.from(getContext()).inflate(rid, this, false);
                        // Side views are inserted at position 0, so they always come before the
                        // content and are drawn beneath it.
                        super.addView(rightSubContent, 0, rightSubContent.getLayoutParams());
                    }
                } else if (index == 2) {
                    int rid = ta.getResourceId(index, -1);
                    if (rid != -1) {
                        leftSubContent = LayoutInflater.from(getContext()).inflate(rid, this, false);
                        super.addView(leftSubContent, 0, leftSubContent.getLayoutParams());
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            ta.recycle();
        }

        mContent = content;
        mLeftSubContent = leftSubContent;
        mRightSubContent = rightSubContent;

        if (mLeftSubContent != null) {
            mMinOffset = -mSlideWidth;
        } else {
            mMinOffset = 0;
        }

        if (mRightSubContent != null) {
            mMaxOffset = mSlideWidth;
        } else {
            mMaxOffset = 0;
        }
    }

    /**
     * Drops every add from outside, including XML children, so the only children are the ones
     * inflated in the constructor.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without content, the default ViewGroup measuring is used.
        if (mContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Side views are measured at exactly the slide width and the content's height, so all
        // three have the same height.
        super.measureChild(mContent, widthMeasureSpec, heightMeasureSpec);

        if (mSlideWidth > 0) {
            if (mRightSubContent != null) {
                int width = MeasureSpec.makeMeasureSpec(mSlideWidth, MeasureSpec.EXACTLY);
                int height = MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY);
                mRightSubContent.measure(width, height);
            }

            if (mLeftSubContent != null) {
                int width = MeasureSpec.makeMeasureSpec(mSlideWidth, MeasureSpec.EXACTLY);
                int height = MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY);
                mLeftSubContent.measure(width, height);
            }
        }

        // Side views are not counted in the size. The revealed area grows into the padding, which
        // still draws because clipping to padding is off.
        super.setMeasuredDimension(mContent.getMeasuredWidth() + getPaddingStart() + getPaddingEnd(),
                mContent.getMeasuredHeight() + getPaddingBottom() + getPaddingTop());

        mBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContent == null) {
            return;
        }

        layoutChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Passes the view's drawable state to the shadow so a state-list shadow color follows it,
        // for example when pressed.
        mShadowDrawable.setState(getDrawableState());
    }

    @Override
    public void draw(Canvas canvas) {
        // With no slide width or no content, the view draws normally with no shadow or mask.
        if (mSlideWidth <= 0 || mContent == null) {
            super.draw(canvas);
            return;
        }

        // The shadow is drawn first, beneath the children.
        mShadowDrawable.draw(canvas);

        if (mShadowDrawable.hasCorner()) {
            // The children are drawn into an offscreen layer. A second layer that holds only the
            // content path is then composited with DST_IN, so restoring the mask layer first and
            // then the outer layer leaves the children visible only inside the rounded path.
            int saveCount = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, mPaint, Canvas.ALL_SAVE_FLAG);

            super.draw(canvas);

            int maskCount = canvas.saveLayer(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, mMaskPaint, Canvas.ALL_SAVE_FLAG);

            Path mask = mShadowDrawable.getContentPath();

            canvas.drawPath(mask, mPaint);

            canvas.restoreToCount(maskCount);

            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no slide width, no content or no side view, this view never intercepts and touches
        // pass to the children.
        if (mSlideWidth <= 0 ||
                mContent == null ||
                (mLeftSubContent == null && mRightSubContent == null)) {
            return false;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mGestureBegin == false) {
                mGestureDetector.onTouchEvent(event);
                mGestureBegin = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mGestureBegin = false;
            mGestureDetector.onTouchEvent(event);
            // Runs after the detector has handled the up event, so a fling has already set
            // mTouchFling.
            onFinishTouch();
        } else {
            mGestureDetector.onTouchEvent(event);
        }

        // Once a gesture is judged horizontal, the rest of the stream is taken from the children
        // and ancestors are asked not to intercept.
        if (mTouchState == TOUCH_STATE_VALIDATE) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSlideWidth <= 0 ||
                mContent == null ||
                (mLeftSubContent == null && mRightSubContent == null)) {
            return false;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mGestureBegin == false) {
                mGestureDetector.onTouchEvent(event);
                mGestureBegin = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mGestureBegin = false;
            mGestureDetector.onTouchEvent(event);
            onFinishTouch();
        } else {
            mGestureDetector.onTouchEvent(event);
        }

        if (mTouchState == TOUCH_STATE_VALIDATE) {
            requestDisallowInterceptTouchEvent(true);
        }

        // Returning true keeps the rest of the gesture coming here even when no child handled the
        // down event.
        return true;
    }

    private void layoutChildren() {
        // Clamps the offset first, so all of the geometry below stays within the limits.
        fixOffset();

        int offset = Math.abs(mOffset);
        // The card is the content width plus the revealed distance. For example, content 300 wide
        // with offset -80 gives a card 380 wide, which is centered and so grows by 40 on each
        // side.
        mTemp.set(0, 0, mContent.getMeasuredWidth() + offset, mContent.getMeasuredHeight());

        // 居中
        int centerX = (getMeasuredWidth() - getPaddingEnd() + getPaddingStart()) / 2;
        // Both values are centers of the area inside the padding: (W - end + start) / 2 equals
        // start + (W - start - end) / 2.
        int centerY = (getMeasuredHeight() - getPaddingBottom() + getPaddingTop()) / 2;
        mTemp.offset(centerX - mTemp.centerX(), centerY - mTemp.centerY());

        mShadowDrawable.setBounds(mTemp);

        int adjustCornerRadius;

        if (mSlideWidth <= 0) {
            adjustCornerRadius = mCornerRadius;
        } else {
            // The revealed side's corners shrink linearly. With radius 20 and slide width 80, an
            // offset of 40 gives 10 and a full offset of 80 gives 0.
            adjustCornerRadius = (int) (mCornerRadius * (1.0D - (float) offset / mSlideWidth));
        }

        if (mOffset < 0) {
            mShadowDrawable.setCornerRadius(adjustCornerRadius, mCornerRadius, mCornerRadius, adjustCornerRadius);

            // A negative offset pins the content to the card's right edge and lays the left view
            // from the card's left edge. At offset -40 the two overlap by 40, and the content
            // hides that part.
            int contentLeft = mTemp.right - mContent.getMeasuredWidth();
            int contentRight = mTemp.right;
            int contentTop = mTemp.top;
            int contentBottom = mTemp.bottom;
            mContent.layout(contentLeft, contentTop, contentRight, contentBottom);

            // The opposite side view is hidden so it neither draws nor takes touches.
            if (mRightSubContent != null && mRightSubContent.getVisibility() != GONE) {
                mRightSubContent.setVisibility(GONE);
            }

            if (offset != 0) {
                if (mLeftSubContent.getVisibility() != VISIBLE) {
                    mLeftSubContent.setVisibility(VISIBLE);
                }

                int subContentLeft = mTemp.left;
                int subContentRight = mTemp.left + mLeftSubContent.getMeasuredWidth();
                int subContentTop = mTemp.top;
                int subContentBottom = mTemp.bottom;
                mLeftSubContent.layout(subContentLeft, subContentTop, subContentRight, subContentBottom);
            } else {
                if (mLeftSubContent.getVisibility() != GONE) {
                    mLeftSubContent.setVisibility(GONE);
                }
            }
        } else if (mOffset > 0) {
            mShadowDrawable.setCornerRadius(mCornerRadius, adjustCornerRadius, adjustCornerRadius, mCornerRadius);

            int contentLeft = mTemp.left;
            int contentRight = mTemp.left + mContent.getMeasuredWidth();
            int contentTop = mTemp.top;
            int contentBottom = mTemp.bottom;
            mContent.layout(contentLeft, contentTop, contentRight, contentBottom);

            if (mLeftSubContent != null && mLeftSubContent.getVisibility() != GONE) {
                mLeftSubContent.setVisibility(GONE);
            }

            if (offset != 0) {
                if (mRightSubContent.getVisibility() != VISIBLE) {
                    mRightSubContent.setVisibility(VISIBLE);
                }

                // Mirrors the negative case: the content is pinned left and the right view is
                // aligned to the card's right edge.
                int subContentLeft = mTemp.right - mRightSubContent.getMeasuredWidth();
                int subContentRight = mTemp.right;
                int subContentTop = mTemp.top;
                int subContentBottom = mTemp.bottom;
                mRightSubContent.layout(subContentLeft, subContentTop, subContentRight, subContentBottom);
            } else {
                if (mRightSubContent.getVisibility() != GONE) {
                    mRightSubContent.setVisibility(GONE);
                }
            }
        } else {
            // At zero offset the content fills the card and both side views are hidden.
            mShadowDrawable.setCornerRadius(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius);

            int contentLeft = mTemp.left;
            int contentRight = mTemp.right;
            int contentTop = mTemp.top;
            int contentBottom = mTemp.bottom;
            mContent.layout(contentLeft, contentTop, contentRight, contentBottom);

            if (mLeftSubContent != null && mLeftSubContent.getVisibility() != GONE) {
                mLeftSubContent.setVisibility(GONE);
            }

            if (mRightSubContent != null && mRightSubContent.getVisibility() != GONE) {
                mRightSubContent.setVisibility(GONE);
            }
        }
    }

    private void onFinishTouch() {
        // Only a drag settles. A tap or a vertical gesture leaves the state unchanged.
        if (mScrollState != SCROLL_STATE_DRAGGING) {
            return;
        }

        // The offset is already closed or fully open, so no animation is needed.
        if (mOffset == 0 || Math.abs(mOffset) == mSlideWidth) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }

        setScrollState(SCROLL_STATE_SETTLING);

        int half = mSlideWidth / 2;

        // 快速滑动时, 尝试滑出
        if (mTouchFling > 0) {
            // Positive velocity means the finger moved right, while mOffset rises as the finger
            // moves left. A rightward fling therefore heads to mMinOffset, which reveals the left
            // view or closes the right one.
            mSmoothScroller.scroll(mOffset, mMinOffset);
            return;
        } else if (mTouchFling < 0) {
            mSmoothScroller.scroll(mOffset, mMaxOffset);
            return;
        }

        // A drag that began with the left view open and crossed zero settles fully on the right
        // side, and the reverse case settles fully on the left, ignoring the half rule.
        if (mInitOffset < 0 && mOffset > 0) {
            mSmoothScroller.scroll(mOffset, mSlideWidth);
            return;
        }

        if (mInitOffset > 0 && mOffset < 0) {
            mSmoothScroller.scroll(mOffset, -mSlideWidth);
            return;
        }

        // Otherwise the nearer end wins. With a slide width of 80, an offset of 50 is past 40 and
        // opens to 80, while an offset of 30 closes to 0.
        if (Math.abs(mOffset) > half) {
            mSmoothScroller.scroll(mOffset, mOffset < 0 ? -mSlideWidth : mSlideWidth);
        } else {
            mSmoothScroller.scroll(mOffset, 0);
        }
    }

    public void close() {
        close(false);
    }

    public void close(boolean quick) {
        // Does nothing while dragging or settling, so an active gesture or animation is not cut
        // off.
        if (mOffset == 0 || mScrollState != SCROLL_STATE_IDLE) {
            return;
        }

        if (quick) {
            // The quick path relays out at once and does not change the state or notify the
            // listener.
            mOffset = 0;
            layoutChildren();
        } else {
            setScrollState(SCROLL_STATE_SETTLING);
            mSmoothScroller.scroll(mOffset, 0);
        }
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener listener) {
        mScrollStateChangeListener = listener;
    }

    public void setOnInterceptSlideListener(OnInterceptSlideListener listener) {
        mInterceptSlideListener = listener;
    }

    public View getContent() {
        return mContent;
    }

    @ScrollState
    public int getScrollState() {
        return mScrollState;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * The listener is told only when the state actually changes.
     */
    private void setScrollState(@ScrollState int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.onScrollStateChange(this, state);
        }
    }

    private void fixOffset() {
        if (mOffset < mMinOffset) {
            mOffset = mMinOffset;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    private final static int TOUCH_STATE_NONE = 0;
    private final static int TOUCH_STATE_VALIDATE = 1;
    private final static int TOUCH_STATE_INVALIDATE = 2;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    @IntDef({SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING})
    public @interface ScrollState {
    }

    @IntDef({TOUCH_STATE_NONE, TOUCH_STATE_INVALIDATE, TOUCH_STATE_VALIDATE})
    @interface TouchState {
    }

    /**
     * 挡SlideView即将开始滑动时触发的回调，可根据返回值是否决定SlideView是否能够真正开始滑动
     */
    public interface OnInterceptSlideListener {
        boolean onSlideIntercept(SlideView view);
    }

    /**
     * SlideView的状态发生改变时触发的回调
     */
    public interface OnScrollStateChangeListener {
        void onScrollStateChange(SlideView view, @ScrollState int newState);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Coordinates are relative to this view, like the content's bounds.
            int x = (int) e.getX();
            int y = (int) e.getY();

            // Per-gesture values are reset on every down event.
            mInitOffset = mOffset;
            mTouchFling = 0;
            mTouchDistanceX = mTouchDistanceY = 0;
            mTouchExactX = mTouchExactY = 0f;

            // A gesture that starts outside the content, such as on a revealed side view, is never
            // taken over, so the side view gets those touches.
            if (mContent != null &&
                    x >= mContent.getLeft() && x <= mContent.getRight() && y >= mContent.getTop() && y <= mContent.getBottom()) {
                mTouchState = TOUCH_STATE_NONE;
            } else {
                mTouchState = TOUCH_STATE_INVALIDATE;
            }

            // A touch during settling stops the animation and turns the state back to dragging, so
            // onFinishTouch settles the offset again when the finger lifts.
            mSmoothScroller.stop();

            if (mScrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_DRAGGING);
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mTouchState == TOUCH_STATE_NONE) {
                // The exact float sums are kept, and the int distances are truncated from them.
                mTouchExactX += distanceX;
                mTouchExactY += distanceY;
                mTouchDistanceX = (int) mTouchExactX;
                mTouchDistanceY = (int) mTouchExactY;

                // Vertical movement is checked first, so a move that crosses both slops in one
                // event counts as vertical.
                if (Math.abs(mTouchDistanceY) >= mTouchSlop) {
                    // 手势属于上下滑动
                    mTouchState = TOUCH_STATE_INVALIDATE;
                } else if (Math.abs(mTouchDistanceX) >= mTouchSlop) {
                    // 手势属于左右滑动
                    if (mInterceptSlideListener == null || !mInterceptSlideListener.onSlideIntercept(SlideView.this)) {
                        // A listener that returns true blocks sliding for this whole gesture.
                        mTouchState = TOUCH_STATE_VALIDATE;
                        setScrollState(SCROLL_STATE_DRAGGING);

                        // 减去滑动误差
                        mOffset += mTouchDistanceX > 0 ? mTouchDistanceX - mTouchSlop : mTouchDistanceX + mTouchSlop;
                        // The line above moves the offset only by the excess over the slop. With a
                        // slop of 8, a distance of 11 shifts the offset by 3 and -11 shifts it by
                        // -3.
                        fixOffset();
                        layoutChildren();
                    } else {
                        // 外部不允许滑动, 则切换状态为不处理
                        mTouchState = TOUCH_STATE_INVALIDATE;
                    }
                }
            } else if (mTouchState == TOUCH_STATE_VALIDATE) {
                // Only the change in the truncated total is applied, so fractional pixels add up
                // over events instead of being lost.
                mTouchExactX += distanceX;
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
                // Recorded only for horizontal drags. onFinishTouch reads it after the detector
                // handles the up event.
                mTouchFling = (int) velocityX;
            }
            return true;
        }
    }

    /**
     * Animates mOffset along the x axis with an OverScroller and reposts itself on each animation
     * frame until the scroller finishes.
     */
    private class SmoothScroller implements Runnable {
        private final OverScroller mScroller;

        SmoothScroller() {
            mScroller = new OverScroller(getContext());
        }

        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrX();
                layoutChildren();
                if (!mScroller.isFinished()) {
                    ViewCompat.postOnAnimation(SlideView.this, this);
                } else {
                    // The final frame has already applied the end offset, so the state can go back
                    // to idle.
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        }

        void scroll(int fromX, int toX) {
            // Removing any pending run first keeps a single animation loop going.
            removeCallbacks(this);
            mScroller.startScroll(fromX, 0, toX - fromX, 0);
            post(this);
        }

        void stop() {
            // Only removes the pending frame. The next scroll call restarts the OverScroller.
            removeCallbacks(this);
        }
    }
}
