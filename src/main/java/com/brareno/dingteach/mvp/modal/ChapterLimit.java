/*
 * Carries two upper limits read from JSON, mergeValue for merging chapters and splitValue for
 * splitting them, exposed read-only.
 */
package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

public class ChapterLimit {

    @SerializedName("mergeValue")
    private int mergeMaxLimit; // 合并章节: 最大值
    @SerializedName("splitValue")
    private int splitMaxLimit; // 拆分章节: 最大值

    public int getSplitMaxLimit() {
        return splitMaxLimit;
    }

    public int getMergeMaxLimit() {
        return mergeMaxLimit;
    }
}
