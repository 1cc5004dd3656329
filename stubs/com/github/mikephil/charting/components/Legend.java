/*
 * Stand-in for MPAndroidChart 3.0.x's Legend (the library is not served by Maven Central): a small
 * replacement with the members this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * A colour box and the label of each data set, drawn along the bottom when enabled.
 */
public class Legend extends ComponentBase {
}
