/*
 * A list row that puts one title string, fixed at construction or via createItem, into its text
 * view.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class ScrapItem extends BaseItem {

    /**
     * The empty default is always overwritten by the constructor, so a null argument leaves null
     * here.
     */
    String mScrap = "";

    public ScrapItem(String scrapTitle) {
        this.mScrap = scrapTitle;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setText(R.id.scrap_tv, mScrap);
    }

    public static ScrapItem createItem(String scrapTitle) {
        return new ScrapItem(scrapTitle);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_scrap;
    }
}
