/*
 * Callbacks for a password change: its success or failure, plus delivery of a requested
 * VerificationCode.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.VerificationCode;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface AlterPasswordView extends Presenter.View {

    void alterPasswordSuccess();

    void alterPasswordFailure(Throwable throwable);

    void verificationCode(VerificationCode code);
}
