/*
 * Fills the teaching fragment's refresh layout, list and filter fields from the inflated root, and
 * makes a click on the filter view call onFilter. unbind reverses this: it nulls the fields,
 * detaches the click listener and makes any further unbind throw.
 */
package com.brareno.dingteach.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BaseTeachingFragment_ViewBinding implements Unbinder {
	private BaseTeachingFragment target;

	/**
	 * Kept separately so unbind can still remove the click listener after target.mFilter has been
	 * cleared.
	 */
	private View mFilterView;

	public BaseTeachingFragment_ViewBinding(final BaseTeachingFragment target, View source) {
		this.target = target;

		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.teaching_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
		target.mTeachingList = Utils.findRequiredViewAsType(source, R.id.teaching_list, "field 'mTeachingList'", SwipeRecyclerView.class);
		View view = Utils.findRequiredView(source, R.id.filter, "field 'mFilter' and method 'onFilter'");
		target.mFilter = view;
		mFilterView = view;
		// DebouncingOnClickListener ignores clicks that come in quick succession after one is
		// handled, so a fast double tap normally calls onFilter once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onFilter();
			}
		});
	}

	@Override
	public void unbind() {
		BaseTeachingFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRefreshLayout = null;
		target.mTeachingList = null;
		target.mFilter = null;

		mFilterView.setOnClickListener(null);
		mFilterView = null;
	}
}
