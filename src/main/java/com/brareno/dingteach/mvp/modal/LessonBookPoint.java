package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * A knowledge point of a book chapter, from prepare/resource/getPoints. important is 1 for a key
 * point; pointTypeId is 1 for a knowledge point and 2 for a test point.
 */
public class LessonBookPoint {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("important")
    private int important;

    @SerializedName("pointTypeId")
    private int pointTypeId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImportant() {
        return important;
    }

    public int getPointTypeId() {
        return pointTypeId;
    }
}
