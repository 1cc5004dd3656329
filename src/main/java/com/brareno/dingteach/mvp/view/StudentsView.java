/*
 * Paged student callbacks: refresh and load-more each receive the page, the total page count and a
 * list of students, and each has its own failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface StudentsView extends Presenter.View {

    void responseRefreshStudents(int page, int totalPage, List<Student> data);

    void responseRefreshStudentsFailure(Throwable throwable);

    void responseMoreStudents(int page, int totalPage, List<Student> data);

    void responseMoreStudentsFailure(Throwable throwable);
}
