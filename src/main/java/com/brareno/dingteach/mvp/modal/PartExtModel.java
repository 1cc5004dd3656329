/*
 * Parcelable holder of four strings: an id, a URL, accurateQue and similarQues. It is passed
 * between Android components through CREATOR and changed through setters.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class PartExtModel implements Parcelable {
    
    private String id;
    private String url;
    
    private String accurateQue;
    private String similarQues;
    
    /**
     * The only constructor takes a Parcel, so new instances come from CREATOR. Fields are read in
     * the order id, url, accurateQue, similarQues, and writeToParcel must keep the same order.
     */
    protected PartExtModel(Parcel in) {
        id = in.readString();
        url = in.readString();
        accurateQue = in.readString();
        similarQues = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(accurateQue);
        dest.writeString(similarQues);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<PartExtModel> CREATOR = new Creator<PartExtModel>() {
        @Override
        public PartExtModel createFromParcel(Parcel in) {
            return new PartExtModel(in);
        }
        
        @Override
        public PartExtModel[] newArray(int size) {
            return new PartExtModel[size];
        }
    };
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getAccurateQue() {
        return accurateQue;
    }
    
    public void setAccurateQue(String accurateQue) {
        this.accurateQue = accurateQue;
    }
    
    public String getSimilarQues() {
        return similarQues;
    }
    
    public void setSimilarQues(String similarQues) {
        this.similarQues = similarQues;
    }
}
