/*
 * Describes one media attachment of a Part: integer duration, id, played and type values, plus a
 * name and url. It can build a display label from its type and name, and passes between Android
 * components as a Parcelable.
 */
package com.brareno.media.video;

import android.os.Parcel;
import android.os.Parcelable;

public class PartMedia implements Parcelable {

    private int duration;
    private int id;
    private String name;
    private int played;
    private int type;
    private String url;

    public PartMedia() {
    }

    public PartMedia(int duration, int id, String name, int played, int type, String url) {
        this.duration = duration;
        this.id = id;
        this.name = name;
        this.played = played;
        this.type = type;
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Chooses a prefix from the type code: 0 gives the video label and 1 the audio label. For
     * example, type 1 with name "intro" gives "多媒体音频-intro". A null name is appended as the text
     * "null".
     */
    public String getNameStr() {
        int mediaType = getType();
        String type;
        if (mediaType == 0) {
            type = "视频-";
        } else if (mediaType == 1) {
            type = "音频-";
        } else {
            // Every other type value, negative numbers included, falls through to the picture
            // label.
            type = "图片-";
        }
        return "多媒体" + type + name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        return "PartMedia{" +
                "duration=" + duration +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", played=" + played +
                ", type=" + type +
                ", url='" + url + '\'' +
                '}';
    }


    /**
     * Reads the four ints and two strings in the same order writeToParcel writes them. Ints and
     * strings are not interchangeable in a Parcel, so a reordering breaks every later read.
     */
    protected PartMedia(Parcel in) {
        duration = in.readInt();
        id = in.readInt();
        name = in.readString();
        played = in.readInt();
        type = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(played);
        dest.writeInt(type);
        dest.writeString(url);
    }

    public static final Creator<PartMedia> CREATOR = new Creator<PartMedia>() {
        @Override
        public PartMedia createFromParcel(Parcel in) {
            return new PartMedia(in);
        }

        @Override
        public PartMedia[] newArray(int size) {
            return new PartMedia[size];
        }
    };
}
