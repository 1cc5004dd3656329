/*
 * Models a chapter record that Gson builds from a JSON array through fromString and that Android
 * can pass between components as a Parcelable, together with its nested Split type. A chapter owns
 * a list of Video objects, and each Video owns Fragment objects. getDuration, on the chapter and
 * on each Split, adds up the Video durations, and each Video clips its fragments to a start/end
 * window. fragmentCount walks the same video list, counting fragments and dropping videos that
 * have none. The parcel constructor and writeToParcel must keep the same field order, because a
 * Parcel is read back strictly in sequence.
 */
package com.brareno.media.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brareno.util.$;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Chapter implements Duration, Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("important")
    private boolean important;
    @SerializedName("createAt")
    private long at;
    @SerializedName("structId")
    private String struct;
    @SerializedName("question")
    private List<String> questions;
    @SerializedName("merge")
    private boolean merge;
    @SerializedName("videos")
    private List<Video> videos;
    @SerializedName("splitVideos")
    private List<Split> splits;
    @SerializedName("screenshots")
    private String shots;
    @SerializedName("draftScreenshots")
    private List<String> drafts;
    @SerializedName("photo")
    private boolean photo;
    @SerializedName("parentId")
    private String parentNode;
    @SerializedName("imgUrl")
    private String imageUrl;
    @SerializedName("mergeImgUrls")
    private List<String> mergeImgUrls;
    @SerializedName("state")
    private String state;
    @SerializedName("media")
    private String media;

    public Chapter() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    public String getStruct() {
        return struct;
    }

    public void setStruct(String struct) {
        this.struct = struct;
    }

    public List<String> getQuestions() {
        return questions;
    }

    /**
     * True only when the list exists and has at least one entry, so both a null list and an empty
     * list from setQuestions give false.
     */
    public boolean isQuestion() {
        return questions != null && !questions.isEmpty();
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    /**
     * Creates and stores an empty list on first call, so this never returns null and anything
     * added to the returned list stays on the chapter. getDuration and writeToParcel read the
     * field directly and do not trigger this.
     */
    public List<Video> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
    public List<Chapter.Split> getSplits() {
        return splits;
    }

    /**
     * Returns null instead of throwing when there are no splits or the index falls outside [0,
     * size). For example, with two splits both index 2 and index -1 give null.
     */
    public Chapter.Split getSplitAt(int index) {
        if (splits != null && index >= 0 && index < splits.size()) {
            return splits.get(index);
        }
        return null;
    }

    public void setSplits(List<Chapter.Split> splits) {
        this.splits = splits;
    }

    public String getShots() {
        return shots;
    }

    public void setShots(String shots) {
        this.shots = shots;
    }

    public List<String> getDrafts() {
        return drafts;
    }

    public void setDrafts(List<String> drafts) {
        this.drafts = drafts;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Lazily creates and stores the list, the same way getVideos does.
     */
    public List<String> getMergeImgUrls() {
        if (mergeImgUrls == null) {
            mergeImgUrls = new ArrayList<>();
        }
        return mergeImgUrls;
    }

    public void setMergeImgUrls(List<String> mergeImgUrls) {
        this.mergeImgUrls = mergeImgUrls;
    }

    /**
     * Replaces a null or empty state with "1" and stores it. toString and writeToParcel therefore
     * show "1" only after this getter has run at least once.
     */
    public String getState() {
        if (TextUtils.isEmpty(state)) {
            state = "1";
        }
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Goes through $.nonNullString rather than returning the field as is; toString and
     * writeToParcel use the raw field.
     */
    public String getMedia() {
        return $.nonNullString(media);
    }

    public void setMedia(String media) {
        this.media = media;
    }

    @Override
    public long getDuration() {
        // A null list gives 0 without creating one, unlike getVideos. For example, two videos
        // lasting 2000 and 1500 sum to 3500.
        if (videos == null) {
            return 0;
        }
        long duration = 0;
        for (Video video : videos) {
            duration += video.getDuration();
        }
        return duration;
    }

    /**
     * Counts fragments across all videos and also removes every video whose fragment list is null
     * or empty, so it changes the chapter passed in. For example, videos with 3, null and 2
     * fragments return 5, and the chapter keeps two videos. Calling getVideos turns a null list
     * into a stored empty one. A null chapter throws NullPointerException.
     */
    public static int fragmentCount(Chapter chapter) {
        int count  = 0;
        for (Iterator<Video> iterator = chapter.getVideos().iterator(); iterator.hasNext(); ) {
            Video video = iterator.next();
            List<Fragment> fragments = video.getFragments();
            int size = fragments == null ? 0 : fragments.size();
            if (size == 0) {
                // Removing through the iterator, not the list, keeps the loop from failing with
                // ConcurrentModificationException.
                iterator.remove();
            }
            count += size;
        }
        return count;
    }

    /**
     * Expects a JSON array of chapter objects. The anonymous TypeToken subclass keeps the generic
     * element type, so Gson builds Chapter instances rather than maps. Keys that are absent leave
     * fields at their defaults (null, false, 0).
     */
    public static ArrayList<Chapter> fromString(String str) {
        return getGson().fromJson(str, new TypeToken<ArrayList<Chapter>>() {}.getType());
    }

    /**
     * One Gson instance shared by every fromString call; Gson instances can be reused across
     * threads.
     */
    private static Gson sGson;

    private static Gson getGson() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two racing threads from each creating one.
        if (sGson != null) { return sGson; }
        synchronized (Chapter.class) {
            if (sGson == null) {
                sGson = new Gson();
            }
        }
        return sGson;
    }

    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", important=" + important +
                ", at=" + at +
                ", struct='" + struct + '\'' +
                ", questions=" + questions +
                ", merge=" + merge +
                ", videos=" + videos +
                ", splits=" + splits +
                ", shots='" + shots + '\'' +
                ", drafts=" + drafts +
                ", photo=" + photo +
                ", parentNode='" + parentNode + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", state='" + state + '\'' +
                ", media='" + media + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Nested lists are rebuilt
     * through Video.CREATOR and Split.CREATOR, and lists written as null come back null.
     * Split.chapter is never written, so unparceled splits have no chapter set.
     */
    protected Chapter(Parcel in) {
        id = in.readString();
        name = in.readString();
        important = in.readByte() != 0;
        at = in.readLong();
        struct = in.readString();
        questions = in.createStringArrayList();
        merge = in.readByte() != 0;
        videos = in.createTypedArrayList(Video.CREATOR);
        splits = in.createTypedArrayList(Split.CREATOR);
        shots = in.readString();
        drafts = in.createStringArrayList();
        photo = in.readByte() != 0;
        parentNode = in.readString();
        imageUrl = in.readString();
        mergeImgUrls = in.createStringArrayList();
        state = in.readString();
        media = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (important ? 1 : 0));
        dest.writeLong(at);
        dest.writeString(struct);
        dest.writeStringList(questions);
        dest.writeByte((byte) (merge ? 1 : 0));
        dest.writeTypedList(videos);
        dest.writeTypedList(splits);
        dest.writeString(shots);
        dest.writeStringList(drafts);
        dest.writeByte((byte) (photo ? 1 : 0));
        dest.writeString(parentNode);
        dest.writeString(imageUrl);
        dest.writeStringList(mergeImgUrls);
        dest.writeString(state);
        dest.writeString(media);
    }

    /**
     * Android rebuilds chapters from a Parcel through this static field, which the Parcelable
     * contract requires.
     */
    public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    /**
     * 拆分视频
     */
    public static class Split implements Duration, Parcelable {

        /**
         * A split carries its own name, timestamp and videos. It reuses the Video type, so its
         * duration is computed the same way as a chapter's.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("createAt")
        private long at;
        @SerializedName("videos")
        private List<Video> videos;

        /**
         * Transient, so Gson ignores it; writeToParcel does not write it either. It stays null
         * after parsing or unparceling until some caller assigns it. toString prints only the
         * chapter's id, because printing the whole chapter would print its splits again and
         * recurse without end.
         */
        public transient Chapter chapter;

        public Split(String name, long at) {
            this.name = name;
            this.at = at;
        }

        public Split() {}

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getAt() {
            return at;
        }

        public void setAt(long at) {
            this.at = at;
        }

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }

        @Override
        public long getDuration() {
            if (videos == null) {
                return 0;
            }
            long duration = 0;
            for (Video video : videos) {
                duration += video.getDuration();
            }
            return duration;
        }

        @Override
        public Split clone() {
            Split split;
            try {
                split = (Split) super.clone();
            } catch (CloneNotSupportedException e) {
                split = new Split();
                split.name = name;
                split.at = at;
                split.videos = videos == null || videos.isEmpty() ? null : new ArrayList<>(videos);
            }
            return split;
        }

        /**
         * Private, so it can only be reached through CREATOR. It mirrors the order of
         * writeToParcel.
         */
        private Split(Parcel in) {
            name = in.readString();
            at = in.readLong();
            videos = in.createTypedArrayList(Video.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeLong(at);
            dest.writeTypedList(videos);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Split> CREATOR = new Parcelable.Creator<Split>() {
            @Override
            public Split createFromParcel(Parcel in) {
                return new Split(in);
            }

            @Override
            public Split[] newArray(int size) {
                return new Split[size];
            }
        };

        @Override
        public String toString() {
            return "Split{" +
                    "name='" + name + '\'' +
                    ", at=" + at +
                    ", videos=" + videos +
                    ", chapter=" + (chapter == null ? null : chapter.getId()) +
                    '}';
        }
    }
}
