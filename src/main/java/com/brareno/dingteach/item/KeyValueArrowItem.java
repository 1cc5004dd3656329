/*
 * Read-only key/value row that keeps all of KeyValueItem's binding but inflates the arrow variant
 * layout.
 */
package com.brareno.dingteach.item;

import com.brareno.dingteach.R;

public class KeyValueArrowItem extends KeyValueItem {

    public KeyValueArrowItem(int key) {
        super(key);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_key_value_arrow;
    }
}
