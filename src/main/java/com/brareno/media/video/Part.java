/*
 * Holds what is known about one part of a page: page and part numbers, image references, structure
 * and question ids, pixel-style height, width and offset values, and a list of PartMedia
 * attachments. Beyond accessors it only creates lists lazily and supports Parcelable, so a part
 * can be passed between Android components. None of its fields carries a @SerializedName key.
 */
package com.brareno.media.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Part implements Parcelable {

    private int part;
    private int page;
    private String image;
    private String pointId;
    private String imageUrl;
    private List<String> imageUrls;
    private int[] index;
    private String name;
    private String structId;
    private boolean isQuestion;
    private String questionId;
    private List<String> questionIds;
    private int height, width, offset;
    private ArrayList<PartMedia> media;

    /**
     * Takes page first and part second, the reverse of the field declaration order. Both are int,
     * so swapping the arguments compiles and silently swaps the values.
     */
    public Part(int page, int part) {
        this.page = page;
        this.part = part;
    }

    public Part() {}

    public void setPart(int part) {
        this.part = part;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPart() {
        return part;
    }

    public int getPage() {
        return page;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored array itself, so writes through it change this part.
     */
    public int[] getIndex() {
        return index;
    }

    public void setIndex(int[] index) {
        this.index = index;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStructId() {
        return structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public boolean isQuestion() {
        return isQuestion;
    }

    public void setQuestion(boolean question) {
        isQuestion = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Creates and stores an empty list on first call. Later additions through the returned list
     * therefore stay on the part.
     */
    public List<String> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Same lazy creation as getImageUrls, so this never returns null.
     */
    public List<String> getQuestionIds() {
        if (questionIds == null) {
            questionIds = new ArrayList<>();
        }
        return questionIds;
    }

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }

    public void setMedia(ArrayList<PartMedia> media) {
        this.media = media;
    }

    /**
     * Lazily creates the media list and stores it, so callers can append attachments directly.
     */
    public ArrayList<PartMedia> getMedia() {
        if (media == null) {
            media = new ArrayList<>();
        }
        return media;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a list that no getter has touched yet prints as null. The
        // index array goes through Arrays.toString so its contents are shown, not its identity.
        return "Part{" +
                "part=" + part +
                ", page=" + page +
                ", image='" + image + '\'' +
                ", pointId='" + pointId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUrls=" + imageUrls +
                ", index=" + Arrays.toString(index) +
                ", name='" + name + '\'' +
                ", structId='" + structId + '\'' +
                ", isQuestion=" + isQuestion +
                ", questionId='" + questionId + '\'' +
                ", questionIds=" + questionIds +
                ", height=" + height +
                ", width=" + width +
                ", offset=" + offset +
                ", media=" + media +
                '}';
    }


    /**
     * Reads in exactly the writeToParcel order. A null index array or null list is written as
     * absent and comes back as null; the lazy getters then replace null lists with empty ones.
     */
    protected Part(Parcel in) {
        part = in.readInt();
        page = in.readInt();
        image = in.readString();
        pointId = in.readString();
        imageUrl = in.readString();
        imageUrls = in.createStringArrayList();
        index = in.createIntArray();
        name = in.readString();
        structId = in.readString();
        isQuestion = in.readByte() != 0;
        questionId = in.readString();
        questionIds = in.createStringArrayList();
        height = in.readInt();
        width = in.readInt();
        offset = in.readInt();
        media = in.createTypedArrayList(PartMedia.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the parcel constructor field for field. isQuestion travels as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(part);
        dest.writeInt(page);
        dest.writeString(image);
        dest.writeString(pointId);
        dest.writeString(imageUrl);
        dest.writeStringList(imageUrls);
        dest.writeIntArray(index);
        dest.writeString(name);
        dest.writeString(structId);
        dest.writeByte((byte) (isQuestion ? 1 : 0));
        dest.writeString(questionId);
        dest.writeStringList(questionIds);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(offset);
        dest.writeTypedList(media);
    }

    public static final Parcelable.Creator<Part> CREATOR = new Parcelable.Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };
}
