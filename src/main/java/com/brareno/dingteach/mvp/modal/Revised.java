/*
 * Holds four corner points, mapped by Gson from the JSON keys "lt", "rt", "lb" and "rb", plus a
 * default corner set and four square regions that the static initializer at the bottom builds
 * once. getDefaultRevised returns a clone of the default corners, and set copies another
 * instance's corners into new Point objects.
 */
package com.brareno.dingteach.mvp.modal;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

public class Revised implements Cloneable {
    @SerializedName("lt")
    private Point leftTop;
    @SerializedName("rt")
    private Point rightTop;
    @SerializedName("lb")
    private Point leftBottom;
    @SerializedName("rb")
    private Point rightBottom;

    private static final Revised sRevised;
    private static final Rect[] sRects;

    public Revised() {
    }

    public Revised(Point leftTop, Point rightTop, Point leftBottom, Point rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    public Point getLeftTop() {
        return leftTop;
    }

    public void setLeftTop(Point leftTop) {
        this.leftTop = leftTop;
    }

    public Point getRightTop() {
        return rightTop;
    }

    public void setRightTop(Point rightTop) {
        this.rightTop = rightTop;
    }

    public Point getLeftBottom() {
        return leftBottom;
    }

    public void setLeftBottom(Point leftBottom) {
        this.leftBottom = leftBottom;
    }

    public Point getRightBottom() {
        return rightBottom;
    }

    public void setRightBottom(Point rightBottom) {
        this.rightBottom = rightBottom;
    }

    @Override
    public Revised clone() {
        try {
            return (Revised) super.clone();
        } catch (CloneNotSupportedException e) {
            Revised revised = new Revised();
            if (leftBottom != null) {
                revised.setLeftBottom(new Point(leftBottom));
            }
            if (rightBottom != null) {
                revised.setRightBottom(new Point(rightBottom));
            }
            if (leftTop != null) {
                revised.setLeftTop(new Point(leftTop));
            }
            if (rightTop != null) {
                revised.setRightTop(new Point(rightTop));
            }
            return revised;
        }
    }

    /**
     * Copies each corner into a fresh Point, so later changes to the source's points do not reach
     * this instance. A null corner stays null, and revised itself must not be null or the field
     * reads throw NullPointerException.
     */
    public void set(Revised revised) {
        leftTop = revised.leftTop == null ? null : new Point(revised.leftTop);
        rightTop = revised.rightTop == null ? null : new Point(revised.rightTop);
        leftBottom = revised.leftBottom == null ? null : new Point(revised.leftBottom);
        rightBottom = revised.rightBottom == null ? null : new Point(revised.rightBottom);
    }

    public static Revised getDefaultRevised() {
        return sRevised.clone();
    }

    public static Rect[] getRects() {
        return sRects;
    }

    static {
        Point point21 = new Point(22600, 0);
        Point point22 = new Point(22600, 16650);
        Point point11 = new Point(0, 0);
        Point point12 = new Point(0, 16650);
        // The constructor takes left top, right top, left bottom, right bottom in that order, so
        // the default corners are leftTop (22600, 0), rightTop (22600, 16650), leftBottom (0, 0)
        // and rightBottom (0, 16650).
        sRevised = new Revised(point21, point22, point11, point12);

        // offsetTo moves each 1000 by 1000 square's top-left corner without resizing it, so each
        // square ends up centred on one default corner.
        sRects = new Rect[]{
                new Rect(0, 0, 1000, 1000),
                new Rect(0, 0, 1000, 1000),
                new Rect(0, 0, 1000, 1000),
                new Rect(0, 0, 1000, 1000)
        };
        // Index 0 becomes (22100, -500, 23100, 500), centred on (22600, 0). Index 1 is centred on
        // (22600, 16650), index 2 on (0, 16650) and index 3 on (0, 0).
        sRects[0].offsetTo(22100, -500);
        sRects[1].offsetTo(22100, 16150);
        sRects[2].offsetTo(-500, 16150);
        sRects[3].offsetTo(-500, -500);
    }
}
