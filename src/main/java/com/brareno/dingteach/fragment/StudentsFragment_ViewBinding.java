/*
 * Connects StudentsFragment to its layout. The constructor finds the student list, the refresh
 * layout and the search box by id in the given root view and stores them in the fragment's fields;
 * unbind clears them again. Each lookup fails with an exception naming the field if the view is
 * missing or has another type, and unbind throws if it is called a second time.
 */
package com.brareno.dingteach.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class StudentsFragment_ViewBinding implements Unbinder {
    private StudentsFragment target;

    public StudentsFragment_ViewBinding(StudentsFragment target, View source) {
        this.target = target;

        target.mStudents = Utils.findRequiredViewAsType(source, R.id.students, "field 'mStudents'", SwipeRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    }

    @Override
    public void unbind() {
        StudentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStudents = null;
        target.mRefreshLayout = null;
        target.mSearchText = null;
    }
}
