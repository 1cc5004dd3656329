/*
 * Holds one finished test's record, parsed by Gson from the annotated JSON keys and passed between
 * Android components as a Parcelable, with getters but no setters.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestResult implements Parcelable {
    /**
     * The JSON key testRecordId fills this long id, and infoUrl below fills testUrl.
     */
    @SerializedName("testRecordId")
    private long id;
    @SerializedName("createAt")
    private String at;
    @SerializedName("name")
    private String name;
    @SerializedName("paperId")
    private int paperId;
    @SerializedName("paperUrl")
    private String paperUrl;
    @SerializedName("infoUrl")
    private String testUrl;
    @SerializedName("score")
    private int score;

    public long getId() {
        return id;
    }

    public String getAt() {
        return at;
    }

    public String getName() {
        return name;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public int getScore() {
        return score;
    }

    public TestResult() {
    }

    /**
     * Reads a long, two strings, an int, two strings and a final int, matching writeToParcel. Both
     * methods must change together since the parcel holds no field names.
     */
    private TestResult(Parcel in) {
        id = in.readLong();
        at = in.readString();
        name = in.readString();
        paperId = in.readInt();
        paperUrl = in.readString();
        testUrl = in.readString();
        score = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(at);
        dest.writeString(name);
        dest.writeInt(paperId);
        dest.writeString(paperUrl);
        dest.writeString(testUrl);
        dest.writeInt(score);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild TestResult objects.
     */
    public static final Creator<TestResult> CREATOR = new Creator<TestResult>() {
        @Override
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        @Override
        public TestResult[] newArray(int size) {
            return new TestResult[size];
        }
    };
}
