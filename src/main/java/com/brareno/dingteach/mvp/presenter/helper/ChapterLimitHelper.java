/*
 * Wraps a chapter-limit request as an Observable that stores the fetched limit in UserManager and
 * then passes the given User on unchanged. The request runs on a new thread, and the emitter is
 * called from the Android main thread. Failures are swallowed: whatever happens, the subscriber
 * gets the same User followed by completion, so the call can sit inside a login chain without
 * ending it.
 */
package com.brareno.dingteach.mvp.presenter.helper;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.Server;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ChapterLimitHelper {

    public static Observable<User> getChapterLimit(User user, String authorization) {
        return Observable.create(new ChapterLimitSubscribe(user, authorization));
    }

    private static class ChapterLimitSubscribe implements ObservableOnSubscribe<User> {

        private final User mUser;
        private final String mToken;

        ChapterLimitSubscribe(User user, String authorization) {
            mUser = user;
            mToken = authorization;
        }

        @Override
        public void subscribe(ObservableEmitter<User> emitter) throws Exception {
            Server.getApi()
                    .getChapterLimit(mToken)
                    .map(result -> {
                        // An unsuccessful result leaves the stored chapter limit as it was, but
                        // the User is still emitted below.
                        if (result.isSuccessful()) {
                            UserManager.getInstance().setChapterLimit(result.getData());
                        }
                        return result;
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> emitter.onNext(mUser), throwable -> {
                        emitter.onNext(mUser);
                        emitter.onComplete();
                    }, emitter::onComplete);
        }
    }
}
