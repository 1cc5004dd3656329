/*
 * Holds one plan's data: an optional Paper or TeachingPlan, its string id, the pages of Part
 * items, the folder its files live in and a creation time. It carries that data between Android
 * components as a Parcelable. The three public constructors fill either the paper, the teaching
 * plan or neither, and take the id from whichever object is given. writeToParcel and the Parcel
 * constructor must keep the same field order. The two part getters flatten the pages into one list
 * in page order.
 */
package com.brareno.dingteach.core.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.media.video.Part;

import java.io.File;
import java.util.ArrayList;

public class PlanInfo implements Parcelable {
    public Paper paper;
    public TeachingPlan teachingPlan;
    /**
     * Set by every constructor; when built from a Paper or TeachingPlan it is taken from that
     * object, so it is always held as text.
     */
    public String id;
    //布局
    public ArrayList<Page> pages;
    //文件存放目录
    public File dir;
    //创建时间
    public String createTime;

    /**
     * Builds a plan tied to neither source object, so both paper and teachingPlan stay null.
     */
    public PlanInfo(String id, File dir, String createTime, ArrayList<Page> pages) {
        this.id = id;
        this.pages = pages;
        this.dir = dir;
        this.createTime = createTime;
        teachingPlan = null;
        paper = null;
    }

    public PlanInfo(Paper paper, ArrayList<Page> pages, File dir, String createTime) {
        this.paper = paper;
        this.pages = pages;
        this.dir = dir;
        this.createTime = createTime;
        id = paper.getId();
        teachingPlan = null;
    }

    public PlanInfo(TeachingPlan teachingPlan, ArrayList<Page> pages, File dir, String createTime) {
        this.teachingPlan = teachingPlan;
        this.pages = pages;
        this.dir = dir;
        this.createTime = createTime;
        // The teaching plan's id is turned into text, so a plan with id 12 gets the id "12".
        id = String.valueOf(teachingPlan.getId());
        paper = null;
    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected PlanInfo(Parcel in) {
        paper = in.readParcelable(Paper.class.getClassLoader());
        teachingPlan = in.readParcelable(TeachingPlan.class.getClassLoader());
        id = in.readString();
        pages = in.createTypedArrayList(Page.CREATOR);
        dir = new File(in.readString());
        createTime = in.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paper, flags);
        dest.writeParcelable(teachingPlan, flags);
        dest.writeString(id);
        dest.writeTypedList(pages);
        // dir must be non-null here, since its absolute path is what the Parcel constructor
        // rebuilds into a File.
        dest.writeString(dir.getAbsolutePath());
        dest.writeString(createTime);
    }

    public File getDir() {
        return dir;
    }

    public ArrayList<Page> getPages() {
        // Creates and keeps an empty list on the first call when none was given, so callers can
        // add pages to the returned list.
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    public String getCreateTime() {
        // A null or empty createTime yields the current time in milliseconds as text; it is not
        // stored, so each such call can return a different value.
        return TextUtils.isEmpty(createTime) ? "" + System.currentTimeMillis() : createTime;
    }

    public Paper getPaper() {
        return paper;
    }

    public TeachingPlan getTeachingPlan() {
        return teachingPlan;
    }

    /**
     * Walks every page's parts in order and keeps only those whose struct id is "1", "3" or "7".
     * It reads pages directly, so pages must be non-null and each part must have a non-null struct
     * id.
     */
    public ArrayList<Part> getPaperParts() {
        ArrayList<Part> parts = new ArrayList<>();
        for (Page page : pages) {
            for (Part part : page) {
                if (part.getStructId().equals("1")
                        || part.getStructId().equals("3")
                        || part.getStructId().equals("7")) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /**
     * Flattens all pages into one new list in page order; the list is new, but it holds the same
     * Part objects.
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
    public String toString() {
        return "PlanInfo{" +
                "paper=" + paper +
                ", teachingPlan=" + teachingPlan +
                ", id='" + id + '\'' +
                ", pages=" + pages +
                ", dir=" + dir +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public static final Creator<PlanInfo> CREATOR = new Creator<PlanInfo>() {
        @Override
        public PlanInfo createFromParcel(Parcel in) {
            return new PlanInfo(in);
        }

        @Override
        public PlanInfo[] newArray(int size) {
            return new PlanInfo[size];
        }
    };
}
