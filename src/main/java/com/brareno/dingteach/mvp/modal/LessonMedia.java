/*
 * Groups a lesson's media into audio, image and video lists and lets them be passed through an
 * Android Parcel. LessonMedia writes its three lists in a fixed order: audios, then imgs, then
 * videos. Its parcel constructor reads them back in that same order, and each item is rebuilt
 * field by field through MediasBean.CREATOR. MediasBean also implements MultiItemEntity, so an
 * adapter can read its itemType, which is meant to hold one of the IMAGE, AUDIO or VIDEO
 * constants.
 */
package com.brareno.dingteach.mvp.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.baseadapter.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class LessonMedia implements Parcelable {
    private List<MediasBean> audios;
    private List<MediasBean> imgs;
    private List<MediasBean> videos;

    /**
     * The read order must match writeToParcel exactly; swapping two lines would put images into
     * audios and so on. A list written as null comes back as null, and the getters cover that
     * case.
     */
    protected LessonMedia(Parcel in) {
        audios = in.createTypedArrayList(MediasBean.CREATOR);
        imgs = in.createTypedArrayList(MediasBean.CREATOR);
        videos = in.createTypedArrayList(MediasBean.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a parcel, so it must keep that name and modifiers.
     */
    public static final Creator<LessonMedia> CREATOR = new Creator<LessonMedia>() {
        @Override
        public LessonMedia createFromParcel(Parcel in) {
            return new LessonMedia(in);
        }

        @Override
        public LessonMedia[] newArray(int size) {
            return new LessonMedia[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(audios);
        dest.writeTypedList(imgs);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * When the list is null, a new empty list is returned on each call and never stored, so
     * additions to it are lost.
     */
    public List<MediasBean> getAudios() {
        return audios == null ? new ArrayList<>() : audios;
    }

    public void setAudios(List<MediasBean> audios) {
        this.audios = audios;
    }

    public List<MediasBean> getImgs() {
        return imgs == null ? new ArrayList<>() : imgs;
    }

    public void setImgs(List<MediasBean> imgs) {
        this.imgs = imgs;
    }

    public List<MediasBean> getVideos() {
        return videos == null ? new ArrayList<>() : videos;
    }

    public void setVideos(List<MediasBean> videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        return "LessonMedia{" +
                "audios=" + audios +
                ", imgs=" + imgs +
                ", videos=" + videos +
                '}';
    }

    /**
     * The class is static nested, so items can be built and unparceled without an enclosing
     * LessonMedia.
     */
    public static class MediasBean implements MultiItemEntity, Parcelable {
        /**
         * These are the values intended for itemType; a bean built with only an id keeps itemType
         * 0, which matches none of them.
         */
        public static final int IMAGE = 1;
        public static final int AUDIO = 2;
        public static final int VIDEO = 3;

        private int duration;
        private String id;
        private boolean isSelect = false;
        private String name;
        private int totalUsed;
        private String url;
        private int itemType;

        /**
         * Reads the fields in the same order that writeToParcel writes them; the boolean comes
         * from a byte, where any nonzero value means true.
         */
        protected MediasBean(Parcel in) {
            duration = in.readInt();
            id = in.readString();
            isSelect = in.readByte() != 0;
            name = in.readString();
            totalUsed = in.readInt();
            url = in.readString();
            itemType = in.readInt();
        }

        public MediasBean(int duration, String id, String name, int totalUsed, String url, boolean isSelect, int itemType) {
            this.duration = duration;
            this.id = id;
            this.name = name;
            this.totalUsed = totalUsed;
            this.url = url;
            this.isSelect = isSelect;
            this.itemType = itemType;
        }

        /**
         * Leaves duration, totalUsed and itemType at 0, name and url null, and isSelect false.
         */
        public MediasBean(String id) {
            this.id = id;
        }

        public static final Creator<MediasBean> CREATOR = new Creator<MediasBean>() {
            @Override
            public MediasBean createFromParcel(Parcel in) {
                return new MediasBean(in);
            }

            @Override
            public MediasBean[] newArray(int size) {
                return new MediasBean[size];
            }
        };

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotalUsed() {
            return totalUsed;
        }

        public void setTotalUsed(int totalUsed) {
            this.totalUsed = totalUsed;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setItemType(int type) {
            this.itemType = type;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(duration);
            dest.writeString(id);
            // The boolean is stored as a single byte, 1 or 0, which the parcel constructor decodes
            // with readByte() != 0.
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeString(name);
            dest.writeInt(totalUsed);
            dest.writeString(url);
            dest.writeInt(itemType);
        }

        @Override
        public String toString() {
            return "MediasBean{" +
                    "duration=" + duration +
                    ", id='" + id + '\'' +
                    ", isSelect=" + isSelect +
                    ", name='" + name + '\'' +
                    ", totalUsed=" + totalUsed +
                    ", url='" + url + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }
}
