/*
 * Row that shows a single page-part image file through the helper's Glide loader. Items are built
 * only through createItem, since the constructor is private.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class PaperPageItem extends BaseItem {

    private final String mPartImageFile;

    private PaperPageItem(String partImageFile) {
        this.mPartImageFile = partImageFile;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setGlideImageRes(R.id.image, mPartImageFile);
    }

    public static PaperPageItem createItem(String partImageFile) {
        return new PaperPageItem(partImageFile);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teaching_plan_part;
    }
}
