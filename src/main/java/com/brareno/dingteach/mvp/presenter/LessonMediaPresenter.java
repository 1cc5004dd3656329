/*
 * Looks up media for lesson points and prepared questions, binds chosen media to a prepared
 * lesson, and asks for unfinished plans. Each is one request that reports to a LessonMediaView.
 * Requests carry the UserManager token, run on a new thread and deliver on the main thread. Every
 * method sends its errors to responseFailure.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.LessonMediaView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LessonMediaPresenter extends Presenter<LessonMediaView> {

    public LessonMediaPresenter(LessonMediaView view) {
        super(view);
    }

    public void findByPoint(String pointId) {
        // Unlike the two prepare lookups below, this one reports to responseLessonMedia rather
        // than responseLessonBindMedia. A null payload would arrive as an error, since RxJava 2
        // rejects null items.
        Server.getApi().findByPoint(UserManager.getInstance().getToken(), pointId, "desc")
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonMediaView::responseLessonMedia),
                        viewConsumer(LessonMediaView::responseFailure));
    }

    public void findByPrepareQuestion(String prepareId, String questionId) {
        Server.getApi().findByPrepareQuestion(UserManager.getInstance().getToken(), prepareId, questionId)
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonMediaView::responseLessonBindMedia),
                        viewConsumer(LessonMediaView::responseFailure));
    }

    /**
     * Differs from findByPrepareQuestion only in sending a point id instead of a question id; both
     * report to responseLessonBindMedia.
     */
    public void findByPreparePoint(String prepareId, String pointId) {
        Server.getApi().findByPreparePoint(UserManager.getInstance().getToken(), prepareId, pointId)
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonMediaView::responseLessonBindMedia),
                        viewConsumer(LessonMediaView::responseFailure));
    }

    /**
     * Both media ids go out in one call. The view learns only whether it worked, because the
     * success consumer ignores the emitted Result and calls responseLessonBind().
     */
    public void bind(String prepareId, String pointId, String byPointMediaId, String byPrepareQuestionMediaId) {
        Server.getApi().bind(UserManager.getInstance().getToken(), prepareId, pointId, byPointMediaId, byPrepareQuestionMediaId)
                .map(result -> {
                    // Unsuccessful results become ApiError, so they reach responseFailure instead
                    // of the bind callback.
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((view, t) -> view.responseLessonBind()),
                        viewConsumer(LessonMediaView::responseFailure));
    }

    /**
     * Unlike the other methods here, this one unwraps through defaultHandMap and hands the data to
     * unfinishPlans.
     */
    public void continuePrepare(String studentId) {
        Server.getApi().continuePrepare(UserManager.getInstance().getToken(), studentId)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(LessonMediaView::unfinishPlans),
                        viewConsumer(LessonMediaView::responseFailure));
    }
}
