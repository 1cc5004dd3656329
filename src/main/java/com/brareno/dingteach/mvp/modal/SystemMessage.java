/*
 * Holds one system message parsed by Gson from the JSON keys named in the annotations, where the
 * key "time" fills the long field at. Only readStatus has a setter, so it is the one value callers
 * change after parsing.
 */
package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

public class SystemMessage {
    @SerializedName("content")
    private String content;
    @SerializedName("targetId")
    private String targetId;
    @SerializedName("time")
    private long at;
    @SerializedName("title")
    private String title;
    @SerializedName("readStatus")
    private int readStatus;
    @SerializedName("type")
    private int type;

    public String getContent() {
        return content;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getAt() {
        return at;
    }

    public String getTitle() {
        return title;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getType() {
        return type;
    }
}
