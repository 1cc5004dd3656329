/*
 * Base for teaching list fragments: subclasses fill the shared mItems list and then call
 * refreshComplete or a load-more helper, and the inner adapter reads that list directly.
 * Pull-to-refresh and auto load-more call the subclass's onRefresh and onLoadMore. The filter
 * button calls the abstract onFilter. Dismissing a FilterDialog that asks for a refresh triggers
 * onRefresh.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseNoRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.widget.SlideView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

abstract class BaseTeachingFragment extends ButterKnifeFragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRecyclerView.LoadMoreListener {

	@BindView(R.id.teaching_refresh_layout)
	SwipeRefreshLayout mRefreshLayout;
	@BindView(R.id.teaching_list)
	SwipeRecyclerView mTeachingList;
	@BindView(R.id.filter)
	protected View mFilter;

	/**
	 * Both are final and built with the fragment, so the list view keeps the same adapter and
	 * backing list across every refresh.
	 */
	protected final TeachingAdapter mTeachingAdapter = new TeachingAdapter();
	protected final ArrayList<BaseItem> mItems = new ArrayList<>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRefreshLayout.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
		mRefreshLayout.setOnRefreshListener(this);
		// useDefaultLoadMore installs the library's default footer before the listener and
		// auto-loading are switched on.
		mTeachingList.useDefaultLoadMore();
		mTeachingList.setLoadMoreListener(this);
		mTeachingList.setAutoLoadMore(true);
		mTeachingList.setAdapter(mTeachingAdapter);
		mTeachingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any drag or fling closes the slide panel of every row currently attached,
				// passing false to close; rows already recycled off screen are not visited.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					for (int i = 0; i < recyclerView.getChildCount(); i++) {
						SlideView slideView = recyclerView.getChildAt(i).findViewById(R.id.slide_view);
						if (slideView != null) {
							slideView.close(false);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDialogDismiss(BaseDialog dialog) {
		super.onDialogDismiss(dialog);
		// Only a FilterDialog whose isShouldRefresh is true reloads; other dialogs get just the
		// base handling.
		if (dialog instanceof FilterDialog) {
			if (((FilterDialog) dialog).isShouldRefresh()) {
				onRefresh();
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_teaching_base;
	}

	@OnClick(R.id.filter)
	protected abstract void onFilter();

	public void loadMoreComplete() {
		mTeachingList.loadMoreFinish(false, true);
	}

	public void loadMoreNoData() {
		mTeachingList.loadMoreFinish(true, false);
	}

	public void setLoadMoreEnabled(boolean enable) {
		mTeachingList.setAutoLoadMore(enable);
	}

	/**
	 * Runs inline, so callers must already be on the main thread because it touches views.
	 */
	public void refreshComplete() {
		mRefreshLayout.setRefreshing(false);
		mTeachingAdapter.notifyDataSetChanged();
	}

	public void setRefreshEnable(boolean enable) {
		mRefreshLayout.setEnabled(enable);
	}

	protected class TeachingAdapter extends BaseNoRecyclerAdapter {

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		@Override
		public BaseItem getItem(int position) {
			// Positions at or past the end of mItems return null instead of throwing, e.g.
			// position 5 with 5 items.
			if (position >= mItems.size()) return null;
			return mItems.get(position);
		}
	}
}
