/*
 * Static row that only shows the item_failure_paper_point_title layout; it holds no data, so
 * onBind sets nothing.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class FailurePaperPointTitleItem extends BaseItem {
    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // Do nothing
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_failure_paper_point_title;
    }
}
