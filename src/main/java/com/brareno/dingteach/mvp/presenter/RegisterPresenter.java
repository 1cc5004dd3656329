/*
 * Handles phone-code requests, teaching-subject setup and registration for a RegisterView.
 * register chains the registration result's user through the chapter-limit, revised-data and IM
 * login helpers, each via flatMap. A failure at any step ends the chain and reaches
 * responseFailure, and only the value from IMLoginHelper.login reaches responseSuccess. All work
 * runs on a new thread and results come back on the main thread.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.presenter.helper.ChapterLimitHelper;
import com.brareno.dingteach.mvp.presenter.helper.IMLoginHelper;
import com.brareno.dingteach.mvp.presenter.helper.RevisedHelper;
import com.brareno.dingteach.mvp.view.RegisterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册
 */
public class RegisterPresenter extends Presenter<RegisterView> {


    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    /**
     * Only getData is taken here and the result's success flag is not consulted. A null data value
     * ends in responseFailure because map may not emit null.
     */
    public void phoneCode(String phone) {
        Server.getApi().phoneCode(phone)
                .map(Result::getData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(RegisterView::phoneCode), this.viewConsumer(RegisterView::responseFailure));
    }

    /**
     * The stored user token goes first and the token argument third, in the order the API takes
     * them.
     */
    public void setTeach(String teachIds, String token) {
        Server.getApi().setTeach(UserManager.getInstance().getToken(), teachIds, token)
                .map(Result::getData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(RegisterView::responseSuccess), this.viewConsumer(RegisterView::responseFailure));
    }

    public void register(String phone, String schoolId, String code, String password) {
        // The API receives phone, password, code and schoolId, an order different from this
        // method's parameters.
        Server.getApi().register(phone, password, code, schoolId)
                .map(result -> {
                    if (!result.isSuccessful()){
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .flatMap(u -> ChapterLimitHelper.getChapterLimit(u, u.getToken()))
                .flatMap(u -> RevisedHelper.getRevised(u, u.getToken()))
                .flatMap(IMLoginHelper::login)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(RegisterView::responseSuccess), this.viewConsumer(RegisterView::responseFailure));
    }
}
