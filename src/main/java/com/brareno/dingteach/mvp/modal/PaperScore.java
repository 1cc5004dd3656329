/*
 * Carries one student's score on a paper. Gson fills it from JSON keys that map onto differently
 * named fields, and it is passed between components as a Parcelable. Only getters are exposed, so
 * the values come either from decoding or from a Parcel written by writeToParcel.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 试卷成绩
 */
@SuppressWarnings("unused")
public class PaperScore implements Parcelable {
    
    /**
     * JSON "name" lands in student, "paperName" in paper, "subjects" in subject and "createAt" in
     * at. Renaming a field keeps the mapping only as long as its annotation stays.
     */
    @SerializedName("name")
    private String student;
    @SerializedName("paperName")
    private String paper;
    @SerializedName("subjects")
    private String subject;
    @SerializedName("score")
    private int score;
    @SerializedName("createAt")
    private String at;
    @SerializedName("type")
    private String type;
    
    public PaperScore() { }
    
    /**
     * Private, so only CREATOR rebuilds instances from a Parcel. It reads the six fields in the
     * order writeToParcel writes them, since a Parcel carries no field names.
     */
    private PaperScore(Parcel in) {
        student = in.readString();
        paper = in.readString();
        subject = in.readString();
        score = in.readInt();
        at = in.readString();
        type = in.readString();
    }
    
    public String getStudent() {
        return student;
    }
    
    public String getPaper() {
        return paper;
    }
    
    public String getSubject() {
        return subject;
    }
    
    public int getScore() {
        return score;
    }
    
    public String getAt() {
        return at;
    }
    
    public String getType() {
        return type;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(student);
        dest.writeString(paper);
        dest.writeString(subject);
        dest.writeInt(score);
        dest.writeString(at);
        dest.writeString(type);
    }
    
    public static final Creator<PaperScore> CREATOR = new Creator<PaperScore>() {
        @Override
        public PaperScore createFromParcel(Parcel in) {
            return new PaperScore(in);
        }
        
        @Override
        public PaperScore[] newArray(int size) {
            return new PaperScore[size];
        }
    };
}
