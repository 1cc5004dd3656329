/*
 * Represents a time window, from start to end, laid over a list of Fragment recordings, and
 * reports how much recorded time falls inside that window. Chapter and Chapter.Split add up these
 * durations, and Chapter.fragmentCount reads the fragment list. It is read by Gson through its
 * serialized keys and passed as a Parcelable.
 */
package com.brareno.media.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video implements Duration, Parcelable {

    @SerializedName("start")
    private long start;
    @SerializedName("end")
    private long end;
    @SerializedName("createAt")
    private long at;
    @SerializedName("fragments")
    private List<Fragment> fragments;

    @Override
    public long getDuration() {
        if(fragments == null || fragments.isEmpty()) {
            return 0;
        }
        // These locals shadow the start and end fields and take their values from the getters.
        long start = getStart();
        long end = getEnd();
        long duration = 0;
        for (Fragment fragment : fragments) {
            long fragmentAt = fragment.getAt();
            long fragmentDuration = fragment.getDuration();

            long startTime = start - fragmentAt;
            if (startTime > fragmentDuration) {
                startTime = fragmentDuration;
            } else if (startTime < 0) {
                startTime = 0;
            }
            long endTime = end - fragmentAt;
            if (endTime > fragmentDuration) {
                endTime = fragmentDuration;
            } else if (endTime < 0) {
                endTime = 0;
            }
            // Counts the overlap only when it is positive, so a fragment wholly outside the
            // window, or a window with end not after start, contributes 0.
            if (endTime > startTime) {
                duration += (endTime - startTime);
            }
        }

        return duration;
    }

    public Video(long start, long end, long at) {
        this.start = start;
        this.end = end;
        this.at = at;
    }

    public Video() {}

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public String toString() {
        return "Video{" +
                "start=" + start +
                ", end=" + end +
                ", at=" + at +
                ", fragments=" + fragments +
                '}';
    }


    /**
     * Private and reached only through CREATOR. It mirrors the writeToParcel order, and rebuilds
     * fragments through Fragment.CREATOR.
     */
    private Video(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        at = in.readLong();
        fragments = in.createTypedArrayList(Fragment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(at);
        dest.writeTypedList(fragments);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
