/*
 * Connects LessonUnfinishActivity to its views. It fills the recycler and refresh-layout fields by
 * id and routes clicks on back and filter to onBackPressed and onFilter through
 * DebouncingOnClickListener. unbind clears all of this and throws if it is called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonUnfinishActivity_ViewBinding implements Unbinder {
    private LessonUnfinishActivity target;

    private View backView;
    private View filterView;

    public LessonUnfinishActivity_ViewBinding(LessonUnfinishActivity activity) {
        // Uses the window's decor view as the root for every lookup.
        this(activity, activity.getWindow().getDecorView());
    }

    public LessonUnfinishActivity_ViewBinding(LessonUnfinishActivity target, View source) {
        this.target = target;
        // The quoted text names the field in the error that is raised if a required view is
        // missing.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.unfinish_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.unfinish_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);

        backView = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackPressed();
            }
        });

        filterView = Utils.findRequiredView(source, R.id.filter, "method 'onFilter'");
        filterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFilter();
            }
        });
    }

    @Override
    public void unbind() {
        LessonUnfinishActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently passing.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecycler = null;
        target.mRefreshLayout = null;

        // Listeners are removed before the view references are dropped, so the views stop calling
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;

        filterView.setOnClickListener(null);
        filterView = null;
    }
}
