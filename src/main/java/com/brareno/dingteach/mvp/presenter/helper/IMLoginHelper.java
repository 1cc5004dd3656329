/*
 * Logs the given User into the JMessage instant-messaging service with the account and token it
 * carries, and exposes that login as an Observable. The login starts only when the Observable is
 * subscribed. Its callback then either emits the same User and completes, or ends the stream with
 * an expired-session ApiError.
 */
package com.brareno.dingteach.mvp.presenter.helper;

import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.ApiError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class IMLoginHelper {

    public static Observable<User> login(User user) {
        return Observable.create(new LoginImSubscribe(user));
    }

    private static class LoginImSubscribe implements ObservableOnSubscribe<User> {

        private final User mUser;

        LoginImSubscribe(User user) {
            mUser = user;
        }

        @Override
        public void subscribe(ObservableEmitter<User> emitter) throws Exception {
            JMessageClient.login(mUser.getImAccount(), mUser.getImToken(), new ImLoginCallback(mUser, emitter));
        }
    }

    private static class ImLoginCallback extends BasicCallback {

        private final User mUser;
        private final ObservableEmitter<User> mEmitter;

        private ImLoginCallback(User user, ObservableEmitter<User> emitter) {
            mUser = user;
            mEmitter = emitter;
        }

        @Override
        public void gotResult(int code, String msg) {
            // Only code 0 counts as success. Any other code, whatever its message, reaches the
            // subscriber as ApiError.expiredError(), not as the SDK's own code.
            if (code == 0) {
                Log.e("Application", "IM Login Success: " + msg);
                mEmitter.onNext(mUser);
                mEmitter.onComplete();
            }else {
                Log.e("Application", "IM Login Error: " + msg);
                mEmitter.onError(ApiError.expiredError());
            }
        }
    }

    /**
     * A Throwable that carries only a message; its package-private constructor limits creation to
     * this package.
     */
    public static class IMLoginThrowable extends Throwable {

        IMLoginThrowable(String message) {
            super(message);
        }
    }
}
