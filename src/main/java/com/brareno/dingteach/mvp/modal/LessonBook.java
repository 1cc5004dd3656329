package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * A resource book (directory) from prepare/resource/getDirs. Its id opens the book's knowledge
 * tree through getKnowledgeStruct.
 */
public class LessonBook {

    @SerializedName("id")
    private String id;

    @SerializedName("dirName")
    private String dirName;

    public String getId() {
        return id;
    }

    public String getDirName() {
        return dirName;
    }
}
