/*
 * Callbacks through which a presenter returns AI student pages, question lists and delete results
 * to its view.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.modal.AiStudent;
import com.brareno.dingteach.mvp.net.Page;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.ArrayList;

public interface AiView extends Presenter.View {

    void responseStudent(int page, Page<AiStudent> arrayList);

    void responseQuestion(ArrayList<AiQuestion> arrayList, int point);

    void responseFailure(Throwable throwable);

    /**
     * Deletion failures arrive at responseDelFailure, apart from the general responseFailure.
     */
    void responseDel(Result result, int position);

    void responseDelFailure(Throwable throwable);
}
