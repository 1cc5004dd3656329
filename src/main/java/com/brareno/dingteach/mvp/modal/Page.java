package com.brareno.dingteach.mvp.modal;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Page<M> {

    @SerializedName("pageNum")
    private int number;

    @SerializedName("pageSize")
    private int size;

    @SerializedName("pages")
    private int index;

    @SerializedName("total")
    private int total;

    @SerializedName("result")
    private List<M> results;

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Never returns null. When the JSON had no result list, a lazily created empty list is
     * returned, and it is the same instance on every later call.
     */
    @NonNull
    public List<M> getResults() {
        if (results != null) {
            return results;
        }

        if (mDefaultResults == null) {
            mDefaultResults = new ArrayList<>();
        }

        return mDefaultResults;
    }

    /**
     * transient, so Gson neither reads nor writes it.
     */
    private transient List<M> mDefaultResults;
}
