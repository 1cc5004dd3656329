package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * A wrong-answer reason from questionErrorReasonType/getAll. selected is the pick state in the
 * reason list and is not read from the server.
 */
public class Reason {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    private transient boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
