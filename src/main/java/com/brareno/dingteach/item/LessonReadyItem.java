/*
 * Static row that only inflates the lesson-ready layout. onBind sets nothing, so the layout's own
 * content is shown as it is.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class LessonReadyItem extends BaseItem {

    @Override
    protected int getItemLayout() {
        return R.layout.item_lesson_ready;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {

    }

}
