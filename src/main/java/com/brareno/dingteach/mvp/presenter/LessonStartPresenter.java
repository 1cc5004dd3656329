/*
 * Drives the start of a lesson for a LessonStartView. It loads the knowledge points of a chapter,
 * fetches resource addresses, and saves or deletes a lesson plan. Each request sends the
 * UserManager token, runs on a new thread and reports on the main thread, and all failures go to
 * responseFailure. savePlan and delPlan both emit the list position they were given, so
 * responseLessonReady tells the view which row the finished call belongs to.
 */
package com.brareno.dingteach.mvp.presenter;

import android.text.TextUtils;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.LessonStartView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LessonStartPresenter extends Presenter<LessonStartView> {

    public LessonStartPresenter(LessonStartView view) {
        super(view);
    }

    /**
     * chapterId is an int while bookId is a string. Null point data becomes an empty list, so the
     * view receives an empty list instead of an error.
     */
    public void getPoints(String bookId, int chapterId) {
        Server.getApi().getPoints(UserManager.getInstance().getToken(), bookId, chapterId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        if (result.getData() == null) {
                            return new ArrayList<LessonBookPoint>();
                        }
                        return result.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonStartView::responseLessonPoint),
                        viewConsumer(LessonStartView::responseFailure));
    }

    /**
     * isLesson is not sent to the server. It is captured by the lambda and handed back with the
     * address, so the view knows which kind of request answered.
     */
    public void getResourceUrl(String prepareId, String studentId, String subjectId, String matchFlag, boolean isLesson) {
        Server.getApi().getResourceUrl(UserManager.getInstance().getToken(), prepareId, studentId, subjectId, matchFlag)
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((view, url) -> view.responseLessonUrl(url, isLesson)),
                        viewConsumer(LessonStartView::responseFailure));
    }

    /**
     * The address from this request is always reported with isLesson set to true.
     */
    public void getSelectUrl() {
        Server.getApi().getSelectUrl(UserManager.getInstance().getToken())
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((view, url) -> view.responseLessonUrl(url, true)),
                        viewConsumer(LessonStartView::responseFailure));
    }

    /**
     * Most fields come from the lesson, but pointId and prepareId come from the arguments and are
     * sent after lesson.getPrepareId(). The position is sent as text, so position 3 goes out as
     * "3".
     */
    public void savePlan(Lesson lesson, int position, String pointId, String prepareId) {
        Server.getApi().savePlan(
                UserManager.getInstance().getToken(),
                lesson.getPrepareId(),
                lesson.getSubjectId(),
                lesson.getLessonName(),
                lesson.getLessonTime(),
                lesson.getLessonStartTime(),
                lesson.getStudentId(),
                String.valueOf(position),
                lesson.getLessonType(),
                pointId,
                prepareId
        ).map(result -> {
            if (!result.isSuccessful()) {
                throw ApiError.fromResult(result);
            }
            // Emits the caller's position rather than anything from the response. For example,
            // savePlan(lesson, 3, ...) ends with responseLessonReady(3).
            return position;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonStartView::responseLessonReady),
                        viewConsumer(LessonStartView::responseFailure));
    }

    public void delPlan(Lesson lesson, int position) {
        // Without a prepare id the method returns before any request, and the view receives no
        // callback at all.
        if (TextUtils.isEmpty(lesson.getPrepareId())) {
            return;
        }
        Server.getApi().delPlan(UserManager.getInstance().getToken(), lesson.getPrepareId())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return position;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonStartView::responseLessonReady),
                        viewConsumer(LessonStartView::responseFailure));
    }
}
