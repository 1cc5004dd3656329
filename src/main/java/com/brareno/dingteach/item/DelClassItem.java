/*
 * Numbered row naming one DelClass, showing its 1-based position and its name inside 《》 book-title
 * marks; getDelClass hands the model back to callers.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.DelClass;

public class DelClassItem extends BaseItem {

    private DelClass mDelClass;

    public DelClassItem(DelClass delClass) {
        mDelClass = delClass;
    }

    public DelClass getDelClass() {
        return mDelClass;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The number comes from the adapter position, so position 0 shows "1" and the numbering
        // follows the row's current place in the list.
        helper.setText(R.id.del_number, (position + 1) + "")
                .setText(R.id.del_name, "《" + getDelClass().getName() + "》");
    }

    public static DelClassItem createItem(DelClass delClass) {
        return new DelClassItem(delClass);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_del_class;
    }
}
