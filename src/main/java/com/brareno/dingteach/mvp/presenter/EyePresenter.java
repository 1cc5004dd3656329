/*
 * Saves eye data of the user: a vision result for one eye, or the eye-care study and rest times.
 * Both public methods build an Observable with the token from UserManager and hand it to save,
 * which turns an unsuccessful reply into an ApiError and reports responseEye or responseFailure to
 * the view on the main thread.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.EyeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EyePresenter extends Presenter<EyeView> {

    public EyePresenter(EyeView view) {
        super(view);
    }

    /**
     * Saves an eye-test result, e.g. "4.8", for the right or the left eye.
     */
    public void saveEye(String vision, boolean right) {
        String token = UserManager.getInstance().getToken();
        // Both calls only build an Observable; just the one chosen by right is handed to save and
        // subscribed, so only that request is sent.
        save(right ? Server.getApi().rightEye(token, vision) : Server.getApi().leftEye(token, vision));
    }

    /**
     * Saves the eye-care times in minutes: the study time before a rest, and the rest time.
     */
    public void eyeCare(String studyTime, String restTime) {
        save(Server.getApi().eyeCare(UserManager.getInstance().getToken(), studyTime, restTime));
    }

    /**
     * Takes the raw Result type, so the payload is never read; the request is sent only when
     * subscribe runs here.
     */
    private void save(Observable<Result> observable) {
        observable
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseEye()),
                        viewConsumer(EyeView::responseFailure));
    }
}
