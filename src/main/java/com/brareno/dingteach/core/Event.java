/*
 * Holds one touch sample, an action code plus a Point with position and pressure, which can be
 * moved, cloned, printed and written to or read from a Parcel.
 */
package com.brareno.dingteach.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event represents a touch event with an action and a point.
 * It is dispatched to a Layer, for example,
 * a Layer takes a touch event then draws a handwriting line on canvas.
 */

public class Event implements Cloneable, Parcelable {

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;

    /**
     * Indexed directly by the action in toString, so only actions 0 to 3 can be printed; index 3
     * has a name but no constant.
     */
    private static final String[] ACTION_NAME = {"DOWN", "MOVE", "UP", "CANCEL"};

    private int action;
    private final Point point;

    public Event(int action, Point point) {
        this.action = action;
        this.point = point;
    }

    public Event(int action, float x, float y, float pressure) {
        this(action, new Point(x, y, pressure));
    }

    protected Event(Parcel in) {
        action = in.readInt();
        // Fields are read in the order writeToParcel writes them: the action int first, then the
        // Point.
        point = in.readParcelable(Point.class.getClassLoader());
    }

    public int getAction() {
        return action;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Moves the Point in place; a clone made through super.clone shares that Point, so the offset
     * shows in both events.
     */
    public void offset(float dx, float dy) {
        point.offset(dx, dy);
    }

    @Override
    public String toString() {
        return "[action=" + ACTION_NAME[action] +
                ", pos=(" + point.x + ", " + point.y + ")" +
                ", pressure=" + point.pressure +
                "]";
    }

    @Override
    public Event clone() {
        try {
            return (Event) super.clone();
        } catch (CloneNotSupportedException e) {
            return new Event(action, point.clone());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeParcelable(point, flags);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
