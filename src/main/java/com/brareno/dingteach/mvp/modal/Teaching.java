/*
 * Adds test, paper, homework and IM-account fields to BaseTeaching, filled by Gson, from a parcel,
 * or from a string map through set. The nullable Integer and Long fields are read through getters
 * that turn null into -1, and hasPaper, hasTest and hasHomework treat -1 as absent. Parcelling
 * writes the base class first and then these fields, and the parcel constructor reads them back in
 * the same order.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Teaching extends BaseTeaching {
    @SerializedName("testRecordId")
    private Integer testId;
    @SerializedName("paperId")
    private Integer paperId;
    @SerializedName("afterWork")
    private Homework homework;
    @SerializedName("afterWorkFinish")
    private Integer homeworkFinishType;
    @SerializedName("afterWorkPaperId")
    private Long homeworkId;
    @SerializedName("afterWorkQuestionUrl")
    private String homeworkUrl;
    @SerializedName("ltSecondCount")
    private int shortCount = 0;
    @SerializedName("msgType")
    private Integer msgType;
    @SerializedName("studentParentIMAccount")
    private String parentIM;
    @SerializedName("studentIMAccount")
    private String studentIM;

    /**
     * True when getPaperId is not -1, so a missing paperId reads as -1 and gives false.
     */
    public boolean hasPaper() {
        return getPaperId() != -1;
    }

    public boolean hasTest() {
        return getTestId() != -1;
    }

    public int getTestId() {
        return testId == null ? -1 : testId;
    }

    public int getPaperId() {
        return paperId == null ? -1 : paperId;
    }

    public Homework getHomework() {
        return homework;
    }

    /**
     * Only a finish type of 1 counts; a missing value maps to -1 and gives false.
     */
    public boolean isHomeworkFinish() {
        return getHomeworkFinishType() == 1;
    }

    public int getHomeworkFinishType() {
        return homeworkFinishType == null ? -1 : homeworkFinishType;
    }

    public boolean hasHomework() {
        return getHomeworkId() != -1L;
    }

    public long getHomeworkId() {
        return homeworkId == null ? -1 : homeworkId;
    }

    public String getHomeworkUrl() {
        return homeworkUrl;
    }

    public int getShortCount() {
        return shortCount;
    }

    public String getParentIM() {
        return parentIM;
    }

    public String getStudentIM() {
        return studentIM;
    }

    public Teaching() {
        super(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the getter results rather than the boxed fields, so a null id goes out as -1 and
        // comes back as a non-null -1. The getters and has methods treat that the same as null.
        dest.writeInt(getTestId());
        dest.writeInt(getPaperId());
        dest.writeParcelable(homework, 0);
        dest.writeInt(getHomeworkFinishType());
        dest.writeLong(getHomeworkId());
        dest.writeString(homeworkUrl);
        dest.writeInt(shortCount);
        dest.writeString(parentIM);
        dest.writeString(studentIM);
    }

    private Teaching(Parcel in) {
        super(in);
        testId = in.readInt();
        paperId = in.readInt();
        // The Homework class loader lets readParcelable find the Homework type that
        // writeParcelable recorded.
        homework = in.readParcelable(Homework.class.getClassLoader());
        homeworkFinishType = in.readInt();
        homeworkId = in.readLong();
        homeworkUrl = in.readString();
        shortCount = in.readInt();
        parentIM = in.readString();
        studentIM = in.readString();
    }

    public static final Parcelable.Creator<Teaching> CREATOR = new Parcelable.Creator<Teaching>() {
        @Override
        public Teaching createFromParcel(Parcel source) {
            return new Teaching(source);
        }

        @Override
        public Teaching[] newArray(int size) {
            return new Teaching[size];
        }
    };

    public Teaching(Map<String, String> data) {
        super(null);
        set(data);
    }
}
