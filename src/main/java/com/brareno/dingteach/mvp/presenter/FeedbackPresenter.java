/*
 * Sends a feedback message with the token given at construction. The request runs on a new thread,
 * and on the main thread the view hears feedbackSuccess, or feedbackFailure for a network error or
 * an unsuccessful reply turned into an ApiError.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.FeedbackView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedbackPresenter extends Presenter<FeedbackView> {

    private final String mToken;

    public FeedbackPresenter(FeedbackView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * name, phone and content go to the server as given, with no check made here.
     */
    public void feedback(String name, String phone, String content) {
        Server.getApi().feedback(mToken, name, phone, content)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.feedbackSuccess()),
                        viewConsumer(FeedbackView::feedbackFailure));
    }
}
