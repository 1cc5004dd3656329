/*
 * Adds an empty list row whose height, given in dp, is applied when the row is bound.
 */
package com.brareno.dingteach.item.analysis;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

/**
 * 占位符
 */
public class PlaceholderItem extends BaseItem {
    private final int mHeight;

    /**
     * Converts dp to pixels using the screen density and truncates the result, so 15 at density
     * 1.5 gives 22 pixels.
     */
    public PlaceholderItem(int height) {
        float den = getSupportResources().getDisplayMetrics().density;
        mHeight = (int) (den * height);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.getItemView().getLayoutParams().height = mHeight;
        // Changing the layout params does not by itself resize a view that is already laid out, so
        // a new layout pass is requested.
        helper.getItemView().requestLayout();
    }

    public static PlaceholderItem create(int height) {
        return new PlaceholderItem(height);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_placeholder;
    }
}
