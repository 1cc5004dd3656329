/*
 * Shows one selectable reason in a list and reports taps together with the row position, so the
 * caller can change which reason is selected. The reason's selected flag decides which of two
 * title views displays its name.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Reason;

public class ReasonItem extends BaseItem {

    private Reason mReason;
    private OnSelectListener mListener;

    public ReasonItem(Reason reason, OnSelectListener listener) {
        this.mReason = reason;
        this.mListener = listener;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The name goes into both title views but only one is visible. When selected, the hook and
        // reson_title show; otherwise reson_title_two shows. The last row hides its divider line.
        helper.setVisible(R.id.reson_line, position != adapter.getItemCount() - 1)
                .setVisible(R.id.reson_hook, mReason.isSelected())
                .setVisible(R.id.reson_title, mReason.isSelected())
                .setVisible(R.id.reson_title_two, !mReason.isSelected())
                .setText(R.id.reson_title, mReason.getName())
                .setText(R.id.reson_title_two, mReason.getName())
                .getItemView().setOnClickListener(view -> {
            if (mListener != null) {
                // The position is captured at bind time, so the listener gets the row index from
                // the most recent bind.
                mListener.onSelect(mReason, position);
            }
        });
    }

    public static ReasonItem createItem(Reason reason, OnSelectListener listener) {
        return new ReasonItem(reason, listener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_reason;
    }

    public interface OnSelectListener {
        void onSelect(Reason reason, int position);
    }
}
