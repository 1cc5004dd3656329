/*
 * Fetches filter options and user lists for a filter screen and hands them to a FilterView. Each
 * public method starts one request through Server.getApi() and turns the Result into data. The
 * request runs on a new thread and the outcome is delivered on the Android main thread. Failures
 * from all four requests go to FilterView::responseFilterFailure, so that callback alone does not
 * tell the view which request failed. The token given to the constructor is sent by every request
 * except selectResultQuery.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.FilterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FilterPresenter extends Presenter<FilterView> {

    /**
     * Fixed at construction and sent by getFilter, teachAttendSelect and wordUploadUsers;
     * selectResultQuery sends no token.
     */
    private final String mToken;

    public FilterPresenter(FilterView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * The flag picks the endpoint: true asks for the teaching plan filter and false for the
     * teaching filter. Both go through defaultHandMap and end in responseFilter.
     */
    public void getFilter(boolean isTeachingPlan) {
        (isTeachingPlan ? Server.getApi().getTeachingPlanFilter(mToken) :
                Server.getApi().getTeachingFilter(mToken))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(FilterView::responseFilter),
                        viewConsumer(FilterView::responseFilterFailure));
    }

    public void selectResultQuery() {
        Server.getApi().selectResultQuery()
                .map(result -> {
                    // Throwing an ApiError inside map turns an unsuccessful result into an error
                    // signal, which skips responseResult and reaches responseFilterFailure.
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        // RxJava 2 does not let map emit null, so null data is replaced by an
                        // empty list; the view gets an empty result instead of a failure.
                        if (result.getData() == null) {
                            return new ArrayList<Filter.Entity>();
                        } else {
                            return result.getData();
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(FilterView::responseResult),
                        viewConsumer(FilterView::responseFilterFailure));
    }

    /**
     * Unwraps the result the same way as selectResultQuery but sends the token and class id;
     * success also goes to responseResult.
     */
    public void teachAttendSelect(String classId) {
        Server.getApi().teachAttendSelect(mToken, classId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        if (result.getData() == null) {
                            return new ArrayList<Filter.Entity>();
                        } else {
                            return result.getData();
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(FilterView::responseResult),
                        viewConsumer(FilterView::responseFilterFailure));
    }

    /**
     * Same unwrapping again; only the success target differs, which is responseUser.
     */
    public void wordUploadUsers(String uploadKey) {
        Server.getApi().wordUploadUsers(mToken, uploadKey)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    } else {
                        if (result.getData() == null) {
                            return new ArrayList<Filter.Entity>();
                        } else {
                            return result.getData();
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(FilterView::responseUser),
                        viewConsumer(FilterView::responseFilterFailure));
    }
}
