/*
 * Stand-in for the pen vendor's point model (com.dalnolio.model.DigitalNotePoint), missing from
 * the sources and not served by Maven. One real-time point: x, y and pressure.
 */
package com.dalnolio.model;

public class DigitalNotePoint {
    private final Integer mX;
    private final Integer mY;
    private final Integer mPressure;

    public DigitalNotePoint(Integer x, Integer y, Integer pressure) {
        mX = x;
        mY = y;
        mPressure = pressure;
    }
}
