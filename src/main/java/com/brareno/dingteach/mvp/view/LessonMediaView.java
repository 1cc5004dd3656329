/*
 * Callbacks through which a presenter returns lesson media, binding outcomes and unfinished plans
 * to its view, with one shared failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.ArrayList;

public interface LessonMediaView extends Presenter.View {

    /**
     * Overloaded: this form takes only the media list, and the next takes the whole LessonMedia.
     */
    void responseLessonMedia(ArrayList<LessonMedia.MediasBean> list);

    void responseLessonMedia(LessonMedia data);

    void responseLessonBindMedia(ArrayList<LessonMedia.MediasBean> data);

    void responseLessonBind();

    void responseFailure(Throwable throwable);

    void unfinishPlans(UnfinishLesson data);
}
