/*
 * Static row that inflates item_failure_paper_tips; it holds no data, and onBind leaves the views
 * as laid out.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class FailurePaperTipsItem extends BaseItem {
    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_failure_paper_tips;
    }
}
