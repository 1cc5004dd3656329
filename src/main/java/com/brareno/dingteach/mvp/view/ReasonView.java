/*
 * Delivers a list of Reason entries on success, or the Throwable on failure.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Reason;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.ArrayList;

public interface ReasonView extends Presenter.View {

    void success(ArrayList<Reason> arrayList);

    void failure(Throwable throwable);
}
