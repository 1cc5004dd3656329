package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.presenter.helper.RevisedHelper;
import com.brareno.dingteach.mvp.view.RevisedView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RevisedPresenter extends Presenter<RevisedView> {

    private final String mToken;

    public RevisedPresenter(RevisedView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * A refused setRevisedData fails. Otherwise its result is discarded: the revised data is
     * fetched again with the same token, and that is what the view receives.
     */
    public void setRevised(String phoneCode) {
        Server.getApi().setRevisedData(mToken, phoneCode)
                .flatMap(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return RevisedHelper.getRevised(mToken);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(RevisedView::responseRevised),
                        this.viewConsumer(RevisedView::responseRevisedFailure));
    }

}
