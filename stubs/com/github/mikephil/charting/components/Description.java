/*
 * Stand-in for MPAndroidChart 3.0.x's Description (the library is not served by Maven Central): a
 * small replacement with the members this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description. This app gives it no text, so nothing is drawn for it.
 */
public class Description extends ComponentBase {
}
