/*
 * Callbacks that return paper lists, unfinished papers, a record Result and a single Paper to the
 * view, with one shared failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.ArrayList;

public interface PaperView extends Presenter.View {

    void responseListPaper(ArrayList<Paper> arrayList, String data);

    void responseUnfinishPaper(ArrayList<Paper> data);

    void responseIsRecord(Result result);

    void responsePaper(Paper data);

    void responseFailure(Throwable throwable);
}
