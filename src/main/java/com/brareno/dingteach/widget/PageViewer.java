/*
 * Draws a row of page-indicator dots and fills the current page's dot in the highlight colour.
 * setPage calls requestLayout because the width depends on the count, while setCurrentPage only
 * redraws.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brareno.dingteach.R;

public class PageViewer extends View {
    private final int mColor;
    private final int mHighlight;
    private final int mSize;
    private final int mSpace;
    private final RectF mTemp = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPage;
    private int mCurrentPage;

    public PageViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final int defaultSize = (int)(8 * getResources().getDisplayMetrics().density);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageViewer, defStyleAttr, 0);
        mHighlight = a.getColor(R.styleable.PageViewer_pv_highlight, Color.BLACK);
        mColor = a.getColor(R.styleable.PageViewer_pv_color, Color.GRAY);
        int tSize = a.getDimensionPixelSize(R.styleable.PageViewer_pv_radius, defaultSize);
        // The pv_radius value is used as each dot's full width and height. Both it and pv_space
        // are raised to at least 8dp.
        mSize = tSize < defaultSize ? defaultSize : tSize;
        tSize = a.getDimensionPixelSize(R.styleable.PageViewer_pv_space, defaultSize);
        mSpace = tSize < defaultSize ? defaultSize : tSize;
        a.recycle();

        mPaint.setStyle(Paint.Style.FILL);

        // In the layout editor the preview shows 11 dots with the sixth one highlighted.
        if (isInEditMode()) {
            mPage = 11;
            mCurrentPage = 5;
        }
    }

    public void setPage(final int page) {
        if (mPage != page) {
            mPage = page;
            requestLayout();
        }
    }

    public void setCurrentPage(final int page) {
        mCurrentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or negative page counts take up one dot-sized square and draw nothing.
        if (mPage <= 0) {
            setMeasuredDimension(mSize, mSize);
            return;
        }

        // The measure specs are ignored. For example, size 16, space 16 and 5 pages give 5·16 +
        // 4·16 = 144px wide.
        setMeasuredDimension(mSize * mPage + mSpace * (mPage - 1), mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPage <= 0) return;

        mTemp.set(0, 0, mSize, mSize);
        for (int i = 0; i < mPage; i++) {
            // Dot i starts at (mSize + mSpace)·i. A current page outside 0..mPage−1 leaves every
            // dot in the normal colour.
            mTemp.offsetTo((mSize + mSpace) * i, 0);
            mPaint.setColor(i == mCurrentPage ? mHighlight : mColor);
            canvas.drawOval(mTemp, mPaint);
        }
    }
}
