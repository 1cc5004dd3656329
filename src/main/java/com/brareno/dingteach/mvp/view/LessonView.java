/*
 * Callbacks through which a presenter returns lesson books, lesson info, book detail, counts and
 * unfinished data to its view, with a single failure callback.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonCount;
import com.brareno.dingteach.mvp.modal.LessonInfo;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface LessonView extends Presenter.View {

    void responseLessonBook(List<LessonBook> data);

    void responseLessonInfo(LessonInfo data);

    void responseLessonBookDetail(LessonBookDetail data);

    /**
     * The unfinished data arrives as a raw String.
     */
    void responseUnfinish(String data);

    void responseLessonCount(LessonCount data);

    void responseFailure(Throwable throwable);
}
