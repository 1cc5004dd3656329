/*
 * Callbacks for starting a lesson: a ready status as an int, the book points, and a lesson URL
 * with a push flag, plus one failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface LessonStartView extends Presenter.View {

    void responseLessonReady(int status);

    void responseLessonPoint(List<LessonBookPoint> data);

    void responseLessonUrl(String url, boolean push);

    void responseFailure(Throwable throwable);
}
