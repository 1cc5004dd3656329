/*
 * Pairs a Teaching record with a list of knowledge points, keyed in JSON as attendClassResult and
 * pointQueLessList. Both are parcelled so the pair can pass between Android components. Point is a
 * nested Parcelable holding only a name.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FailurePaper implements Parcelable {
    @SerializedName("attendClassResult")
    private Teaching teaching;
    @SerializedName("pointQueLessList")
    private List<Point> mPoints;

    private FailurePaper(Parcel in) {
        // Reads the Teaching with its own class loader and then the points with Point.CREATOR,
        // mirroring the order writeToParcel uses for writeParcelable and writeTypedList.
        teaching = in.readParcelable(Teaching.class.getClassLoader());
        mPoints = in.createTypedArrayList(Point.CREATOR);
    }

    /**
     * Leaves both fields null, and nothing in this class sets them afterwards, so both getters
     * return null for such an instance.
     */
    public FailurePaper() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(teaching, flags);
        dest.writeTypedList(mPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FailurePaper> CREATOR = new Creator<FailurePaper>() {
        @Override
        public FailurePaper createFromParcel(Parcel in) {
            return new FailurePaper(in);
        }

        @Override
        public FailurePaper[] newArray(int size) {
            return new FailurePaper[size];
        }
    };

    public Teaching getTeaching() {
        return teaching;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    /**
     * description: 错题知识点
     */
    public static class Point implements Parcelable {

        @SerializedName("pointName")
        private String name;

        /**
         * Each point parcels as a single string, read here and written by writeToParcel below.
         */
        private Point(Parcel in) {
            name = in.readString();
        }

        public Point() {
        }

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

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }
    }
}
