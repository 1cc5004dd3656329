/*
 * Describes one question on a paper page: its explanation video (id, name, state and time fields),
 * its like count, its question, video and share URLs, and the cropped image URLs of its
 * sub-questions. Instances travel inside PaperPage's question list through CREATOR, and the Parcel
 * constructor must read the twelve fields in the order writeToParcel writes them. Two getters fill
 * in defaults when nothing is set: state becomes "1" and the cropped-URL list becomes an empty
 * list.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目
 */
public class PaperQuestion implements Parcelable {
    
    private String _id;
    private int questionNo;
    private String videoDesc; //视频名字
    private String resourceVideoId;
    private String state; //视频状态,默认1
    private String videoTime;
    private String videoAt;
    private List<String> questionUrls; //框取小问小图链接列表
    private int zam;// 题目的点赞数
    private String questionUrl;//问题URL
    private String videoUrl;// 视频URL
    private String afterShareUrl;// 分享后的URL
    
    /**
     * Lets a question be built field by field through the setters; every unset String stays null,
     * and zam and questionNo stay 0.
     */
    public PaperQuestion() {}
    
    /**
     * The read order is _id, questionNo, resourceVideoId, videoDesc, state, videoTime, zam,
     * videoAt, the three single URLs, then questionUrls, which differs from the declaration order.
     * Moving a field on only one side shifts every later read.
     */
    protected PaperQuestion(Parcel in) {
        _id = in.readString();
        questionNo = in.readInt();
        resourceVideoId = in.readString();
        videoDesc = in.readString();
        state = in.readString();
        videoTime = in.readString();
        zam = in.readInt();
        videoAt = in.readString();
        questionUrl = in.readString();
        videoUrl = in.readString();
        afterShareUrl = in.readString();
        questionUrls = in.createStringArrayList();
    }
    
    /**
     * Writes the same sequence the Parcel constructor reads. questionUrls goes last, and if it is
     * null it comes back as null, which getQuestionUrls later replaces with an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(questionNo);
        dest.writeString(resourceVideoId);
        dest.writeString(videoDesc);
        dest.writeString(state);
        dest.writeString(videoTime);
        dest.writeInt(zam);
        dest.writeString(videoAt);
        dest.writeString(questionUrl);
        dest.writeString(videoUrl);
        dest.writeString(afterShareUrl);
        dest.writeStringList(questionUrls);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<PaperQuestion> CREATOR = new Creator<PaperQuestion>() {
        @Override
        public PaperQuestion createFromParcel(Parcel in) {
            return new PaperQuestion(in);
        }
        
        @Override
        public PaperQuestion[] newArray(int size) {
            return new PaperQuestion[size];
        }
    };
    
    public String getResourceVideoId() {
        return resourceVideoId;
    }
    
    public void setResourceVideoId(String resourceVideoId) {
        this.resourceVideoId = resourceVideoId;
    }
    
    public int getZam() {
        return zam;
    }
    
    public void setZam(int zam) {
        this.zam = zam;
    }
    
    public String getQuestionUrl() {
        return questionUrl;
    }
    
    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }
    
    public String getVideoUrl() {
        return videoUrl;
    }
    
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    
    public String getAfterShareUrl() {
        return afterShareUrl;
    }
    
    public void setAfterShareUrl(String afterShareUrl) {
        this.afterShareUrl = afterShareUrl;
    }
    
    public String get_id() {
        return _id;
    }
    
    public void set_id(String _id) {
        this._id = _id;
    }
    
    public int getQuestionNo() {
        return questionNo;
    }
    
    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }
    
    public String getVideoDesc() {
        return videoDesc;
    }
    
    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }
    
    /**
     * Treats both null and "" as unset and stores the default "1" back into the field, so toString
     * shows "1" only after this getter has run.
     */
    public String getState() {
        if (TextUtils.isEmpty(state))
            state = "1";
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getVideoTime() {
        return videoTime;
    }
    
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
    
    public String getVideoAt() {
        return videoAt;
    }
    
    public void setVideoAt(String videoAt) {
        this.videoAt = videoAt;
    }
    
    /**
     * Allocates and keeps an empty ArrayList on first access, so the result is never null and
     * additions stay on this question. A list passed to setQuestionUrls is returned as it is.
     */
    public List<String> getQuestionUrls() {
        if (questionUrls == null)
            questionUrls = new ArrayList<>();
        return questionUrls;
    }
    
    public void setQuestionUrls(List<String> questionUrls) {
        this.questionUrls = questionUrls;
    }
    
    /**
     * Prints the id, number, video text fields and cropped URLs; zam and the three single URLs are
     * not included.
     */
    @Override
    public String toString() {
        return "PaperQuestion{" +
                "_id='" + _id + '\'' +
                ", questionNo=" + questionNo +
                ", videoDesc='" + videoDesc + '\'' +
                ", state='" + state + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", videoAt='" + videoAt + '\'' +
                ", questionUrls=" + questionUrls +
                '}';
    }
}
