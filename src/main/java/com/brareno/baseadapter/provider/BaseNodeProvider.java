package com.brareno.baseadapter.provider;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.brareno.baseadapter.BaseNodeAdapter;
import com.brareno.baseadapter.entity.node.BaseNode;
import com.brareno.baseadapter.viewholder.BaseViewHolder;

/**
 * Makes and fills the rows of one view type of a BaseNodeAdapter.
 */
public abstract class BaseNodeProvider {

    private BaseNodeAdapter mAdapter;

    /**
     * The view type served, as returned by the adapter's getItemType.
     */
    public abstract int getItemViewType();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder helper, BaseNode item);

    /**
     * Called when the row of data is clicked. Does nothing unless overridden.
     */
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    /**
     * The adapter this provider was added to, or null before that.
     */
    public BaseNodeAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Set by BaseNodeAdapter.addNodeProvider.
     */
    public void setAdapter(BaseNodeAdapter adapter) {
        mAdapter = adapter;
    }
}
