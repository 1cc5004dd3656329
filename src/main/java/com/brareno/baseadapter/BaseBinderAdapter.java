package com.brareno.baseadapter;

import com.brareno.baseadapter.viewholder.BaseViewHolder;

/**
 * Adapter over items of any class, whose rows are made by an item binder chosen by the item's
 * class. No binder can be registered yet, so only an empty list can be shown; any item throws
 * IllegalStateException when its row is laid out.
 */
public class BaseBinderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public BaseBinderAdapter() {
        super(0);
    }

    @Override
    protected int getDefItemViewType(int position) {
        throw new IllegalStateException("No item binder for " + getData().get(position).getClass().getName());
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // never reached: getDefItemViewType fails first
    }
}
