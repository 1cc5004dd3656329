/*
 * Pairs a knowledge point with a student's standing on it: a parent tag (id and name), the point
 * name, a related child tag, a mastery level with its comment, a trend state and a correctness
 * rate. Gson fills it from the annotated JSON keys, it travels as a Parcelable inside Report's
 * point list, and it exposes only getters. The rate is kept as a raw string and passed through
 * $.fixFloatNumber when it is read.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

/**
 * 知识点列表&学生的知识能力值
 */
@SuppressWarnings("unused")
public class PointState implements Parcelable {
    
    /**
     * Values expected in state, which comes from the JSON "status" key: 0 for falling, 1 for
     * rising, 2 for unchanged and 3 for STATE_NONE. Nothing in this class checks the number
     * against them.
     */
    public static final int STATE_FALL = 0;// 下降
    public static final int STATE_RISE = 1;// 上升
    public static final int STATE_UNCHANGED = 2;// 不变
    public static final int STATE_NONE = 3;
    
    public @interface State {
    }
    
    /**
     * 父标签（多个子标签统计）
     */
    @SerializedName("structId")
    private int id;
    @SerializedName("structName")
    private String name; // 父标签名称
    /**
     * 子标签（题目的知识点）
     */
    @SerializedName("pointName")
    private String pointName;
    /**
     * 关联子标签
     */
    @SerializedName("smallStructId")
    private int partId;
    @SerializedName("smallStructName")
    private String partName;// 子标签名称
    /**
     * 掌握标准
     */
    @SerializedName("standard")
    private String level; //  级别
    @SerializedName("standardInfo")
    private String encourage; //评语
    @SerializedName("status")
    private int state;
    @SerializedName("statusValue")
    private String stateValue;
    @SerializedName("rightRate")
    private String rightRate;
    
    public PointState() { }
    
    /**
     * Private, so only CREATOR uses it. Ints and strings are interleaved (id first, partId fourth,
     * state eighth), and the order must match writeToParcel exactly.
     */
    private PointState(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pointName = in.readString();
        partId = in.readInt();
        partName = in.readString();
        level = in.readString();
        encourage = in.readString();
        state = in.readInt();
        stateValue = in.readString();
        rightRate = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pointName);
        dest.writeInt(partId);
        dest.writeString(partName);
        dest.writeString(level);
        dest.writeString(encourage);
        dest.writeInt(state);
        dest.writeString(stateValue);
        dest.writeString(rightRate);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<PointState> CREATOR = new Creator<PointState>() {
        @Override
        public PointState createFromParcel(Parcel in) {
            return new PointState(in);
        }
        
        @Override
        public PointState[] newArray(int size) {
            return new PointState[size];
        }
    };
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public int getPartId() {
        return partId;
    }
    
    public String getPartName() {
        return partName;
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
    
    /**获取正确率*/
    public String getRightRate() {
        // Passes the stored string through $.fixFloatNumber on every call and leaves the field
        // unchanged.
        return $.fixFloatNumber(rightRate);
    }
    
    public String getPointName() {
        return pointName;
    }
}
