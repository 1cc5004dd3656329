/*
 * Holds one test's summary counts and rate, parsed by Gson from the annotated JSON keys and
 * carried between Android components as a Parcelable. Fields have getters only, so values come
 * from parsing or a parcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestReport implements Parcelable {
    /**
     * The JSON key testDate fills this string unchanged; no date parsing happens here.
     */
    @SerializedName("testDate")
    private String at;
    @SerializedName("testCount")
    private int count;
    @SerializedName("rightCount")
    private int rightCount;
    /**
     * Stored as given in the JSON; nothing here derives it from rightCount and count.
     */
    @SerializedName("rightRate")
    private float rightRate;
    @SerializedName("errorCount")
    private int errorCount;
    @SerializedName("oldErrorCount")
    private int oldErrorCount;

    @SerializedName("newErrorCount")
    private int newErrorCount;


    public String getAt() {
        return at;
    }

    public int getCount() {
        return count;
    }

    public int getRightCount() {
        return rightCount;
    }

    public float getRightRate() {
        return rightRate;
    }
    public int getErrorCount() {
        return errorCount;
    }

    public int getOldErrorCount() {
        return oldErrorCount;
    }

    public int getNewErrorCount() {
        return newErrorCount;
    }

    public TestReport() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(at);
        dest.writeInt(count);
        dest.writeInt(rightCount);
        dest.writeFloat(rightRate);
        dest.writeInt(errorCount);
        dest.writeInt(oldErrorCount);
        dest.writeInt(newErrorCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the write order: one string, three ints, a float, then two ints. Reading the float
     * with readInt would misread it and every field after it.
     */
    private TestReport(Parcel in) {
        at = in.readString();
        count = in.readInt();
        rightCount = in.readInt();
        rightRate = in.readFloat();
        errorCount = in.readInt();
        oldErrorCount = in.readInt();
        newErrorCount = in.readInt();
    }

    public static final Creator<TestReport> CREATOR = new Creator<TestReport>() {
        @Override
        public TestReport createFromParcel(Parcel in) {
            return new TestReport(in);
        }

        @Override
        public TestReport[] newArray(int size) {
            return new TestReport[size];
        }
    };
}
