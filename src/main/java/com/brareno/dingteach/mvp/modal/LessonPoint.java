/*
 * Describes one point of a lesson: its identity, names, media counts and ids, test questions and
 * path. Several getters fall back between fields that overlap. getId prefers _id over id,
 * getPointId falls back to getId, and getPointName falls back to name, so an object filled under
 * either set of names gives the same answers. The object can be passed through a Parcel; the
 * parcel constructor and writeToParcel use the same field order, and summaries is not part of that
 * order.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;

public class LessonPoint implements Parcelable {
    /**
     * summaries is typed Object and is left out of the parcel, so it is null after a round trip
     * through writeToParcel and the parcel constructor.
     */
    private Object summaries;
    /**
     * The identity can arrive as either _id or id; getId decides which one wins.
     */
    private String _id;
    private String name;
    private String prepareId;
    private int videoCount;
    private int audioCount;
    private int imgCount;
    private int mediaCount;
    private String mediaIds;
    private List<LessonDetail.TestQuestionsBean> testQuestions;
    /**
     * meidaIds is a list field kept apart from the string mediaIds; both are parceled, and its
     * getter can return null.
     */
    private List<String> meidaIds;
    private String type;
    private String pointName;
    private String pointId;
    private String id;
    private List<UnfinishLesson.PointPathBean> pointPath;

    public LessonPoint() {
    }

    /**
     * The id argument is stored in _id, not id, so getId returns it whenever it is non-empty.
     */
    public LessonPoint(String id, String pointId, String pointName, String type) {
        this._id = id;
        this.pointId = pointId;
        this.pointName = pointName;
        this.type = type;
    }

    /**
     * The read order mirrors writeToParcel field for field; adding a field means adding it at the
     * same position in both.
     */
    protected LessonPoint(Parcel in) {
        _id = in.readString();
        id = in.readString();
        name = in.readString();
        prepareId = in.readString();
        videoCount = in.readInt();
        audioCount = in.readInt();
        imgCount = in.readInt();
        mediaCount = in.readInt();
        mediaIds = in.readString();
        testQuestions = in.createTypedArrayList(LessonDetail.TestQuestionsBean.CREATOR);
        meidaIds = in.createStringArrayList();
        pointId = in.readString();
        pointName = in.readString();
        type = in.readString();
        pointPath = in.createTypedArrayList(UnfinishLesson.PointPathBean.CREATOR);
    }

    public static final Creator<LessonPoint> CREATOR = new Creator<LessonPoint>() {
        @Override
        public LessonPoint createFromParcel(Parcel in) {
            return new LessonPoint(in);
        }

        @Override
        public LessonPoint[] newArray(int size) {
            return new LessonPoint[size];
        }
    };

    public String getMediaIds() {
        return $.nonNullString(mediaIds);
    }

    public void setMediaIds(String mediaIds) {
        this.mediaIds = mediaIds;
    }

    /**
     * Empty or null _id falls back to id; for example, _id "" and id "p7" give "p7", and if both
     * are null the result is null.
     */
    public String getId() {
        return TextUtils.isEmpty(_id) ? id : _id;
    }

    /**
     * Writes _id, so the value overrides id in getId; setting "" or null makes getId fall back to
     * id again.
     */
    public void setId(String id) {
        this._id = id;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public List<LessonDetail.TestQuestionsBean> getTestQuestions() {
        return testQuestions == null ? new ArrayList<>() : testQuestions;
    }

    public void setTestQuestions(List<LessonDetail.TestQuestionsBean> testQuestions) {
        this.testQuestions = testQuestions;
    }

    /**
     * Chains through getId: with pointId empty, _id null and id "p7", the result is "p7".
     */
    public String getPointId() {
        return TextUtils.isEmpty(pointId) ? getId() : pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    /**
     * An empty or null pointName falls back to name, which may itself be null.
     */
    public String getPointName() {
        return TextUtils.isEmpty(pointName) ? name : pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getSummaries() {
        return summaries;
    }

    public void setSummaries(Object summaries) {
        this.summaries = summaries;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    /**
     * Unlike the other list getters, this returns the raw field, including null.
     */
    public List<String> getMeidaIds() {
        return meidaIds;
    }

    public void setMeidaIds(List<String> meidaIds) {
        this.meidaIds = meidaIds;
    }

    /**
     * When the list is null, a new empty list is returned on each call and never stored.
     */
    public List<UnfinishLesson.PointPathBean> getPointPath() {
        return pointPath == null ? new ArrayList<>() : pointPath;
    }

    public void setPointPath(List<UnfinishLesson.PointPathBean> pointPath) {
        this.pointPath = pointPath;
    }

    @Override
    public String toString() {
        return "LessonPoint{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", summaries=" + summaries +
                ", prepareId='" + prepareId + '\'' +
                ", videoCount=" + videoCount +
                ", audioCount=" + audioCount +
                ", imgCount=" + imgCount +
                ", mediaCount=" + mediaCount +
                ", mediaIds='" + mediaIds + '\'' +
                ", testQuestions=" + testQuestions +
                ", meidaIds=" + meidaIds +
                ", pointId='" + pointId + '\'' +
                ", pointName='" + pointName + '\'' +
                ", type='" + type + '\'' +
                ", pointPath=" + pointPath +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the parcel constructor reads; summaries is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(prepareId);
        dest.writeInt(videoCount);
        dest.writeInt(audioCount);
        dest.writeInt(imgCount);
        dest.writeInt(mediaCount);
        dest.writeString(mediaIds);
        dest.writeTypedList(testQuestions);
        dest.writeStringList(meidaIds);
        dest.writeString(pointId);
        dest.writeString(pointName);
        dest.writeString(type);
        dest.writeTypedList(pointPath);
    }
}
