/*
 * Delivers a share URL with its type and position, or the Throwable on failure.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.presenter.Presenter;

public interface TeachingShareView extends Presenter.View {

    void responseShareUrl(String url, String type, int position);

    void responseShareUrlFailure(Throwable throwable);
}
