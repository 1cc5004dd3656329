/*
 * Callbacks through which a presenter returns unfinished homework, paged teachings, test and
 * homework results, and teaching detail to its view. Refresh and load-more carry the page and
 * total page count and fail separately. Teaching detail pairs a Teaching with a list of Chapter
 * and has its own failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.modal.TestResult;
import com.brareno.dingteach.mvp.presenter.Presenter;
import com.brareno.media.video.Chapter;

import java.util.ArrayList;
import java.util.List;

public interface TeachingView extends Presenter.View {

    void responseUnfinishHomeworks(List<Teaching> data);

    void refreshTeachings(int page, int totalPage, List<Teaching> data);

    void refreshTeachingsFailure(Throwable throwable);

    void moreTeachings(int page, int totalPage, List<Teaching> data);

    void testResult(TestResult data);

    void teachingDetail(Teaching teaching, ArrayList<Chapter> list);

    void moreTeachingsFailure(Throwable throwable);

    void teachingDetailFailure(Throwable throwable);

    void homeworkResult(TestResult data);
}
