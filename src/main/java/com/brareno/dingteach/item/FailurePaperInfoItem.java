/*
 * Info row for a failure paper that shows one Teaching record: name, student ID and name, subject
 * with grade, teacher, class count, class duration and date. Unlike BaseTeachingItem, it also
 * shows the duration and handles a null record by clearing every field.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.util.$;

public class FailurePaperInfoItem extends BaseItem {

    private final Teaching mTeaching;

    public FailurePaperInfoItem(Teaching teaching) {
        mTeaching = teaching;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView studentId = helper.findViewById(R.id.student_id);
        TextView studentName = helper.findViewById(R.id.student_name);
        TextView subject = helper.findViewById(R.id.subject);
        TextView teacher = helper.findViewById(R.id.teacher);
        TextView classTimes = helper.findViewById(R.id.class_times);
        TextView classDuration = helper.findViewById(R.id.class_duration);
        TextView date = helper.findViewById(R.id.teach_date);
        TextView name = helper.findViewById(R.id.name);

        // Clearing all eight views means a recycled row never keeps text from an earlier record.
        if (mTeaching == null) {
            name.setText("");
            studentId.setText("");
            studentName.setText("");
            subject.setText("");
            teacher.setText("");
            classTimes.setText("");
            classDuration.setText("");
            date.setText("");
        } else {
            name.setText($.nonNullString(mTeaching.getName()));
            studentId.setText($.nonNullString(mTeaching.getStudentId()));
            studentName.setText($.nonNullString(mTeaching.getStudentName()));
            // Subject and grade fill the two arguments of fmt_subject_grade.
            subject.setText(getSupportString(
                    R.string.fmt_subject_grade,
                    $.nonNullString(mTeaching.getSubject()),
                    $.nonNullString(mTeaching.getGrade())));
            teacher.setText($.nonNullString(mTeaching.getTeacher()));
            // Class count and duration go to their format strings directly, without
            // $.nonNullString.
            classTimes.setText(getSupportString(R.string.fmt_class_times, mTeaching.getClassTimes()));
            classDuration.setText(getSupportString(R.string.fmt_class_duration, mTeaching.getClassDuration()));
            date.setText($.nonNullString(mTeaching.getClassDate()));
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_failure_paper_info;
    }
}
