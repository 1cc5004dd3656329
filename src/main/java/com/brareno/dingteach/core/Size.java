package com.brareno.dingteach.core;

/**
 * A mutable width and height in pixels.
 */
public class Size {

    private int mWidth;
    private int mHeight;

    public Size() {
    }

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Copies both values from the other size.
     */
    public void set(Size size) {
        mWidth = size.mWidth;
        mHeight = size.mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
