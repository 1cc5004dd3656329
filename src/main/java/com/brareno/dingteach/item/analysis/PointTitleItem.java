/*
 * Shows a header row with an optional title and a rate caption, chosen between the error-rate and
 * correct-rate string resources.
 */
package com.brareno.dingteach.item.analysis;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

/**
 * 知识点标题
 */
public class PointTitleItem extends BaseItem {

    private final String mTitle;
    /**
     * Not final because the factories set it after construction. When a constructor is used
     * directly, it stays false, which selects the correct-rate text.
     */
    private boolean mErrorRate;

    public PointTitleItem() {
        this(null);
    }

    public PointTitleItem(String title) {
        mTitle = title;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // A null title leaves the title view's existing text as it is rather than clearing it.
        if (mTitle != null) {
            final TextView title = helper.findViewById(R.id.title);
            title.setText(mTitle);
        }
        final TextView rate = helper.findViewById(R.id.rate);
        rate.setText(mErrorRate ? R.string.error_rate : R.string.correct_rate);
    }

    public static PointTitleItem create(boolean errorRate) {
        PointTitleItem item = new PointTitleItem();
        item.mErrorRate = errorRate;
        return item;
    }

    public static PointTitleItem create(String title, boolean errorRate) {
        PointTitleItem item = new PointTitleItem(title);
        item.mErrorRate = errorRate;
        return item;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_point_title;
    }
}
