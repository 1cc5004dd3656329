package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.AlterPasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AlterPasswordPresenter extends Presenter<AlterPasswordView> {

    private final String mToken;

    public AlterPasswordPresenter(AlterPasswordView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * The view has no failure callback for the code, so a failed request leaves the old image;
     * the user can ask again.
     */
    public void getVerificationCode() {
        Server.getApi().getVerificationCode()
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(AlterPasswordView::verificationCode), e -> { });
    }

    /**
     * The passwords arrive encrypted. captchaToken is the token of the code the user typed.
     */
    public void alterPassword(String oldPassword, String newPassword, String code, String captchaToken) {
        Server.getApi().changePassword(mToken, oldPassword, newPassword, code, captchaToken)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.alterPasswordSuccess()),
                        viewConsumer(AlterPasswordView::alterPasswordFailure));
    }
}
