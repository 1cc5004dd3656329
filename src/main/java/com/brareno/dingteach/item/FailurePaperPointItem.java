/*
 * Numbered row for one FailurePaper.Point, showing its name after a number taken from the index
 * given at construction.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.FailurePaper;
import com.brareno.util.$;

public class FailurePaperPointItem extends BaseItem {

    private final int mPosition;

    private final FailurePaper.Point mPoint;

    public FailurePaperPointItem(int position, FailurePaper.Point point) {
        mPosition = position;
        mPoint = point;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView numberTv = helper.findViewById(R.id.number);
        TextView point = helper.findViewById(R.id.point_name);
        // Uses the stored index, not the adapter position, so rows placed before the points do not
        // shift the numbering; index 0 shows 1.
        numberTv.setText(String.valueOf(mPosition + 1));
        // mPoint must be non-null.
        point.setText($.nonNullString(mPoint.getName()));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_failure_paper_point;
    }
}
