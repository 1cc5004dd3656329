/*
 * Loads lesson data for a LessonView: lesson info, the count of unfinished items, per-lesson
 * counts, book directories for a semester, and a knowledge structure. Every method follows the
 * same shape. It sends a request with the UserManager token, and its map turns an unsuccessful
 * Result into ApiError or otherwise emits the data. The request runs on a new thread and the
 * result is delivered on the main thread. Each success has its own view callback, while all errors
 * share responseFailure. Only getDirs replaces null data with an empty list; in the others a null
 * payload becomes an error, since RxJava 2 rejects null items.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.LessonView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LessonPresenter extends Presenter<LessonView> {

    public LessonPresenter(LessonView view) {
        super(view);
    }

    public void select() {
        Server.getApi().select(UserManager.getInstance().getToken())
                .map(result -> {
                    // Throwing inside map turns the result into an error signal, so
                    // responseLessonInfo is called only with data from a successful result.
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonView::responseLessonInfo),
                        viewConsumer(LessonView::responseFailure));
    }

    public void incompleteCount() {
        Server.getApi().incompleteCount(UserManager.getInstance().getToken())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonView::responseUnfinish),
                        viewConsumer(LessonView::responseFailure));
    }

    public void count(Lesson lesson) {
        // Student and subject ids are read from the lesson when the call is made; no other lesson
        // field is sent.
        Server.getApi().count(UserManager.getInstance().getToken(), lesson.getStudentId(), lesson.getSubjectId())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonView::responseLessonCount),
                        viewConsumer(LessonView::responseFailure));
    }

    /**
     * The semester is sent as an int along with the subject and student ids. A directory answer
     * without data reaches responseLessonBook as an empty list rather than as a failure.
     */
    public void getDirs(int semester, String subjectId, String studentId) {
        Server.getApi().getDirs(UserManager.getInstance().getToken(), semester, subjectId, studentId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        if (result.getData() == null) {
                            return new ArrayList<LessonBook>();
                        }
                        return result.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonView::responseLessonBook),
                        viewConsumer(LessonView::responseFailure));
    }

    /**
     * The id is passed straight to the API, and a successful answer goes to
     * responseLessonBookDetail.
     */
    public void getKnowledgeStruct(String id) {
        Server.getApi().getKnowledgeStruct(UserManager.getInstance().getToken(), id)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonView::responseLessonBookDetail),
                        viewConsumer(LessonView::responseFailure));
    }
}
