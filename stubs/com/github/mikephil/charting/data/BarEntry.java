/*
 * Stand-in for MPAndroidChart 3.0.x's BarEntry (the library is not served by Maven Central): a small
 * replacement with the members this app calls.
 */
package com.github.mikephil.charting.data;

/**
 * One bar: its x position and height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
