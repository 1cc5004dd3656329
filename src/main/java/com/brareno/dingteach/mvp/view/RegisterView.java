/*
 * Registration callbacks: a phone-code description string, the registered User, or the Throwable.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.presenter.Presenter;

public interface RegisterView extends Presenter.View {

    void phoneCode(String desc);

    void responseSuccess(User user);

    void responseFailure(Throwable throwable);
}
