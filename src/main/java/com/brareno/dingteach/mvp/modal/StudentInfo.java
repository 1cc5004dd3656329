/*
 * Carries one student's profile, filled by Gson from the JSON keys named in the annotations and
 * passed between Android components as a Parcelable. There are no setters, so values come only
 * from parsing or from a parcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentInfo implements Parcelable {
    @SerializedName("id")
    private long id;
    /**
     * Several JSON keys differ from the field names, for example "icon" fills avatar and
     * "areaName" fills location.
     */
    @SerializedName("icon")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("schoolYearName")
    private String gradeLevel;
    @SerializedName("gradeName")
    private String grade;
    @SerializedName("areaName")
    private String location;
    @SerializedName("subjectName")
    private String subject;

    public StudentInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * field names, so any change to one list must be made to the other.
     */
    private StudentInfo(Parcel in) {
        id = in.readLong();
        avatar = in.readString();
        nickname = in.readString();
        gradeLevel = in.readString();
        grade = in.readString();
        location = in.readString();
        subject = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(gradeLevel);
        dest.writeString(grade);
        dest.writeString(location);
        dest.writeString(subject);
    }

    public long getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getGrade() {
        return grade;
    }

    public String getLocation() {
        return location;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
