/*
 * Fetches revise data as a JSON string, parses it into a map of Revised entries and caches that
 * map in UserManager. Two Observables share the one request. The User-based one swallows every
 * failure and hands back the same User, so a login chain can continue. The map-based one emits the
 * parsed map and reports server or network errors to its subscriber. Both run the request on a new
 * thread and call the emitter from the Android main thread.
 */
package com.brareno.dingteach.mvp.presenter.helper;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public final class RevisedHelper {

    /**
     * One Gson instance, reused by both subscribers for parsing.
     */
    private static final Gson sGson = new Gson();

    public static Observable<User> getRevised(User user, String authorization) {
        return Observable.create(new RevisedSubscribe(user, authorization));
    }

    public static Observable<Map<String, Revised>> getRevised(String authorization) {
        return Observable.create(new RevisedSubscribe2(authorization));
    }

    private static class RevisedSubscribe implements ObservableOnSubscribe<User> {

        private final User mUser;
        private final String mToken;

        RevisedSubscribe(User user, String authorization) {
            mUser = user;
            mToken = authorization;
        }

        @Override
        public void subscribe(ObservableEmitter<User> emitter) throws Exception {
            Server.getApi()
                    .getRevisedData(mToken)
                    .map(result -> {
                        // Only a successful result touches the cache; a failed one keeps whatever
                        // revise data was stored before. Null or empty data clears the cache to
                        // null. JSON that fails to parse also stores null, because map is then
                        // never assigned.
                        if (result.isSuccessful()) {
                            RevisedMap map = null;
                            if (result.getData() != null && !result.getData().isEmpty()) {
                                try {
                                    map = sGson.fromJson(result.getData(), RevisedMap.class);
                                } catch (Exception ignored) {
                                }

                                UserManager.getInstance().setReviseData(map);
                            }else {
                                UserManager.getInstance().setReviseData(null);
                            }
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

    private static class RevisedSubscribe2 implements ObservableOnSubscribe<Map<String, Revised>> {

        private final String mToken;

        RevisedSubscribe2(String authorization) {
            mToken = authorization;
        }

        @Override
        public void subscribe(ObservableEmitter<Map<String, Revised>> emitter) throws Exception {
            Server.getApi()
                    .getRevisedData(mToken)
                    .map(result -> {
                        // Unlike the User-based path, a failed result becomes an ApiError that
                        // reaches the subscriber's onError.
                        if (!result.isSuccessful()) {
                            throw ApiError.fromResult(result);
                        }

                        // Starts as an empty map, so null or empty data, or JSON that fails to
                        // parse, still caches and emits an empty map rather than null. For
                        // example, data "" yields {}.
                        RevisedMap map = new RevisedMap();
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            try {
                                map = sGson.fromJson(result.getData(), RevisedMap.class);
                            } catch (Exception ignored) {
                            }
                        }

                        UserManager.getInstance().setReviseData(map);
                        return map;
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(emitter::onNext, emitter::onError, emitter::onComplete);
        }
    }

    /**
     * A concrete subclass lets Gson read the HashMap's generic arguments from the superclass and
     * build Revised values, which a raw HashMap.class would not provide.
     */
    private static class RevisedMap extends HashMap<String, Revised> {}
}
