/*
 * Holds a student's class link, creation time, name and teacher assignment, parcelled field by
 * field in one fixed order shared by the constructor and writeToParcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AiStudent implements Parcelable {

    private String aiClassId;
    private String createAt;
    private String studentId;
    private String studentName;
    private String teacherId;
    /**
     * Stored as an int so it parcels with writeInt; isUpdates treats only 1 as true, so any other
     * number, including the default 0, reads as false.
     */
    private int updates = 0; // 1: updated

    protected AiStudent(Parcel in) {
        aiClassId = in.readString();
        createAt = in.readString();
        studentId = in.readString();
        studentName = in.readString();
        teacherId = in.readString();
        updates = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(aiClassId);
        dest.writeString(createAt);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(teacherId);
        dest.writeInt(updates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AiStudent> CREATOR = new Creator<AiStudent>() {
        @Override
        public AiStudent createFromParcel(Parcel in) {
            return new AiStudent(in);
        }

        @Override
        public AiStudent[] newArray(int size) {
            return new AiStudent[size];
        }
    };

    public String getAiClassId() {
        return aiClassId;
    }

    public boolean isUpdates() {
        return updates == 1;
    }

    public boolean isClassed() {
        // True when aiClassId is null or empty, and false once any class id is present.
        return TextUtils.isEmpty(aiClassId);
    }

    /**
     * @return true when no teacher id is set
     */
    public boolean isTeacher() {
        return TextUtils.isEmpty(teacherId);
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAt() {
        // Keeps the first ten characters of createAt; createAt must be non-null and at least ten
        // characters long, or substring throws.
        return createAt.substring(0, 10);
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
}
