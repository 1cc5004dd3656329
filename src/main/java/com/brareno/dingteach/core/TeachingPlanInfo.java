/*
 * Bundles a teaching plan with its pages, a directory and a creation time string, and makes the
 * whole bundle a Parcelable so it can be passed through a Parcel. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order: plan, pages, directory path, then
 * time. getParts flattens the parts of every page into one new list.
 */
package com.brareno.dingteach.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.media.video.Part;

import java.io.File;
import java.util.ArrayList;

/**
 * 封装教案信息
 */
public final class TeachingPlanInfo implements Parcelable {

    public final TeachingPlan plan;

    public final ArrayList<Page> pages;

    public final File dir;

    public final String createTime;

    /**
     * Package-private, so outside this package instances come only from CREATOR.
     */
    TeachingPlanInfo(TeachingPlan plan, File dir, String createTime, ArrayList<Page> pages) {
        this.plan = plan;
        this.dir = dir;
        this.pages = pages;
        this.createTime = createTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * misreads the parcel. The directory travels as its absolute path string and is rebuilt here
     * as a new File.
     */
    private TeachingPlanInfo(Parcel parcel) {
        plan = parcel.readParcelable(TeachingPlan.class.getClassLoader());
        pages = parcel.createTypedArrayList(Page.CREATOR);
        dir = new File(parcel.readString());
        createTime = parcel.readString();
    }

    /**
     * Parts keep page order, then in-page order: pages holding two and three parts give a
     * five-element list. Empty pages add nothing, and each call builds a fresh list.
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
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(plan, flags);
        parcel.writeTypedList(pages);
        parcel.writeString(dir.getAbsolutePath());
        parcel.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachingPlanInfo> CREATOR = new Creator<TeachingPlanInfo>() {
        @Override
        public TeachingPlanInfo createFromParcel(Parcel source) {
            return new TeachingPlanInfo(source);
        }

        @Override
        public TeachingPlanInfo[] newArray(int size) {
            return new TeachingPlanInfo[size];
        }
    };
}
