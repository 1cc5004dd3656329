/*
 * Builds nothing itself but fills the fields of an existing TeachingPlanFragment: the constructor
 * looks up each view under source and assigns it, and any missing or wrongly typed view throws
 * before the fragment uses it. unbind is meant to be called once after the constructor; it nulls
 * every assigned field and detaches the filter listener.
 */
package com.brareno.dingteach.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Binds the refresh layout, the subordinate panel, the list and the filter of a
 * TeachingPlanFragment, and routes debounced filter clicks to onFilter.
 */
public class TeachingPlanFragment_ViewBinding implements Unbinder {
    private TeachingPlanFragment target;

    /**
     * Kept apart from target.mFilter because unbind nulls that field before it removes the
     * listener, and it needs the view to do so.
     */
    private View mFilterView;

    public TeachingPlanFragment_ViewBinding(final TeachingPlanFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.teaching_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mSubordinateContainer = Utils.findRequiredViewAsType(source, R.id.subordinate_container, "field 'mSubordinateContainer'", ViewGroup.class);
        target.mTeachingList = Utils.findRequiredViewAsType(source, R.id.teaching_list, "field 'mTeachingList'", SwipeRecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'onFilter'");
        target.mFilter = view;
        mFilterView = view;
        // The anonymous listener captures target, so while it stays on the view the fragment stays
        // reachable.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFilter();
            }
        });
    }

    @Override
    public void unbind() {
        TeachingPlanFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeated call reaches the check above and throws instead of unbinding
        // twice.
        this.target = null;

        target.mRefreshLayout = null;
        target.mSubordinateContainer = null;
        target.mTeachingList = null;
        target.mFilter = null;

        // Dropping the listener releases the captured fragment along with the binding.
        mFilterView.setOnClickListener(null);
        mFilterView = null;
    }
}
