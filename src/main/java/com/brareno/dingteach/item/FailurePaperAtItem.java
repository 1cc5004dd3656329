/*
 * Single row that shows the date string given at construction in the datetime view of
 * item_failure_paper_at.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.util.$;

public class FailurePaperAtItem extends BaseItem {

    /**
     * Stored as given and read only in onBind.
     */
    private final String mDate;

    public FailurePaperAtItem(String date) {
        mDate = date;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView datetime = helper.findViewById(R.id.datetime);
        datetime.setText($.nonNullString(mDate));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_failure_paper_at;
    }
}
