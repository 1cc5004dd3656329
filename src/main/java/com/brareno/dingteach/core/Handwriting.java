/*
 * An android.graphics.Path whose moveTo and lineTo also accept a Point, using only its x and y.
 */
package com.brareno.dingteach.core;

import android.graphics.Path;

public class Handwriting extends Path {

    public Handwriting() {

    }

    public Handwriting(Handwriting src) {
        super(src);
    }

    public void moveTo(Point p) {
        super.moveTo(p.x, p.y);
    }

    public void lineTo(Point p) {
        super.lineTo(p.x, p.y);
    }

}
