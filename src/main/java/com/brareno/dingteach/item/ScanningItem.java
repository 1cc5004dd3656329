/*
 * A data-less placeholder row that only inflates the scanning layout; its bind does nothing, and
 * the private constructor leaves createItem as the only way to make one.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class ScanningItem extends BaseItem {

    private ScanningItem() {

    }

    public static ScanningItem createItem() {
        return new ScanningItem();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_scanning;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

    }
}
