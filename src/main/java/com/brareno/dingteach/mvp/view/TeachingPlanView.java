/*
 * Callbacks through which a presenter returns paged teaching plans, a lesson detail and test
 * records to its view. Refresh and load-more each carry the page and total page count and have
 * separate failure callbacks. A test record pairs a TeachingPlan with a list of Chapter.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.presenter.Presenter;
import com.brareno.media.video.Chapter;

import java.util.ArrayList;
import java.util.List;

public interface TeachingPlanView extends Presenter.View {

    void refreshTeachingPlans(int page, int totalPage, List<TeachingPlan> data);

    void refreshTeachingPlansFailure(Throwable throwable);

    void moreTeachingPlans(int page, int totalPage, List<TeachingPlan> data);

    void lessonDetail(LessonDetail data);

    void responseTestRecord(TeachingPlan teaching, ArrayList<Chapter> list);

    void moreTeachingPlansFailure(Throwable throwable);

    void responseTestRecordFailure(Throwable throwable);
}
