/*
 * Loads system messages, searches students and fetches paper failure details and paper scores for
 * a MessageCenterView. Requests run on a new thread and report on the main thread. The two list
 * requests never report an error to the view; their failures turn into empty or null lists. The
 * two paper requests first call a begin method on the view, then report either data or a dedicated
 * error callback.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.PaperScore;
import com.brareno.dingteach.mvp.modal.StudentSearch;
import com.brareno.dingteach.mvp.modal.SystemMessage;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.MessageCenterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MessageCenterPresenter extends Presenter<MessageCenterView> {

    /**
     * Set by the constructor and used by every request except studentSearch, which reads the
     * UserManager token instead.
     */
    private final String mToken;

    public MessageCenterPresenter(MessageCenterView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * An unsuccessful result and null data both yield an empty list, while a request error yields
     * null. The view can therefore tell a failed request (null) from an empty answer.
     */
    public void getSystemMessage() {
        Server.getApi().getSystemMessage(mToken)
                .map(result -> {
                    if (result.isSuccessful()) {
                        if (result.getData() != null) {
                            return result.getData();
                        }
                    }
                    return new ArrayList<SystemMessage>();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(MessageCenterView::systemMessages),
                        viewConsumer((view, t) -> view.systemMessages(null)));
    }

    /**
     * Here an unsuccessful result and a request error both end as an empty list, so the view sees
     * no difference between no matches and a failure.
     */
    public void studentSearch(String key) {
        Server.getApi().studentSearch(UserManager.getInstance().getToken(), key)
                .map(result -> {
                    if (result.isSuccessful()) {
                        if (result.getData() != null) {
                            return result.getData();
                        }
                    }
                    return new ArrayList<StudentSearch>();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(MessageCenterView::systemQuestion),
                        viewConsumer((view, t) -> view.systemQuestion(new ArrayList<StudentSearch>())));
    }

    public void getFailurePaper(String paperId) {
        // Runs before the request is made, so this callback always comes before failurePaper or
        // failurePaperError.
        getView().beginFailurePaper();
        Server.getApi().getFailurePaper(mToken, paperId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(MessageCenterView::failurePaper),
                        viewConsumer(MessageCenterView::failurePaperError));
    }

    public void getPaperScores(String paperId) {
        // Same order as getFailurePaper: beginPaperScores comes first, then paperScores or
        // paperScoresError.
        getView().beginPaperScores();
        Server.getApi().getPaperScores(mToken, paperId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        // Null score data becomes an empty list, so a successful answer without
                        // scores is not reported through paperScoresError.
                        if (result.getData() == null) {
                            return new ArrayList<PaperScore>();
                        } else {
                            return result.getData();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer(MessageCenterView::paperScores),
                        viewConsumer(MessageCenterView::paperScoresError));
    }
}
