/*
 * Success and failure callbacks for the eye request; the success callback carries no data.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface EyeView extends Presenter.View {

    void responseEye();

    void responseFailure(Throwable throwable);
}
