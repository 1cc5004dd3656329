/*
 * Adds a separator row whose look comes entirely from its layout; binding sets nothing.
 */
package com.brareno.dingteach.item.analysis;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class SeparatorItem extends BaseItem {

    /**
     * Left empty because the row carries no per-item data.
     */
    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

    }

    public static SeparatorItem create() {
        return new SeparatorItem();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_separator;
    }
}
