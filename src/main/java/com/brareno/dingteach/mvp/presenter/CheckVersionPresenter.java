package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.CheckVersionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckVersionPresenter extends Presenter<CheckVersionView> {

    public CheckVersionPresenter(CheckVersionView view) {
        super(view);
    }

    /**
     * The view gets the offered Version, or null when there is none. A failed result or a network
     * error also answers null, so the caller carries on as if the app were up to date.
     */
    public void checkVersion(String version) {
        Server.getApi().checkAppVersion(version)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.newAppVersion(result.isSuccessful() ? result.getData() : null)),
                        viewConsumer((view, e) -> view.newAppVersion(null)));
    }
}
