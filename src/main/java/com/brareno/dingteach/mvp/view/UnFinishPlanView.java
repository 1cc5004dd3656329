/*
 * Callbacks for unfinished plans: refreshed and further pages of TeachingPlan with the page and
 * total page count, UnfinishLesson data and a LessonDetail, with all failures going to
 * responseFailure.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface UnFinishPlanView extends Presenter.View {

    void refreshPlans(int page, int totalPage, List<TeachingPlan> data);

    void morePlans(int page, int totalPage, List<TeachingPlan> data);

    void unfinishPlans(UnfinishLesson data);

    void lssonDetail(LessonDetail data);

    void responseFailure(Throwable throwable);
}
