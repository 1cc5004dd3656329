/*
 * Displays a student's name, teacher and subject in a row and hands the whole student to a
 * delegate when the row is tapped. Every text goes through $.nonNullString, so null fields do not
 * reach the views. Student and delegate are fixed when createItem builds the item.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.util.$;

public class StudentItem extends BaseItem {

    private final Student mStudent;

    private final Delegate mDelegate;

    private StudentItem(Student student, Delegate delegate) {
        mStudent = student;
        mDelegate = delegate;
    }

    public static StudentItem createItem(Student student, Delegate delegate) {
        return new StudentItem(student, delegate);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView name = helper.findViewById(R.id.name);
        TextView teacher = helper.findViewById(R.id.teacher);
        TextView subject = helper.findViewById(R.id.subject);

        name.setText($.nonNullString(mStudent.getName()));
        teacher.setText($.nonNullString(mStudent.getTeacher()));
        subject.setText($.nonNullString(mStudent.getSubject()));

        // Each bind attaches this item's handler, replacing whatever listener a recycled row view
        // still carried.
        helper.getItemView().setOnClickListener(this::onClick);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_student;
    }

    private void onClick(View v) {
        // With no delegate, the tap is ignored.
        if (mDelegate != null) {
            mDelegate.onClickStudent(mStudent);
        }
    }

    public interface Delegate {

        void onClickStudent(Student student);
    }
}
