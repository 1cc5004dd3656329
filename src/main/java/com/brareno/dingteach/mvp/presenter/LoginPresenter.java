/*
 * Fetches a verification code and logs in with phone, password, key and channel. After a
 * successful login the user goes through the chapter limit, revised and IM login steps in order
 * before the view hears of success. Each Disposable field doubles as an in-flight flag. It is set
 * when a request starts and cleared in both the success and failure callbacks, so a second call
 * while one is pending is ignored.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.presenter.helper.ChapterLimitHelper;
import com.brareno.dingteach.mvp.presenter.helper.IMLoginHelper;
import com.brareno.dingteach.mvp.presenter.helper.RevisedHelper;
import com.brareno.dingteach.mvp.view.LoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends Presenter<LoginView> {

    private Disposable mGetVerificationCode;

    private Disposable mLogin;

    public LoginPresenter(LoginView view) {
        super(view);
    }

    public void getVerificationCode() {
        if (mGetVerificationCode != null) {
            return;
        }
        // On failure only the field is cleared and the view is not told; a later call can retry.
        mGetVerificationCode = Server.getApi().getVerificationCode()
                .map(Result::getData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(code -> mGetVerificationCode = null, LoginView::verificationCode),
                        consumerWrapper(e -> mGetVerificationCode = null));
    }

    /**
     * The follow-up steps take their token from the user the login returns, not from an argument.
     */
    public void login(String phone, String password, String key, String channel) {
        if (mLogin != null) {
            return;
        }
        mLogin = Server.getApi().login(phone, password, key, channel)
                .map(result -> {
                    if (result.isSuccessful()) {
                        return result.getData();
                    } else {
                        // A failed login may carry a fresh verification code
                        LoginView view = getView();
                        // This runs on the request thread, before observeOn. It calls the view
                        // only when the view is still attached and the failed result carries data.
                        if (view != null && result.getData() != null) {
                            view.verificationCode(result.getData().getVerificationCode());
                        }
                        throw ApiError.fromResult(result);
                    }
                })
                .flatMap(user -> ChapterLimitHelper.getChapterLimit(user, user.getToken()))
                .flatMap(user -> RevisedHelper.getRevised(user, user.getToken()))
                .flatMap(IMLoginHelper::login)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(user -> mLogin = null, LoginView::responseLoginSuccess),
                        viewConsumerWrapper(e -> mLogin = null, LoginView::responseLoginFailure));
    }
}
