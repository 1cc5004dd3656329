/*
 * Menu row showing one function title from a string resource, with a separator under every row
 * except the last.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class FunctionItem extends BaseItem {

    /**
     * A string resource id, so setText treats it as a resource, not as text.
     */
    private final int mTitleRes;

    public FunctionItem(int title) {
        mTitleRes = title;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView title = helper.findViewById(R.id.function_name);
        title.setText(mTitleRes);
        View separator = helper.findViewById(R.id.separator);
        separator.setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Lets click handling tell rows apart by their title resource.
     */
    public int getTitleRes() {
        return mTitleRes;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_function;
    }
}
