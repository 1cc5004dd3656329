/*
 * Holds four lists of Filter.Entity items, grades and subjects plus their sys counterparts, and
 * parcels them as typed lists in a fixed order. The getters never return null. When a field is
 * unset, though, each call returns a new empty list without storing it, so items added to that
 * list are lost.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class UserAbout implements Parcelable {
    private ArrayList<Filter.Entity> grades;
    private ArrayList<Filter.Entity> subjects;
    private ArrayList<Filter.Entity> sysGrades;
    private ArrayList<Filter.Entity> sysSubjects;

    /**
     * The read order grades, subjects, sysGrades, sysSubjects must match writeToParcel. All four
     * lists share one element type, so swapping two reads would not fail; it would silently mix
     * the lists up.
     */
    protected UserAbout(Parcel in) {
        grades = in.createTypedArrayList(Filter.Entity.CREATOR);
        subjects = in.createTypedArrayList(Filter.Entity.CREATOR);
        sysGrades = in.createTypedArrayList(Filter.Entity.CREATOR);
        sysSubjects = in.createTypedArrayList(Filter.Entity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(grades);
        dest.writeTypedList(subjects);
        dest.writeTypedList(sysGrades);
        dest.writeTypedList(sysSubjects);
    }

    public static final Creator<UserAbout> CREATOR = new Creator<UserAbout>() {
        @Override
        public UserAbout createFromParcel(Parcel in) {
            return new UserAbout(in);
        }

        @Override
        public UserAbout[] newArray(int size) {
            return new UserAbout[size];
        }
    };

    public ArrayList<Filter.Entity> getGrades() {
        return grades == null ? new ArrayList<>() : grades;
    }

    public void setGrades(ArrayList<Filter.Entity> grades) {
        this.grades = grades;
    }

    public ArrayList<Filter.Entity> getSubjects() {
        return subjects == null ? new ArrayList<>() : subjects;
    }

    public void setSubjects(ArrayList<Filter.Entity> subjects) {
        this.subjects = subjects;
    }

    public ArrayList<Filter.Entity> getSysGrades() {
        return sysGrades == null ? new ArrayList<>() : sysGrades;
    }

    public void setSysGrades(ArrayList<Filter.Entity> subjects) {
        this.sysGrades = subjects;
    }

    public ArrayList<Filter.Entity> getSysSubjects() {
        return sysSubjects == null ? new ArrayList<>() : sysSubjects;
    }

    public void setSysSubjects(ArrayList<Filter.Entity> subjects) {
        this.sysSubjects = subjects;
    }
}
