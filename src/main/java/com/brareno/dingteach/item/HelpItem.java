/*
 * Help entry drawn as one step of a vertical timeline, with a title and body text given to
 * createItem.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.util.$;

public class HelpItem extends BaseItem {

    private final String mTitle;
    private final String mContent;

    /**
     * Private, so items are built through createItem.
     */
    private HelpItem(String title, String content) {
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        View timelineTop = helper.findViewById(R.id.timeline_line_top);
        View timelineBottom = helper.findViewById(R.id.timeline_line_bottom);
        // The first row has no top connector and the last row no bottom one; a single-item list
        // shows neither, since position 0 is also itemCount - 1.
        timelineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        timelineBottom.setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        TextView titleTv = helper.findViewById(R.id.title);
        titleTv.setText($.nonNullString(mTitle));
        TextView contentTv = helper.findViewById(R.id.content);
        contentTv.setText($.nonNullString(mContent));
    }

    public static HelpItem createItem(String title, String content) {
        return new HelpItem(title, content);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_help;
    }
}
