/*
 * Receives the map of Revised entries keyed by String, or the Throwable when the request fails.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.Map;

public interface RevisedView extends Presenter.View {

    void responseRevised(Map<String, Revised> revised);

    void responseRevisedFailure(Throwable throwable);
}
