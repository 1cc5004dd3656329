/*
 * Requests two addresses for liked lessons, one for selecting and one for showing, and passes
 * either to LessonLikeView::responseLessonUrl. Both requests use the token held by UserManager.
 * Each runs on a new thread and reports on the main thread; placing subscribeOn after observeOn
 * does not change the thread the request runs on.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.LessonLikeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LessonLikePresenter extends Presenter<LessonLikeView> {

    public LessonLikePresenter(LessonLikeView view) {
        super(view);
    }

    public void getSelectCollectUrl() {
        Server.getApi().getSelectCollectUrl(UserManager.getInstance().getToken())
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonLikeView::responseLessonUrl),
                        viewConsumer(LessonLikeView::responseFailure));
    }

    public void getShowCollectUrl() {
        Server.getApi().getShowCollectUrl(UserManager.getInstance().getToken())
                .map(Result::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(LessonLikeView::responseLessonUrl),
                        viewConsumer(LessonLikeView::responseFailure));
    }
}
