/*
 * Base list fragment that connects a pull-to-refresh layout and a load-more recycler view to the
 * adapter supplied by its parent class. It also gives subclasses one-call helpers to end a refresh
 * or a page load in each outcome.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public abstract class BaseRecyclerFragment extends ButterKnifeFragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRecyclerView.LoadMoreListener {

	@BindView(R.id.recycler_view)
	public SwipeRecyclerView mRecyclerView;
	@BindView(R.id.swipe_refresh)
	public SwipeRefreshLayout mSwipeRefresh;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_recycler_load;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeRefresh.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
		mSwipeRefresh.setOnRefreshListener(this);
		// With no item animator, the full-list notifyDataSetChanged in refreshComplete redraws
		// rows without change animations.
		mRecyclerView.setItemAnimator(null);
		mRecyclerView.setAdapter(mBaseAdapter);
		mRecyclerView.setLoadMoreListener(this);
	}

	public void loadMoreComplete() {
		// loadMoreFinish takes dataEmpty and then hasMore, so this means a page arrived and more
		// may follow; loadMoreNoData passes the opposite pair.
		mRecyclerView.loadMoreFinish(false, true);
	}

	public void loadMoreError() {
		mRecyclerView.loadMoreError(0, "暂无更多数据");
	}

	public void loadMoreNoData() {
		mRecyclerView.loadMoreFinish(true, false);
	}

	public void setLoadMoreEnabled(boolean enable) {
		mRecyclerView.setAutoLoadMore(enable);
	}

	public void refreshComplete() {
		// Deferred through the inherited post, unlike the inline version in BaseTeachingFragment.
		post(() -> {
			mSwipeRefresh.setRefreshing(false);
			mBaseAdapter.notifyDataSetChanged();
		});
	}

	public void setRefreshEnable(boolean enable) {
		mSwipeRefresh.setEnabled(enable);
	}
}
