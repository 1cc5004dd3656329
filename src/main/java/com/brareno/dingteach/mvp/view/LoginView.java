/*
 * Login callbacks: the logged-in User on success, the Throwable on failure, and a requested
 * VerificationCode.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.modal.VerificationCode;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface LoginView extends Presenter.View {

    void responseLoginSuccess(User data);

    void responseLoginFailure(Throwable throwable);

    void verificationCode(VerificationCode code);
}
