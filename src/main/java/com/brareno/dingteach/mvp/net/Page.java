package com.brareno.dingteach.mvp.net;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of a paged list, read from {"pageNum", "pageSize", "pages", "total", "result"}:
 * pageNum is the 1-based number of this page, pages the number of pages, total the number of
 * rows, result the rows of this page.
 */
public class Page<M> {

    @SerializedName("pageNum")
    private int number;

    @SerializedName("pageSize")
    private int size;

    @SerializedName("pages")
    private int pages;

    @SerializedName("total")
    private int total;

    @SerializedName("result")
    private ArrayList<M> results;

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    /**
     * The 1-based number of this page.
     */
    public int getIndex() {
        return number;
    }

    /**
     * The number of pages.
     */
    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Never returns null. When the JSON had no result list, a lazily created empty list is
     * returned, and it is the same instance on every later call.
     */
    @NonNull
    public ArrayList<M> getResults() {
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
    private transient ArrayList<M> mDefaultResults;
}
