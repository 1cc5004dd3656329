/*
 * Holds pixel rectangles for an A4 page layout (a content area, a page bar beside it, a narrower
 * control bar and a part area) and maps touch points to bands within them. compute converts
 * millimetre offsets through the mA4 Metrics and caches integer edges in fields. Every getter and
 * hit test reads those cached edges, so compute must run first; the private constructor does this
 * for the shared A4 instance. Because A4 is one static instance, a later compute call moves the
 * regions for every caller.
 */
package com.brareno.dingteach.core;

import android.graphics.Rect;

public final class PaperMetrics {

    private static final float CONTENT_X_MM = 11f;
    private static final float CONTENT_Y_MM = 32.6f;
    private static final float CONTENT_WIDTH_MM = 194f;
    private static final float CONTENT_HEIGHT_MM = 247f;
    private static final float PAGE_BAR_WIDTH_MM = 10f;
    private static final float PAGE_BAR_HEIGHT_MM = 247f;
    private static final float CTR_BAR_WIDTH_MM = 10f;
    private static final float CTR_BAR_HEIGHT_MM = 48.5f;
    private static final float CTR_BAR_X_MM = 15.6f;
    private static final float PART_CONTENT_LEFT = 32f;

    private int mContentLeft;
    private int mContentTop;
    private int mContentRight;
    private int mContentBottom;

    private int mPageBarLeft;
    private int mPageBarTop;
    private int mPageBarRight;
    private int mPageBarBottom;

    private int mCtrBarHeight;
    private int mCtrBarLeft;
    private int mCtrBarRight;

    private int mPartContentLeft;

    /**
     * Every millimetre value in this class goes through this one Metrics, so all edges share its
     * scale.
     */
    private final Metrics mA4 = new Metrics(144, 210f, 297f);

    public static final PaperMetrics A4 = new PaperMetrics();

    private PaperMetrics() {
        compute(CONTENT_X_MM, CONTENT_Y_MM);
    }

    /**
     * contentX and contentY are the page bar's top-left corner. The content area starts one bar
     * width to its right, but its right edge is measured from contentX, so the content is
     * CONTENT_WIDTH_MM minus PAGE_BAR_WIDTH_MM wide (184 mm).
     */
    public void compute(float contentX, float contentY) {
        mContentLeft = mA4.mm2px(contentX + PAGE_BAR_WIDTH_MM);
        mContentTop = mA4.mm2px(contentY);
        mContentRight = mA4.mm2px(contentX + CONTENT_WIDTH_MM);
        mContentBottom = mA4.mm2px(contentY + CONTENT_HEIGHT_MM);

        mPageBarLeft = mA4.mm2px(contentX);
        mPageBarTop = mA4.mm2px(contentY);
        mPageBarRight = mPageBarLeft + mA4.mm2px(PAGE_BAR_WIDTH_MM);
        mPageBarBottom = mPageBarTop + mA4.mm2px(PAGE_BAR_HEIGHT_MM);

        mCtrBarLeft = mA4.mm2px(contentX + CTR_BAR_X_MM);
        mCtrBarRight = mCtrBarLeft + mA4.mm2px(CTR_BAR_WIDTH_MM);

        // Only the control bar's height is cached here; callers pass its top each time they ask
        // for its bounds.
        mCtrBarHeight = mA4.mm2px(CTR_BAR_HEIGHT_MM);

        mPartContentLeft = mA4.mm2px(contentX + PART_CONTENT_LEFT);
    }

    public Metrics metrics() {
        return mA4;
    }

    public Rect getContentBounds() {
        return new Rect(mContentLeft, mContentTop, mContentRight, mContentBottom);
    }

    /**
     * The overloads that take a Rect fill in and return the caller's object, and create a new Rect
     * only when r is null.
     */
    public Rect getContentBounds(Rect r) {
        if (r != null) {
            r.set(mContentLeft, mContentTop, mContentRight, mContentBottom);
            return r;
        }
        return getContentBounds();
    }

    public Rect getPageBarBounds() {
        return new Rect(mPageBarLeft, mPageBarTop, mPageBarRight, mPageBarBottom);
    }

    public Rect getPageBarBounds(Rect r) {
        if (r != null) {
            r.set(mPageBarLeft, mPageBarTop, mPageBarRight, mPageBarBottom);
            return r;
        }
        return getPageBarBounds();
    }

    public Rect getCtrBarBounds(int top) {
        return new Rect(mCtrBarLeft, top, mCtrBarRight, top + mCtrBarHeight);
    }

    public Rect getCtrBarBounds(Rect r, int top) {
        if (r != null) {
            r.set(mCtrBarLeft, top, mCtrBarRight, top + mCtrBarHeight);
            return r;
        }
        return getCtrBarBounds(top);
    }

    /**
     * The top is fixed at 1 mm rather than at the content top, and the bottom is the caller's
     * value raised by 1 mm.
     */
    public Rect getPartBounds(int bottom) {
        return new Rect(mPartContentLeft, mA4.mm2px(1f),
                mContentRight - mA4.mm2px(1.5f), bottom - mA4.mm2px(1f));
    }

    public Rect getPartBounds(Rect r, int bottom) {
        if (r != null) {
            r.set(mPartContentLeft, mA4.mm2px(1f),
                    mContentRight - mA4.mm2px(1f), bottom - mA4.mm2px(1f));
            return r;
        }
        return getPartBounds(bottom);
    }

    public int getContentLeft() {
        return mContentLeft;
    }

    public int getContentTop() {
        return mContentTop;
    }

    public int getContentRight() {
        return mContentRight;
    }

    public int getContentBottom() {
        return mContentBottom;
    }

    /**
     * All four edges count as inside.
     */
    public boolean contentContains(float x, float y) {
        return x >= mContentLeft && x <= mContentRight
                && y >= mContentTop && y <= mContentBottom;
    }

    public int getPageIndex(float x, float y) {
        if (x >= mPageBarLeft && x <= mPageBarRight
                && y >= mPageBarTop && y <= mPageBarBottom) {
            // The bar is split into ten equal integer bands; a 1400 px bar gives 140 px bands, so
            // a y 300 px below the top yields 2. When the height is not a multiple of ten, the
            // last few pixels give 10, which the next line turns into -1.
            int index = ((int) y - mPageBarTop) / ((mPageBarBottom - mPageBarTop) / 10);
            return index < 10 ? index : -1;
        }
        return -1;
    }

    /**
     * ctrContentTop is an offset below the content top, so the bar runs from mContentTop +
     * ctrContentTop for mCtrBarHeight pixels.
     */
    public int getCtrIndex(float x, float y, int ctrContentTop) {
        if (x >= mCtrBarLeft && x <= mCtrBarRight
                && y >= mContentTop + ctrContentTop
                && y <= mContentTop + ctrContentTop + mCtrBarHeight) {
            // There are four bands of mCtrBarHeight / 4 each; a height of 275 gives 68 px bands,
            // so an offset of 272 yields 4 and returns -1.
            int index = ((int) y - mContentTop - ctrContentTop) / (mCtrBarHeight / 4);
            return index < 4 ? index : -1;
        }
        return -1;
    }
}
