/*
 * Shows a single title text in a list row, given either as a string or as a string resource id.
 */
package com.brareno.dingteach.item.analysis;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

/**
 * 标题
 */
public class TitleItem extends BaseItem {

    private final String mContent;

    /**
     * The resource is resolved once, at construction, so binding only sets the stored string.
     */
    public TitleItem(int contentId) {
        mContent = getSupportString(contentId);
    }

    public TitleItem(String content) {
        mContent = content;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView content = helper.findViewById(R.id.content);
        content.setText(mContent);
    }

    public static TitleItem create(int contentId) {
        return new TitleItem(contentId);
    }

    public static TitleItem create(String content) {
        return new TitleItem(content);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_title;
    }
}
