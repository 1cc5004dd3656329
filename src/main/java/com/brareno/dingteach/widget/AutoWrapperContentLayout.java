/*
 * Lays out exactly two children either in one row or stacked. onMeasure first measures both
 * children with no width limit. If their widths added together reach the available width, it
 * stacks them; otherwise it keeps them side by side. It records that choice in mNewLine, which
 * onLayout then reads, so onLayout relies on a measure pass having run first. With any other child
 * count, default ViewGroup measuring applies and onLayout places nothing.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoWrapperContentLayout extends ViewGroup {
    /**
     * True when the two children are stacked. It is written only by onMeasure and read by
     * onLayout.
     */
    private boolean mNewLine;

    public AutoWrapperContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoWrapperContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The count is checked before the child is added, so the first two children go through and
        // a third throws an Error.
        if (getChildCount() >= 2) throw new Error("");

        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() == 2) {
            final View left = getChildAt(0);
            final View right = getChildAt(1);

            // This first pass gets natural widths. For example, at width 300 with left 200 and
            // right 120, the sum is 320 ≥ 300, so they stack; an exact match also stacks.
            right.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
            left.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

            if (right.getMeasuredWidth() + left.getMeasuredWidth() >= widthSize) {
                mNewLine = true;
                // Each child is re-measured AT_MOST the full width so it wraps inside its own
                // line.
                right.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

                left.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

                // The container's height is fixed to the two children's heights added together.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(right.getMeasuredHeight() + left.getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                mNewLine = false;
                // The row takes the taller natural height, and both children are forced EXACTLY to
                // it. With heights 40 and 60, both become 60.
                int height = Math.max(right.getMeasuredHeight(), left.getMeasuredHeight());
                right.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                left.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 2) {
            final View left = getChildAt(0);
            final View right = getChildAt(1);

            if (mNewLine) {
                // Stacked: each child spans the full width, and the second child starts where the
                // first one ends.
                left.layout(0, 0, getMeasuredWidth(), left.getMeasuredHeight());
                right.layout(0, left.getMeasuredHeight(), getMeasuredWidth(), left.getMeasuredHeight() + right.getMeasuredHeight());
            } else {
                left.layout(0, 0, left.getMeasuredWidth(), left.getMeasuredHeight());
                // Row: the first child sits at the left edge and the second is flush with the
                // right edge.
                right.layout(getMeasuredWidth() - right.getMeasuredWidth(), 0, getMeasuredWidth(), right.getMeasuredHeight());
            }
        }
    }
}
