/*
 * Checks a stored token at launch by loading the user with it and then running the chapter limit,
 * revised and IM login steps in order. Each flatMap receives the value emitted by the step before
 * it. The chain runs on a new thread and reports on the main thread. On success the view receives
 * the final user together with the token passed in.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.presenter.helper.ChapterLimitHelper;
import com.brareno.dingteach.mvp.presenter.helper.IMLoginHelper;
import com.brareno.dingteach.mvp.presenter.helper.RevisedHelper;
import com.brareno.dingteach.mvp.view.LauncherView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LauncherPresenter extends Presenter<LauncherView> {

    public LauncherPresenter(LauncherView view) {
        super(view);
    }

    /**
     * An error in any step stops the remaining steps and goes straight to the error consumer
     * below; the same token is passed to each helper.
     */
    public void checkToken(String token) {
        Server.getApi().getInfo(token)
                .map(defaultHandMap())
                .flatMap(user -> ChapterLimitHelper.getChapterLimit(user, token))
                .flatMap(user -> RevisedHelper.getRevised(user, token))
                .flatMap(IMLoginHelper::login)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, user) -> view.responseCheckTokenSuccess(user, token)), viewConsumer((view, e) -> {
                    // Only API and IM login errors reject the token; other errors let it through without a user
                    if (e instanceof ApiError || e instanceof IMLoginHelper.IMLoginThrowable) {
                        view.responseCheckTokenFailure(e);
                    } else {
                        view.responseCheckTokenSuccess(null, token);
                    }
                }));
    }
}
