/*
 * Success and failure callbacks for sending feedback; the success callback carries no data.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface FeedbackView extends Presenter.View {

    void feedbackSuccess();

    void feedbackFailure(Throwable throwable);
}
