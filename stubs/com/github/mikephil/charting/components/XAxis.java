/*
 * Stand-in for MPAndroidChart 3.0.x's XAxis (the library is not served by Maven Central): a small
 * replacement with the members this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis.
 */
public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * Where the labels go.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
