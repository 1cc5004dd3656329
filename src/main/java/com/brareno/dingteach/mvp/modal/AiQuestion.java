/*
 * Holds one question entry with its identifiers, reason text, question strings, screenshot
 * references and attached videos, and carries it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, because Parcel
 * data carries no field names. getDuration lets the entry stand in wherever a Duration is expected
 * by totaling its videos. The static fragmentCount both counts fragments across the videos and
 * prunes videos that have none.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.media.video.Duration;
import com.brareno.media.video.Fragment;
import com.brareno.media.video.Video;
import com.brareno.util.$;

import java.util.Iterator;
import java.util.List;

public class AiQuestion implements Duration, Parcelable {

    private String id;
    private String imgUrl;
    private String pointId;
    private String reasonId;
    private String reason;
    private List<String> question;
    private String structId;
    /**
     * Selection flag, false on a fresh instance; it travels through a Parcel as a single byte, 1
     * for true and 0 for false.
     */
    private boolean isSelect = false;
    private long createAt;
    private String name;
    private String screenshots;
    private List<String> draftScreenshots;
    /**
     * Read with Video.CREATOR and written with writeTypedList, so every element must be a
     * Parcelable Video; the list may be null, which getDuration treats as zero length.
     */
    private List<Video> videos;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later value onto the wrong field.
     */
    protected AiQuestion(Parcel in) {
        id = in.readString();
        imgUrl = in.readString();
        pointId = in.readString();
        reasonId = in.readString();
        reason = in.readString();
        question = in.createStringArrayList();
        structId = in.readString();
        isSelect = in.readByte() != 0;
        createAt = in.readLong();
        name = in.readString();
        screenshots = in.readString();
        draftScreenshots = in.createStringArrayList();
        videos = in.createTypedArrayList(Video.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(pointId);
        dest.writeString(reasonId);
        dest.writeString(reason);
        dest.writeStringList(question);
        dest.writeString(structId);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeLong(createAt);
        dest.writeString(name);
        dest.writeString(screenshots);
        dest.writeStringList(draftScreenshots);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AiQuestion> CREATOR = new Creator<AiQuestion>() {
        @Override
        public AiQuestion createFromParcel(Parcel in) {
            return new AiQuestion(in);
        }

        @Override
        public AiQuestion[] newArray(int size) {
            return new AiQuestion[size];
        }
    };

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves every reference field null and isSelect false, so videos must be set before
     * fragmentCount is called on such an instance.
     */
    public AiQuestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public List<String> getQuestion() {
        return question;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
    }

    public String getStructId() {
        return structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return $.nonNullString(reason);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(String screenshots) {
        this.screenshots = screenshots;
    }

    public List<String> getDraftScreenshots() {
        return draftScreenshots;
    }

    public void setDraftScreenshots(List<String> draftScreenshots) {
        this.draftScreenshots = draftScreenshots;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    @Override
    public long getDuration() {
        // A null list counts as zero; otherwise the result is the plain sum of each video's
        // getDuration, e.g. videos of 30 and 45 give 75, in whatever unit Video reports.
        if(videos==null)return 0;
        long sum = 0;
        for (Video w : videos) {
            sum += w.getDuration();
        }
        return sum;
    }

    /**
     * @return 返回碎片数量, 并移除没有碎片的视频
     */
    public static int fragmentCount(AiQuestion question) {
        // Removal goes through the iterator so entries can be dropped mid-loop without a
        // ConcurrentModificationException. This changes the question's own list, which must be
        // non-null and support removal. For example, videos with 3, null and 2 fragments return 5
        // and leave only the two non-empty videos.
        int sum = 0;
        Iterator<Video> it = question.getVideos().iterator();
        while (it.hasNext()) {
            Video video = it.next();
            List<Fragment> fragments = video.getFragments();
            int size = fragments == null ? 0 : fragments.size();
            if (size == 0) {
                it.remove();
            }
            sum += size;
        }
        return sum;
    }

    @Override
    public String toString() {
        return "AiQuestion{" +
                "id='" + id + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", pointId='" + pointId + '\'' +
                ", question=" + question +
                ", structId='" + structId + '\'' +
                ", isSelect=" + isSelect +
                ", createAt=" + createAt +
                ", name='" + name + '\'' +
                ", screenshots='" + screenshots + '\'' +
                ", draftScreenshots=" + draftScreenshots +
                ", videos=" + videos +
                '}';
    }
}
