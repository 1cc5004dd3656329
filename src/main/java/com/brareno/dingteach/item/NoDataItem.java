/*
 * Empty-state row that shows a title and, in the full-size layout only, an optional icon. Factory
 * methods set the size, icon and title. When no title was given, the no-data string resource is
 * used.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class NoDataItem extends BaseItem {

    private String mTitleString;
    private boolean mSmall = false;
    private boolean mShowIcon = false;

    @Override
    protected int getItemLayout() {
        return mSmall ? R.layout.item_no_data_small : R.layout.item_no_data;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView titleView = helper.findViewById(R.id.title);
        if (mTitleString == null) {
            titleView.setText(R.string.no_data);
        } else {
            titleView.setText(mTitleString);
        }

        // The icon is toggled only in the full-size layout; the small layout's icon view is never
        // looked up.
        if (!mSmall) {
            helper.findViewById(R.id.icon).setVisibility(mShowIcon ? View.VISIBLE : View.GONE);
        }
    }

    public static NoDataItem createItem() {
        return new NoDataItem();
    }

    public static NoDataItem createItem(boolean showIcon) {
        NoDataItem item = new NoDataItem();
        item.mShowIcon = showIcon;
        return item;
    }

    public static NoDataItem createItem(@StringRes int titleResId, boolean small) {
        // With a title and size but no icon flag, this overload shows the icon, while createItem()
        // leaves it hidden.
        return createItem(titleResId, small, true);
    }

    public static NoDataItem createItem(@StringRes int titleResId, boolean small, boolean showIcon) {
        NoDataItem item = new NoDataItem();
        item.mSmall = small;
        item.mShowIcon = showIcon;
        // The resource is turned into a string once at creation, so onBind only sets cached text.
        item.mTitleString = item.getSupportString(titleResId);
        return item;
    }
}
