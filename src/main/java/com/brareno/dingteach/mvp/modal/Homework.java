/*
 * Carries a homework's name and deadline text, filled by Gson from the JSON keys name and end, and
 * passed between screens as a Parcelable.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Homework set after a class ("afterWork" of a Teaching): its name and deadline text.
 */
public class Homework implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("end")
    private String end;

    /**
     * Private, so outside this class an instance comes only from Gson or from CREATOR; fields are
     * read in the order writeToParcel writes them, name then end.
     */
    private Homework(Parcel in) {
        name = in.readString();
        end = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getEnd() {
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(end);
    }

    public static final Creator<Homework> CREATOR = new Creator<Homework>() {
        @Override
        public Homework createFromParcel(Parcel in) {
            return new Homework(in);
        }

        @Override
        public Homework[] newArray(int size) {
            return new Homework[size];
        }
    };
}
