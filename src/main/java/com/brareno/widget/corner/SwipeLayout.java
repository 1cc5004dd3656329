package com.brareno.widget.corner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that slides sideways to reveal actions. The last child is the surface that the user drags;
 * the other children lie behind it as actions. Actions with layout_gravity end (or right) are
 * revealed by a swipe to the left, the rest by a swipe to the right. A released surface settles
 * fully open or closed.
 */
public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;

    private boolean mEnabledSwipe = true;
    @Nullable
    private SwipeActionsListener mActionsListener;

    /**
     * Current horizontal offset of the surface from its laid-out place; negative when slid left.
     */
    private int mOffset;
    /**
     * Left of the surface when closed, as laid out.
     */
    private int mSurfaceLeft;
    private boolean mOpen;
    private boolean mOpenedWhileDragging;
    private float mDownX;
    private float mDownY;

    public SwipeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    /**
     * Slides the surface back to its closed place.
     */
    public void close() {
        View surface = getSurface();
        if (surface == null || mOffset == 0) {
            return;
        }
        if (!ViewCompat.isLaidOut(this)) {
            surface.offsetLeftAndRight(-mOffset);
            mOffset = 0;
            notifyClosed();
            return;
        }
        if (mDragHelper.smoothSlideViewTo(surface, mSurfaceLeft, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Whether the user may drag the surface. An open row stays open until closed.
     */
    public void setEnabledSwipe(boolean enabledSwipe) {
        mEnabledSwipe = enabledSwipe;
    }

    public void setOnActionsListener(@Nullable SwipeActionsListener listener) {
        mActionsListener = listener;
    }

    @Nullable
    private View getSurface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Widest action on the given absolute side (Gravity.LEFT or Gravity.RIGHT), margins included.
     */
    private int getActionWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int gravity = Gravity.getAbsoluteGravity(lp.gravity, ViewCompat.getLayoutDirection(this));
            boolean right = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            if (right == (side == Gravity.RIGHT)) {
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout puts the surface back in place; the current offset is applied again.
        View surface = getSurface();
        if (surface != null) {
            mSurfaceLeft = surface.getLeft();
            surface.offsetLeftAndRight(mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnabledSwipe) {
            mDragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabledSwipe) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is clearly sideways, a list around the row must not take it over.
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                ViewParent parent = getParent();
                if (parent != null && dx > mDragHelper.getTouchSlop() && dx > dy) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void notifyOpened(boolean isContinuous) {
        if (!mOpen) {
            mOpen = true;
            if (mActionsListener != null) {
                mActionsListener.onOpen(mOffset < 0 ? Gravity.RIGHT : Gravity.LEFT, isContinuous);
            }
        }
    }

    private void notifyClosed() {
        if (mOpen) {
            mOpen = false;
            if (mActionsListener != null) {
                mActionsListener.onClose();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mEnabledSwipe && child == getSurface();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            mOpenedWhileDragging = false;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getActionWidth(Gravity.LEFT) + getActionWidth(Gravity.RIGHT);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int min = mSurfaceLeft - getActionWidth(Gravity.RIGHT);
            int max = mSurfaceLeft + getActionWidth(Gravity.LEFT);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mOffset = left - mSurfaceLeft;
            if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && mOffset != 0
                    && (mOffset == -getActionWidth(Gravity.RIGHT) || mOffset == getActionWidth(Gravity.LEFT))) {
                mOpenedWhileDragging = true;
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int target = mSurfaceLeft;
            int rightWidth = getActionWidth(Gravity.RIGHT);
            int leftWidth = getActionWidth(Gravity.LEFT);
            if (mOffset < 0 && (xvel < 0 || (xvel == 0 && -mOffset > rightWidth / 2))) {
                target = mSurfaceLeft - rightWidth;
            } else if (mOffset > 0 && (xvel > 0 || (xvel == 0 && mOffset > leftWidth / 2))) {
                target = mSurfaceLeft + leftWidth;
            }
            if (mDragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            } else {
                onViewDragStateChanged(ViewDragHelper.STATE_IDLE);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (mOffset == 0) {
                notifyClosed();
            } else {
                notifyOpened(mOpenedWhileDragging);
            }
        }
    }

    /**
     * Told when the row comes to rest open or closed.
     */
    public interface SwipeActionsListener {

        /**
         * @param direction    Gravity.RIGHT when the actions on the right were revealed (swipe to
         *                     the left), Gravity.LEFT otherwise
         * @param isContinuous true when the row reached full open while still being dragged,
         *                     false when it settled open after the finger was lifted
         */
        void onOpen(int direction, boolean isContinuous);

        void onClose();
    }
}
