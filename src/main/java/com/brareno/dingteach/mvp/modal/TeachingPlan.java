/*
 * Adds plan date, page image and flag fields to BaseTeaching, parsed by Gson or carried in a
 * parcel after the base class's own data. The int flags hasClass and hasClassPractice count as set
 * only when they equal 1.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeachingPlan extends BaseTeaching {
    @SerializedName("teachDate")
    private String teachDate;
    @SerializedName("pageImg")
    private String pageInfo;
    @SerializedName("imgUrl")
    private String pageResource;
    @SerializedName("hasClass")
    private int hasTeach = 0;
    @SerializedName("hasClassPractice")
    private int hasTestTeach=0;
    @SerializedName("studentParentIMAccount")
    private String parent;
    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    private String subjectsId;

    /**
     * Overrides the base class date with the JSON field teachDate.
     */
    @Override
    public String getClassDate() {
        return teachDate;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public String getPageResource() {
        return pageResource;
    }

    public boolean hasTeach() {
        return hasTeach == 1;
    }

    /**
     * Printing is available when the class flag is 1 or pageInfo is non-empty. For example, a flag
     * of 0 with an empty or null pageInfo gives false.
     */
    public boolean hasPrint() {
        return hasTeach() || (pageInfo != null && !pageInfo.isEmpty());
    }

    public String getParent() {
        return parent;
    }

    public boolean hasTestTeach(){
        return hasTestTeach==1;
    }


    public String getSubjectsId() {
        return subjectsId;
    }

    public TeachingPlan() {
        super(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(teachDate);
        dest.writeString(pageInfo);
        dest.writeString(pageResource);
        dest.writeInt(hasTeach);
        dest.writeInt(hasTestTeach);
        dest.writeString(parent);
        dest.writeString(subjectsId);
    }

    /**
     * Calls the base parcel constructor first because writeToParcel writes the base data first.
     * The remaining reads follow the write order exactly.
     */
    private TeachingPlan(Parcel in) {
        super(in);
        teachDate = in.readString();
        pageInfo = in.readString();
        pageResource = in.readString();
        hasTeach = in.readInt();
        hasTestTeach = in.readInt();
        parent = in.readString();
        subjectsId = in.readString();
    }

    public static final Parcelable.Creator<TeachingPlan> CREATOR = new Parcelable.Creator<TeachingPlan>() {
        @Override
        public TeachingPlan createFromParcel(Parcel source) {
            return new TeachingPlan(source);
        }

        @Override
        public TeachingPlan[] newArray(int size) {
            return new TeachingPlan[size];
        }
    };
}
