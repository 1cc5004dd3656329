/*
 * Base list row for one teaching record: onBind fills the shared date, class count, teacher, name,
 * subject-and-grade, student name and student ID views from the BaseTeaching model held by the
 * item. It is abstract and does not supply getItemLayout, so each subclass in this package picks a
 * layout, and that layout must contain all seven view ids.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.BaseTeaching;
import com.brareno.util.$;

/**
 * 上课信息的 item
 *
 */
public abstract class BaseTeachingItem<T extends BaseTeaching> extends BaseItem {

    private final T mTeaching;

    /**
     * Package-private, so only subclasses in this package can create one.
     */
    BaseTeachingItem(T teaching) {
        mTeaching = teaching;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // With no record, no text is set at all on this bind.
        if (getTeaching() == null) {
            return;
        }
        helper.setText(R.id.teach_date, $.nonNullString(getTeaching().getClassDate()))
                .setText(R.id.class_times, getSupportString(R.string.fmt_class_times, getTeaching().getClassTimes()))
                .setText(R.id.teacher, $.nonNullString(getTeaching().getTeacher()))
                .setText(R.id.name, $.nonNullString(getTeaching().getName()))
                .setText(R.id.subject, getSupportString(R.string.fmt_subject_grade,
                        $.nonNullString(getTeaching().getSubject()), $.nonNullString(getTeaching().getGrade())))
                .setText(R.id.student_name, $.nonNullString(getTeaching().getStudentName()))
                .setText(R.id.student_id, $.nonNullString(getTeaching().getStudentId()));
    }

    public T getTeaching() {
        return mTeaching;
    }
}
