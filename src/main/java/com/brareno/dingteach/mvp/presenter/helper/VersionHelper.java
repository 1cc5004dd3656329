/*
 * Checks the app version against the server and emits the resulting Version, falling back to the
 * passed-in one when the check fails. VersionManager's API version is set from the passed Version
 * as soon as the Observable is built, before any subscription. Errors never reach the subscriber:
 * either way, one Version is emitted and the stream completes.
 */
package com.brareno.dingteach.mvp.presenter.helper;

import com.brareno.dingteach.manager.VersionManager;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class VersionHelper {

    public static Observable<Version> getVersion(Version version, String ver) {
        return Observable.create(new VersionSubscribe(version, ver));
    }

    private static class VersionSubscribe implements ObservableOnSubscribe<Version> {

        /**
         * Not final, because a successful check swaps in the server's Version, which both emit
         * paths then read.
         */
        private Version mVerion;
        private final String mVer;

        VersionSubscribe(Version version, String ver) {
            mVerion = version;
            mVer = ver;

            VersionManager.getInstance().setApiVersion(version.getApiVersion());
        }

        @Override
        public void subscribe(ObservableEmitter<Version> emitter) throws Exception {
            Server.getApi()
                    .checkAppVersion(mVer)
                    .map(result -> {
                        if (!result.isSuccessful()) {
                            throw ApiError.fromResult(result);
                        }
                        // Takes the API version from the Version held before the reassignment
                        // below, so a successful check re-applies the passed value, not the
                        // server's.
                        VersionManager.getInstance().setApiVersion(mVerion.getApiVersion());

                        mVerion = result.getData();
                        return result;
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> emitter.onNext(mVerion), throwable -> {
                        emitter.onNext(mVerion);
                        emitter.onComplete();
                    }, emitter::onComplete);
        }
    }
}
