/*
 * Sends a notify-parent request for a teaching plan on behalf of the current user, without waiting
 * for an answer. The static notifyParent lazily creates one shared instance, looks up the user in
 * UserManager and calls the instance method. That method subscribes on a new thread and ignores
 * both the result and any error, so callers get no feedback.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.Server;

import io.reactivex.schedulers.Schedulers;

public class SmsNotifyParentPresenter extends Presenter<Presenter.View> {

    /**
     * Volatile so that the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile SmsNotifyParentPresenter sPresenter;

    /**
     * Bound to DEF because no screen receives the result.
     */
    public SmsNotifyParentPresenter() {
        super(DEF);
    }

    public void notifyParent(long userId, String teachingPlanId) {
        Server.getApi().notifyParent(userId, teachingPlanId)
                .subscribeOn(Schedulers.newThread())
                .subscribe(it -> { }, err -> { });
    }

    public static void notifyParent(String teachingPlanId) {
        if (sPresenter == null) {
            synchronized (SmsNotifyParentPresenter.class) {
                if (sPresenter == null) {
                    sPresenter = new SmsNotifyParentPresenter();
                }
            }
        }

        // With no logged-in user nothing is sent, though the shared instance has already been
        // created.
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        sPresenter.notifyParent(user.getId(), teachingPlanId);
    }


}
