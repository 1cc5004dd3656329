/*
 * Fetches all reason entries and passes them to a ReasonView, sending failures to its failure
 * callback.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Reason;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.ReasonView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ReasonPresenter extends Presenter<ReasonView> {

    public ReasonPresenter(ReasonView view) {
        super(view);
    }

    public void reasonType() {
        Server.getApi().getReasonAll()
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    // Null data becomes an empty list because RxJava 2 does not allow map to emit
                    // null. The view then gets success with no entries instead of failure.
                    return result.getData() == null ? new ArrayList<Reason>() : result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(ReasonView::success), this.viewConsumer(ReasonView::failure));
    }

}
