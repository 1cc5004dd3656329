/*
 * A parcelable bundle for a paper plan: the paper, its pages of parts, a directory and a creation
 * time string. getParts flattens the pages into a single list in page order, keeping the part
 * order within each page.
 */
package com.brareno.dingteach.core.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.media.video.Part;

import java.io.File;
import java.util.ArrayList;

public final class PaperPlanInfo implements Parcelable
{
    public final Paper            paper;
    public final ArrayList<Page>  pages;
    public final File             dir;
    public final String           createTime;

    public PaperPlanInfo(Paper paper, File dir,String createTime, ArrayList<Page> pages)
    {
        this.paper = paper;
        this.dir = dir;
        // Keeps the caller's list itself, so later changes to that list show through here.
        this.pages = pages;
        this.createTime = createTime;
    }

    private PaperPlanInfo(Parcel in)
    {
        paper = in.readParcelable(Paper.class.getClassLoader());
        pages = in.createTypedArrayList(Page.CREATOR);
        // The directory travels as its absolute path string and is rebuilt as a new File; a null
        // path string would make this throw.
        dir = new File(in.readString());
        createTime = in.readString();
    }

    public static final Creator<PaperPlanInfo> CREATOR = new Creator<PaperPlanInfo>()
    {
        @Override
        public PaperPlanInfo createFromParcel(Parcel in)
        {
            return new PaperPlanInfo(in);
        }

        @Override
        public PaperPlanInfo[] newArray(int size)
        {
            return new PaperPlanInfo[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public ArrayList<Part> getParts(){
        ArrayList<Part> parts = new ArrayList<>();
        // Walks the pages in order through each Page's iterator; if there are no pages, the list
        // is empty.
        for(Page page : pages){
            for(Part part : page){
                parts.add(part);
            }
        }
        return parts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(paper, flags);
        dest.writeTypedList(pages);
        // Write order must match the Parcel constructor: paper, pages, directory path, then
        // createTime.
        dest.writeString(dir.getAbsolutePath());
        dest.writeString(createTime);
    }
}
