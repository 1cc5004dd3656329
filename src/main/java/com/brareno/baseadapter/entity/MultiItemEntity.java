package com.brareno.baseadapter.entity;

/**
 * An item of a BaseMultiItemQuickAdapter. The type chooses the layout the item is shown with.
 */
public interface MultiItemEntity {

    int getItemType();
}
