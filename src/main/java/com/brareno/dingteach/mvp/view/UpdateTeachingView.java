/*
 * Delivers the start id and parameter string after a teaching update, or the Throwable on failure.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface UpdateTeachingView extends Presenter.View {

    void responseUpdateTeaching(long startId, String param);

    void responseUpdateTeachingFailure(Throwable throwable);
}
