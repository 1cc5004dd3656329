/*
 * Shows a chat message whose custom payload describes a course session. The constructor flattens
 * the payload's string, number and boolean values into one string map and builds a Teaching from
 * it once; onBind then fills the course name, class count and date from that object after the
 * shared header, avatar and time handling in MessageItem.
 */
package com.brareno.dingteach.item.im;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Message;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.util.$;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CourseInfoItem extends MessageItem<CustomContent> {
    private final Teaching mTeaching;

    CourseInfoItem(Message message) {
        super(message);

        // Strings are copied first, then numbers and booleans are turned into text by string
        // concatenation and put under their own keys, replacing any string with the same key; for
        // example 3 becomes "3", 2.5 becomes "2.5" and true becomes "true".
        Map<String, String> fields = new HashMap<>(getContent().getAllStringValues());

        Map<String, Number> numberHashMap = getContent().getAllNumberValues();
        Map<String, Boolean> booleanMap = getContent().getAllBooleanValues();
        for (Map.Entry<String, Number> entry : numberHashMap.entrySet())
            fields.put(entry.getKey(), entry.getValue() + "");
        for (Map.Entry<String, Boolean> entry : booleanMap.entrySet())
            fields.put(entry.getKey(), entry.getValue() + "");

        mTeaching = new Teaching(fields);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        if (mTeaching == null)
            return;

        // The class-times row is hidden only when the type is 5; a null name or date is shown as
        // the text returned by $.nonNullString.
        helper.setGone(R.id.class_course_times, mTeaching.getType() == 5)
                .setText(R.id.name, $.nonNullString(mTeaching.getName()))
                .setText(R.id.class_times, getSupportString(R.string.fmt_class_times, mTeaching.getClassTimes()))
                .setText(R.id.teach_date, $.nonNullString(mTeaching.getClassDate()));
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_chat_course_info;
    }
}
