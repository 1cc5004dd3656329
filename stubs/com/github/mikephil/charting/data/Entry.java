/*
 * Stand-in for MPAndroidChart 3.0.x's Entry (the library is not served by Maven Central): a small
 * replacement with the members this app calls.
 */
package com.github.mikephil.charting.data;

/**
 * One data point, with optional data of the caller's.
 */
public class Entry {
    private final float mX;
    private final float mY;
    private final Object mData;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public Object getData() {
        return mData;
    }
}
