/*
 * Result of a token check: on success the view gets the User together with the token string,
 * otherwise the Throwable.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface LauncherView extends Presenter.View {

    void responseCheckTokenSuccess(User user, String token);

    void responseCheckTokenFailure(Throwable throwable);
}
