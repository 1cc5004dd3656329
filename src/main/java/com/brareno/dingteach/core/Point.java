/*
 * Holds one pen sample that can be shifted in place, copied, and sent between Android components
 * as a Parcel. The Parcel constructor and writeToParcel must keep the same field order so that a
 * round trip restores the sample exactly.
 */
package com.brareno.dingteach.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pen sample in page pixels. Pressure runs from 0 to 1.
 */
public class Point implements Parcelable, Cloneable {

    public float x;
    public float y;
    public float pressure;

    public Point(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    /**
     * Read order must match writeToParcel: x, y, then pressure.
     */
    protected Point(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        pressure = in.readFloat();
    }

    /**
     * Moves the point in place; pressure is kept.
     */
    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    @Override
    public Point clone() {
        // super.clone copies the three floats into a separate object. The catch branch builds the
        // same values by hand, so either way the caller gets a new Point whose changes do not
        // reach this one.
        try {
            return (Point) super.clone();
        } catch (CloneNotSupportedException e) {
            return new Point(x, y, pressure);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(pressure);
    }

    /**
     * Parcel readers use this to rebuild points. Each point comes from the Parcel constructor, and
     * arrays come back with null slots that the reader fills.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + ", pressure=" + pressure + '}';
    }
}
