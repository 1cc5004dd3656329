/*
 * One entry of a report's assessment list: an id, a name, a mastery level with its comment, a
 * trend state code with its display value and a correctness rate. Its nested child list comes from
 * the same "reportTestStats" key, which makes the entries a tree. Gson fills it from JSON, it is
 * parceled inside Report, and both the Parcel constructor and writeToParcel recurse into the child
 * list through the same CREATOR.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 报告列表
 */
@SuppressWarnings("unused")
public class ReportState implements Parcelable {
    
    /**
     * Expected values of state from the JSON "status" key, with the same numbers PointState uses;
     * they are not checked here.
     */
    public static final int STATE_FALL = 0;// 下降
    public static final int STATE_RISE = 1;// 上升
    public static final int STATE_UNCHANGED = 2;// 不变
    public static final int STATE_NONE = 3;
    
    @interface State {
    }
    
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("standard")
    private String level;
    @SerializedName("standardInfo")
    private String encourage;
    @SerializedName("status")
    private int state;
    @SerializedName("statusValue")
    private String stateValue;
    @SerializedName("reportTestStats")
    private List<ReportState> reportStates;
    @SerializedName("rightRate")
    private String rightRate; // 正确率
    
    public ReportState() { }
    
    private ReportState(Parcel in) {
        id = in.readInt();
        name = in.readString();
        level = in.readString();
        encourage = in.readString();
        state = in.readInt();
        stateValue = in.readString();
        // Recursion point: each child is built by this constructor through CREATOR. The list must
        // be read between stateValue and rightRate, exactly where writeToParcel writes it, and a
        // null child list reads back null, which ends the recursion.
        reportStates = in.createTypedArrayList(ReportState.CREATOR);
        rightRate = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(level);
        dest.writeString(encourage);
        dest.writeInt(state);
        dest.writeString(stateValue);
        dest.writeTypedList(reportStates);
        dest.writeString(rightRate);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ReportState> CREATOR = new Creator<ReportState>() {
        @Override
        public ReportState createFromParcel(Parcel in) {
            return new ReportState(in);
        }
        
        @Override
        public ReportState[] newArray(int size) {
            return new ReportState[size];
        }
    };
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getLevel() {
        return level;
    }
    
    public String getEncourage() {
        return encourage;
    }
    
    public int getState() {
        return state;
    }
    
    public String getStateValue() {
        return stateValue;
    }
    
    public List<ReportState> getReportStates() {
        return reportStates;
    }
    
    public String getRightRate() {
        return $.fixFloatNumber(rightRate);
    }
    
}
