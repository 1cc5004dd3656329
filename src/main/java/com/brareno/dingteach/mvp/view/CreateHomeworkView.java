/*
 * Success and failure callbacks for creating homework; the success callback carries no data.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface CreateHomeworkView extends Presenter.View {

    void responseCreateHomework();

    void responseCreateHomeworkError(Throwable throwable);
}
