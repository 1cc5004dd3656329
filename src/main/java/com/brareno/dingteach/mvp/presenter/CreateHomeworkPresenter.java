/*
 * Publishes homework with the token given at construction, running the request on a new thread and
 * reporting to the view on the main thread. An unsuccessful reply is turned into an ApiError, so
 * it reaches responseCreateHomeworkError along with network errors.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.CreateHomeworkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CreateHomeworkPresenter extends Presenter<CreateHomeworkView> {

    /**
     * Taken from the constructor rather than read from UserManager, so every request of this
     * presenter uses the token it was built with.
     */
    private final String mToken;

    public CreateHomeworkPresenter(CreateHomeworkView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * Publishes homework for the teaching's class. notifyParent goes out as "notice" 1 or 0;
     * questions is the JSON text of the chosen questions.
     */
    public void createHomework(Teaching teaching, String name, String begin, String end,
                               boolean notifyParent, String questions) {
        // Only the teaching's id is sent, as the class the homework belongs to; begin and end go
        // out as the text given, and the boolean becomes the integer 1 or 0.
        Server.getApi().createHomework(mToken, name, teaching.getId(), begin, end, notifyParent ? 1 : 0, questions)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseCreateHomework()),
                        viewConsumer(CreateHomeworkView::responseCreateHomeworkError));
    }
}
