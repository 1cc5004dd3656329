package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.LogoutView;

import io.reactivex.schedulers.Schedulers;

/**
 * Tells the server the session ends. Fire-and-forget: the caller logs out locally at once, so the
 * result and errors are ignored.
 */
public class LogoutPresenter extends Presenter<LogoutView> {

    private final String mToken;

    public LogoutPresenter(LogoutView view, String token) {
        super(view);
        mToken = token;
    }

    public void logout() {
        Server.getApi().logout(mToken)
                .subscribeOn(Schedulers.newThread())
                .subscribe(it -> { }, err -> { });
    }
}
