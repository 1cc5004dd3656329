/*
 * Shows an icon and a title in a list row; both are given as resource ids and are set again on
 * every bind.
 */
package com.brareno.dingteach.item.analysis;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.widget.AvatarView;

/**
 * 头部，包含图标和标题
 */
public class HeaderItem extends BaseItem {
    /**
     * A drawable resource id for the AvatarView; mTitleRes is a string resource id that is passed
     * straight to setText.
     */
    private final int mIconRes;
    private final int mTitleRes;

    public HeaderItem(int iconRes, int titleRes) {
        mIconRes = iconRes;
        mTitleRes = titleRes;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        final AvatarView avatar = helper.findViewById(R.id.icon);
        avatar.setImageResource(mIconRes);
        // title
        final TextView title = helper.findViewById(R.id.title);
        title.setText(mTitleRes);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_header;
    }
}
