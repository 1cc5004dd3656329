/*
 * Loading-indicator row in either a normal or a small layout, chosen by a flag that only the
 * createItem factories set.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class LoadingItem extends BaseItem {

    /**
     * Defaults to false, so createItem() yields the full-size layout.
     */
    private boolean mSmall;

    @Override
    protected int getItemLayout() {
        return mSmall
                ? R.layout.item_loading_small
                : R.layout.item_loading;
    }

    public static LoadingItem createItem() {
        return createItem(false);
    }

    public static LoadingItem createItem(boolean small) {
        LoadingItem item = new LoadingItem();
        item.mSmall = small;
        return item;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

    }
}
