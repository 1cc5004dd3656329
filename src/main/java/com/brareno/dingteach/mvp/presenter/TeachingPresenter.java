/*
 * Drives TeachingView: it pages through teachings ten at a time and fetches a teaching's test
 * result, a homework result, a teaching's chapter list and the unfinished homework list. Each
 * request runs on a new thread and delivers on the Android main thread. refresh resets
 * mCurrentIndex to 1 and every page that arrives increments it, so loadMore continues after the
 * last page received. Filters come from UserManager slots 0 to 3 with the flag false, where
 * TeachingPlanPresenter passes true. Several requests report failure by calling the success
 * callback with null, so the view must treat null as an error.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.TeachingView;
import com.brareno.media.ChapterHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TeachingPresenter extends Presenter<TeachingView> {

    private final String mToken;

    /**
     * Page counter shared by refresh and loadMore. It is 1 right after refresh, 2 once that first
     * page arrives, and 3 after the next loadMore succeeds. A failure leaves it unchanged.
     */
    private int mCurrentIndex;

    public TeachingPresenter(TeachingView view, String token) {
        super(view);
        mToken = token;
    }

    public void refresh() {
        mCurrentIndex = 1;//初始值
        // The filters are read again on each call, so a changed filter applies on the next
        // refresh.
        Server.getApi().getTeachings(mToken, mCurrentIndex, 10,
                UserManager.getInstance().getFilter(false, 0),
                UserManager.getInstance().getFilter(false, 1),
                UserManager.getInstance().getFilter(false, 2),
                UserManager.getInstance().getFilter(false, 3))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.refreshTeachings(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(TeachingView::refreshTeachingsFailure));
    }

    public void loadMore() {
        Server.getApi().getTeachings(mToken, mCurrentIndex, 10,
                UserManager.getInstance().getFilter(false, 0),
                UserManager.getInstance().getFilter(false, 1),
                UserManager.getInstance().getFilter(false, 2),
                UserManager.getInstance().getFilter(false, 3))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.moreTeachings(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(TeachingView::moreTeachingsFailure));
    }

    //根据TeachingId获取测试记录
    public void getTestResult(int teachingId) {
        // The id is sent as a decimal string. On any error the view gets testResult(null) rather
        // than a separate failure callback.
        Server.getApi().getTestResult(mToken, String.valueOf(teachingId))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(TeachingView::testResult),
                        viewConsumer((view, e) -> view.testResult(null)));
    }

    public void getHomeworkResult(long homeworkId) {
        // Follows the same pattern as getTestResult: a failure reaches homeworkResult as null.
        Server.getApi().getHomeworkResult(mToken, String.valueOf(homeworkId))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(TeachingView::homeworkResult),
                        viewConsumer((view, e) -> view.homeworkResult(null)));
    }

    public void getChapters(Teaching teaching) {
        // Builds the chapter list the same way TeachingPlanPresenter.getTestRecord does, but from
        // getChapters. The teaching is passed back with the list so the view knows which item the
        // chapters belong to.
        Server.getApi().getChapters(mToken, teaching.getId())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }

                    // The list is empty when the response carries no data or ChapterHelper.wrap
                    // returns null.
                    ArrayList chapters = new ArrayList<>();

                    if (result.getData() != null) {
                        ChapterHelper helper = ChapterHelper.wrap(teaching.getId(), result.getData());
                        if (helper != null) {
                            for (int i = 0; i < helper.getSize(); i++) {
                                chapters.add(helper.getChapterAt(i));
                            }
                        }
                    }
                    return chapters;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, chapters) -> view.teachingDetail(teaching, chapters)),
                        viewConsumer(TeachingView::teachingDetailFailure));
    }

    public void getUnfinishHomework() {
        Server.getApi().getUnfinishHomework(mToken)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }

                    // A null data becomes an empty list, so a successful call never gives the view
                    // null. Only the error consumer passes null to responseUnfinishHomeworks,
                    // which lets the view tell "none left" from "request failed".
                    List homeworks = result.getData();
                    return homeworks == null ? new ArrayList<>() : homeworks;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(TeachingView::responseUnfinishHomeworks),
                        viewConsumer((view, e) -> view.responseUnfinishHomeworks(null)));
    }

}
