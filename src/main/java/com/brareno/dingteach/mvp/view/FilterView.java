/*
 * Callbacks that deliver a Filter and two lists of Filter.Entity to a view, with a single failure
 * callback that takes the Throwable.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.ArrayList;

public interface FilterView extends Presenter.View {

    void responseFilter(Filter filter);

    void responseUser(ArrayList<Filter.Entity> entities);

    void responseResult(ArrayList<Filter.Entity> entities);

    void responseFilterFailure(Throwable throwable);
}
