/*
 * Callbacks through which a presenter fills a message center with system messages, question
 * searches, a failure paper and paper scores.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.FailurePaper;
import com.brareno.dingteach.mvp.modal.PaperScore;
import com.brareno.dingteach.mvp.modal.StudentSearch;
import com.brareno.dingteach.mvp.modal.SystemMessage;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface MessageCenterView extends Presenter.View {

    void systemMessages(List<SystemMessage> data);

    void systemQuestion(List<StudentSearch> data);

    void failurePaper(FailurePaper paper);

    void paperScores(List<PaperScore> paper);

    /**
     * The begin callbacks carry no data, and paper and score loads each have their own error
     * callback.
     */
    void beginFailurePaper();

    void paperScoresError(Throwable throwable);

    void failurePaperError(Throwable throwable);

    void beginPaperScores();
}
