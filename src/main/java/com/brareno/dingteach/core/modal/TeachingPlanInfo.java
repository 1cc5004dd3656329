/*
 * Carries a teaching plan with its pages, storage folder and creation time between components as a
 * Parcelable. Fields are set once, either by the public constructor or by CREATOR through the
 * private Parcel constructor, which reads them in the order writeToParcel writes them.
 */
package com.brareno.dingteach.core.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.media.video.Part;

import java.io.File;
import java.util.ArrayList;

public final class TeachingPlanInfo implements Parcelable {
    public final TeachingPlan plan;
    /**
     * The reference is final, but anyone holding the list can still change its contents.
     */
    public final ArrayList<Page> pages;
    public final File dir;
    public final String createTime;

    public TeachingPlanInfo(TeachingPlan plan, File dir, String createTime, ArrayList<Page> pages) {
        this.plan = plan;
        this.dir = dir;
        this.pages = pages;
        this.createTime = createTime;
    }

    private TeachingPlanInfo(Parcel in) {
        plan = in.readParcelable(TeachingPlan.class.getClassLoader());
        pages = in.createTypedArrayList(Page.CREATOR);
        dir = new File(in.readString());
        createTime = in.readString();
    }

    /**
     * Returns a new list of every part across all pages in page order; pages must be non-null.
     */
    public ArrayList<Part> getParts() {
        ArrayList<Part> parts = new ArrayList<>();
        for (Page page : pages) {
            for (Part part : page) {
                parts.add(part);
            }
        }
        return parts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(plan, flags);
        dest.writeTypedList(pages);
        // dir must be non-null, because its absolute path is written here and rebuilt into a File
        // when read.
        dest.writeString(dir.getAbsolutePath());
        dest.writeString(createTime);
    }

    public static final Creator<TeachingPlanInfo> CREATOR = new Creator<TeachingPlanInfo>() {
        @Override
        public TeachingPlanInfo createFromParcel(Parcel in) {
            return new TeachingPlanInfo(in);
        }

        @Override
        public TeachingPlanInfo[] newArray(int size) {
            return new TeachingPlanInfo[size];
        }
    };
}
