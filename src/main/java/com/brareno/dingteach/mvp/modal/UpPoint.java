package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * One courseware entry of a saved lesson plan, sent as JSON in prepare/save "coursewareJsons".
 * The keys are those continuePrepare returns for coursewares: dataId (the question id), type and
 * orderNum (the question's index inside its point).
 */
public class UpPoint {

    @SerializedName("dataId")
    private final String dataId;

    @SerializedName("type")
    private final String type;

    @SerializedName("orderNum")
    private final int orderNum;

    public UpPoint(String dataId, String type, int orderNum) {
        this.dataId = dataId;
        this.type = type;
        this.orderNum = orderNum;
    }
}
