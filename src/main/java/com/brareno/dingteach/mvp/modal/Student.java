/*
 * Holds one student, subject and teacher row, filled by Gson from the JSON keys and passed between
 * screens as a Parcelable. writeToParcel and the private Parcel constructor must keep the same
 * field order and types, long, string, int, string, string, or every field after a mismatch reads
 * back shifted.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of studentManager/campusStudentPage: a student with one subject and its teacher. The
 * JSON keys follow the teaching models: studentId, studentName, subjectsId, subjectsName and
 * userName (the teacher).
 */
public class Student implements Parcelable {

    /**
     * Read from studentId as a long, and written with writeLong so the value is not narrowed on
     * its way through the Parcel.
     */
    @SerializedName("studentId")
    private long id;

    @SerializedName("studentName")
    private String name;

    @SerializedName("subjectsId")
    private int subjectId;

    @SerializedName("subjectsName")
    private String subject;

    @SerializedName("userName")
    private String teacher;

    /**
     * Reads in the order writeToParcel writes.
     */
    private Student(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // subjectId is an int here and goes through the Parcel with readInt and writeInt, while
        // Subject keeps its id as a String.
        subjectId = in.readInt();
        subject = in.readString();
        teacher = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(subjectId);
        dest.writeString(subject);
        dest.writeString(teacher);
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
