/*
 * Holds one recorded piece of media: its url, its length, and the moment it starts, measured in
 * the same time base that Video compares its start and end against. Gson reads it through the
 * serialized keys, and it travels between Android components as a Parcelable.
 */
package com.brareno.media.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fragment implements Duration, Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    long duration;
    @SerializedName("createAt")
    long at;

    public Fragment(String url, long duration, long at) {
        this.url = url;
        this.duration = duration;
        this.at = at;
    }

    public Fragment() {}

    /**
     * Builds a new instance field by field. The only reference field is an immutable String, so
     * the copy is independent of the original.
     */
    public Fragment copy() {
        Fragment copy = new Fragment();
        copy.url = url;
        copy.duration = duration;
        copy.at = at;
        return copy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public long getDuration() {
        return duration;
    }

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    @Override
    public String toString() {
        return "Fragment{" +
                "url='" + url + '\'' +
                ", duration=" + duration +
                ", at=" + at +
                '}';
    }

    /**
     * Reads url, duration and at in the same order writeToParcel writes them. Changing one side
     * without the other shifts every later value.
     */
    protected Fragment(Parcel in) {
        url = in.readString();
        duration = in.readLong();
        at = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeLong(at);
    }

    public static final Parcelable.Creator<Fragment> CREATOR = new Parcelable.Creator<Fragment>() {
        @Override
        public Fragment createFromParcel(Parcel in) {
            return new Fragment(in);
        }

        @Override
        public Fragment[] newArray(int size) {
            return new Fragment[size];
        }
    };
}
