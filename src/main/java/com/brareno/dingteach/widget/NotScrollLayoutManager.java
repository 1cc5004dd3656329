/*
 * Linear layout manager that reports no scrolling on either axis. A RecyclerView using it does not
 * scroll its items by touch; it keeps the usual linear placement of items.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NotScrollLayoutManager extends LinearLayoutManager {
    public NotScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NotScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
