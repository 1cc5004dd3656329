/*
 * Fills a list row for a teaching record with unfinished homework, showing the record name, the
 * student, the subject with its grade and the homework name with its deadline. Each value is
 * passed through $.nonNullString before it is set.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Homework;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.util.$;

public class UnfinishHomeworkItem extends BaseItem {

    private final Teaching mTeaching;

    private UnfinishHomeworkItem(Teaching teaching) {
        mTeaching = teaching;
    }

    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {
        TextView titleTextView = helper.findViewById(R.id.title);
        TextView studentTextView = helper.findViewById(R.id.student_name);
        TextView subjectTextView = helper.findViewById(R.id.subject);
        TextView homeworkTextView = helper.findViewById(R.id.homework_name);
        TextView deadlineTextView = helper.findViewById(R.id.deadline);
        titleTextView.setText($.nonNullString(mTeaching.getName()));
        studentTextView.setText($.nonNullString(mTeaching.getStudentName()));
        // Subject and grade fill a single format string, each passed through nonNullString first.
        subjectTextView.setText(getSupportString(R.string.fmt_subject_grade, $.nonNullString(mTeaching.getSubject()), $.nonNullString(mTeaching.getGrade())));
        Homework homework = mTeaching.getHomework();
        // Without homework, both fields are set to empty, so a reused row does not keep the
        // previous homework's text.
        if (null != homework) {
            homeworkTextView.setText($.nonNullString(homework.getName()));
            deadlineTextView.setText($.nonNullString(homework.getEnd()));
        } else {
            homeworkTextView.setText("");
            deadlineTextView.setText("");
        }
    }

    public static UnfinishHomeworkItem createItem(Teaching teaching) {
        return new UnfinishHomeworkItem(teaching);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_unfinish_homework;
    }
}
