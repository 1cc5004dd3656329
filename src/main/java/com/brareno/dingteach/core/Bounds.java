package com.brareno.dingteach.core;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * RectF subclass that adds Point containment, its own Parcelable creator and a clone that returns
 * Bounds.
 */
public class Bounds extends RectF implements Cloneable {

    public Bounds() {

    }

    /**
     * Create a new rectangle with the specified coordinates. Note: no range
     * checking is performed, so the caller must ensure that left <= right and
     * top <= bottom.
     *
     * @param left   The X coordinate of the left side of the rectangle
     * @param top    The Y coordinate of the top of the rectangle
     * @param right  The X coordinate of the right side of the rectangle
     * @param bottom The Y coordinate of the bottom of the rectangle
     */
    public Bounds(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    /**
     * Return whether the specified point is contained inside the
     * rectangle: left <= x < right and top <= y < bottom.
     *
     * @param point The coordinate being tested for containment inside the
     *              rectangle.
     * @return true iff the specified (x,y) coordinate is contained by the
     * rectangle, where containment means left <= x < right and
     * top <= y < bottom
     */
    public boolean contains(Point point) {
        // Pressure is ignored; only x and y are tested.
        return super.contains(point.x, point.y);
    }

    public Bounds(Bounds bounds) {
        super(bounds);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    /**
     * Needed so unparcelling yields a Bounds; RectF's own CREATOR would yield a plain RectF.
     */
    public static final Parcelable.Creator<Bounds> CREATOR = new Parcelable.Creator<Bounds>() {
        @Override
        public Bounds createFromParcel(Parcel in) {
            Bounds bounds = new Bounds();
            bounds.readFromParcel(in);
            return bounds;
        }

        @Override
        public Bounds[] newArray(int size) {
            return new Bounds[size];
        }
    };

    /**
     * Bounds implements Cloneable, so super.clone() copies the four floats. The catch branch
     * copies them through the constructor.
     */
    @Override
    public Bounds clone() {
        try {
            return (Bounds) super.clone();
        } catch (CloneNotSupportedException e) {
            return new Bounds(this);
        }
    }
}
