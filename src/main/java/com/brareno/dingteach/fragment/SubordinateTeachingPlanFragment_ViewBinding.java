/*
 * Attaches SubordinateTeachingPlanFragment to its layout. The constructor looks up the refresh
 * layout and the plan list by id in the root view and writes them into the fragment's fields. It
 * fails with an exception naming the field if either view is missing or has the wrong type. unbind
 * clears both fields and throws if it is called a second time.
 */
package com.brareno.dingteach.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SubordinateTeachingPlanFragment_ViewBinding implements Unbinder {
    private SubordinateTeachingPlanFragment target;

    public SubordinateTeachingPlanFragment_ViewBinding(SubordinateTeachingPlanFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.teaching_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mTeachingList = Utils.findRequiredViewAsType(source, R.id.teaching_list, "field 'mTeachingList'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        SubordinateTeachingPlanFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mTeachingList = null;
    }
}
