/*
 * Sends edited content for a teaching and reports to UpdateTeachingView, on the Android main
 * thread, whether the server accepted it.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.UpdateTeachingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateTeachingPresenter extends Presenter<UpdateTeachingView> {

    private final String mToken;

    public UpdateTeachingPresenter(UpdateTeachingView view, String token) {
        super(view);
        mToken = token;
    }

    public void updateTeaching(long teachingId, String content) {
        Server.getApi().updateTeachingDetails(mToken, teachingId, content)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    // The view receives the content that was sent, not anything from the response,
                    // together with the teaching id. An unsuccessful result becomes an ApiError
                    // and goes to responseUpdateTeachingFailure.
                    return content;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, s) -> view.responseUpdateTeaching(teachingId, s)),
                        viewConsumer(UpdateTeachingView::responseUpdateTeachingFailure));
    }
}
