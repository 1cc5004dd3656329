/*
 * Delivers a lesson URL string to the view, or the Throwable on failure.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface LessonLikeView extends Presenter.View {

    void responseLessonUrl(String data);

    void responseFailure(Throwable throwable);
}
