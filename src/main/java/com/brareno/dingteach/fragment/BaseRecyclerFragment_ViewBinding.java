/*
 * Looks up the fragment's recycler and refresh views by id in the inflated root and stores them in
 * its fields; findRequiredViewAsType throws if either view is missing or of another type.
 */
package com.brareno.dingteach.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BaseRecyclerFragment_ViewBinding implements Unbinder {
	private BaseRecyclerFragment target;

	public BaseRecyclerFragment_ViewBinding(BaseRecyclerFragment target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeRecyclerView.class);
		target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		BaseRecyclerFragment target = this.target;
		// Clearing target first makes a second unbind fail loudly instead of nulling the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mSwipeRefresh = null;
	}
}
