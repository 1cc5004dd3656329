/*
 * Shows one filter entry as a list row whose value appears in a selected or an unselected view,
 * depending on the entry's selected flag. Taps on either view go to a Delegate with the entry key
 * and the isSub flag given at construction.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Filter;

public class TeachItem extends BaseItem {
    private Filter.Entity mEntity;
    private Delegate mDelegate;

    private boolean isSub = false;

    public TeachItem(Filter.Entity entity, boolean isSub, Delegate delegate) {
        mEntity = entity;
        mDelegate = delegate;
        this.isSub = isSub;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teach;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The selected flag "1" hides the unselected view and "0" hides the selected one. Any
        // other value hides neither. Both views report the same key, so the delegate decides what
        // a tap on a selected entry means.
        helper
                .setText(R.id.show_unselect, mEntity.value())
                .setText(R.id.show_selected, mEntity.value())
                .setGone(R.id.show_unselect, mEntity.selected().equals("1"))
                .setGone(R.id.show_selected, mEntity.selected().equals("0"))
                .addOnClickListener(R.id.show_unselect, v -> {
                    mDelegate.onClick(mEntity.key(), isSub);
                })
                .addOnClickListener(R.id.show_selected, v -> {
                    mDelegate.onClick(mEntity.key(), isSub);
                });

    }

    public interface Delegate {
        void onClick(String  key, boolean isSub);
    }

}
