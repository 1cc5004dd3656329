package com.brareno.media.video;

/**
 * A single video as the server describes it. second is the length in seconds and videoUrl the
 * file to play; duration (milliseconds) and url are the same two facts in the other format the
 * chain accepts.
 */
public class VideoModel {

    private int second;
    private String videoUrl;
    private long duration;
    private String url;

    public int getSecond() {
        return second;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
