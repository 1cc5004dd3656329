/*
 * Holds one scanned page of a paper: its id, page number, the original image URLs and the
 * questions cut from it, and passes them between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the question
 * list is flattened and rebuilt through PaperQuestion's own CREATOR.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 试卷页面
 */
public class PaperPage implements Parcelable {
    
    private String _id;
    private int pageNum;
    /**原始图片链接*/
    private ArrayList<String> rawUrls;
    private ArrayList<PaperQuestion> questions;
    
    /**
     * Only CREATOR calls this constructor. A list that was written as null comes back as null, so
     * questions may be null after unparceling.
     */
    protected PaperPage(Parcel in) {
        _id = in.readString();
        pageNum = in.readInt();
        rawUrls = in.createStringArrayList();
        questions = in.createTypedArrayList(PaperQuestion.CREATOR);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(pageNum);
        dest.writeStringList(rawUrls);
        dest.writeTypedList(questions);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<PaperPage> CREATOR = new Creator<PaperPage>() {
        @Override
        public PaperPage createFromParcel(Parcel in) {
            return new PaperPage(in);
        }
        
        @Override
        public PaperPage[] newArray(int size) {
            return new PaperPage[size];
        }
    };
    
    public String getId() {
        return _id;
    }
    
    public void set_id(String _id) {
        this._id = _id;
    }
    
    public int getPageNum() {
        return pageNum;
    }
    
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    
    /**
     * Creates and stores an empty list on the first call when none was set, so callers can add
     * URLs straight to the returned list. getQuestions has no such fallback and may return null.
     */
    public ArrayList<String> getRawUrls() {
        if (rawUrls == null)
            rawUrls = new ArrayList<>();
        return rawUrls;
    }
    
    public void setRawUrls(ArrayList<String> rawUrls) {
        this.rawUrls = rawUrls;
    }
    
    public ArrayList<PaperQuestion> getQuestions() {
        return questions;
    }
    
    public void setQuestions(ArrayList<PaperQuestion> questions) {
        this.questions = questions;
    }
}
