/*
 * Pages through unfinished plans ten at a time, resumes preparation of a plan, and loads a plan's
 * lesson detail for UnFinishPlanView. Unlike the other list presenters it keeps no token field and
 * reads the token from UserManager on each request. refresh sets mCurrentIndex to 1 and each page
 * that arrives increments it, so loadMore asks for the next page. Failures from every request go
 * to the single responseFailure callback.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.UnFinishPlanView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnFinishPlanPresenter extends Presenter<UnFinishPlanView> {
    /**
     * Page to request next. refresh sets it to 1, each received page moves it up by one (1 to 2 to
     * 3), and a failure leaves it so that loadMore retries that page.
     */
    private int mCurrentIndex;

    public UnFinishPlanPresenter(UnFinishPlanView view) {
        super(view);
    }

    public void refresh() {
        mCurrentIndex = 1;//初始值
        // The filters come from UserManager slots 0 to 3 with the flag true, the same slots
        // TeachingPlanPresenter reads, followed by a fixed "0" argument.
        Server.getApi().unFinishPlans(UserManager.getInstance().getToken(),
                mCurrentIndex, 10,
                UserManager.getInstance().getFilter(true, 0),
                UserManager.getInstance().getFilter(true, 1),
                UserManager.getInstance().getFilter(true, 2),
                UserManager.getInstance().getFilter(true, 3),
                "0")
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.refreshPlans(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(UnFinishPlanView::responseFailure));
    }

    public void loadMore() {
        // Sends the same arguments as refresh except the page, which is whatever mCurrentIndex
        // holds. Called before any refresh, it sends 0, the default value of an int field.
        Server.getApi().unFinishPlans(UserManager.getInstance().getToken(),
                mCurrentIndex, 10,
                UserManager.getInstance().getFilter(true, 0),
                UserManager.getInstance().getFilter(true, 1),
                UserManager.getInstance().getFilter(true, 2),
                UserManager.getInstance().getFilter(true, 3),
                "0").map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.morePlans(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(UnFinishPlanView::responseFailure));
    }

    public void continuePrepare(String alreadyId) {
        // After defaultHandMap, the server result goes to unfinishPlans as it is.
        Server.getApi().continuePrepare(UserManager.getInstance().getToken(), alreadyId)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(UnFinishPlanView::unfinishPlans),
                        viewConsumer(UnFinishPlanView::responseFailure));
    }

    public void details(TeachingPlan plan) {
        Server.getApi().details(UserManager.getInstance().getToken(), String.valueOf(plan.getId()))
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    LessonDetail detail = result.getData();

                    // Adds the plan's student name to the detail's prepare section. A null data or
                    // prepare throws inside map, and responseFailure receives that exception.
                    LessonDetail.PrepareBean prepare = detail.getPrepare();
                    prepare.setStudentName(plan.getStudentName());
                    detail.setPrepare(prepare);

                    return detail;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(UnFinishPlanView::lssonDetail),
                        viewConsumer(UnFinishPlanView::responseFailure));
    }
}
