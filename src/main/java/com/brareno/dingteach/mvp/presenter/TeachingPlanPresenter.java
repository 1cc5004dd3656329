/*
 * Loads teaching plans ten per page, the chapter list recorded for a plan, and a plan's lesson
 * detail, and reports each result or failure to TeachingPlanView. Every request runs on a new
 * thread and delivers its result on the Android main thread. refresh and loadMore share
 * mCurrentIndex: refresh resets it to 1, and each page that arrives increments it, so loadMore
 * asks for the page after the last one received. The list filters are read from UserManager slots
 * 0 to 3 with the flag true on every call, so a changed filter applies on the next request.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.TeachingPlanView;
import com.brareno.media.ChapterHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TeachingPlanPresenter extends Presenter<TeachingPlanView> {

    /**
     * Token for the list and chapter requests; details reads its token from UserManager instead.
     */
    private final String mToken;

    /**
     * Next page number to request. Example: refresh asks for page 1, and once that page arrives
     * the counter is 2, so loadMore asks for page 2 and then moves to 3. A failed request leaves
     * it unchanged, so the next loadMore asks for the same page again.
     */
    private int mCurrentIndex;

    public TeachingPlanPresenter(TeachingPlanView view, String token) {
        super(view);
        mToken = token;
    }

    public void refresh() {
        mCurrentIndex = 1;//初始值
        // The page lambda increments the counter when a page arrives, and the view gets that
        // page's index, page count and results.
        Server.getApi().getTeachingPlans(mToken, mCurrentIndex, 10,
                UserManager.getInstance().getFilter(true, 0),
                UserManager.getInstance().getFilter(true, 1),
                UserManager.getInstance().getFilter(true, 2),
                UserManager.getInstance().getFilter(true, 3))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.refreshTeachingPlans(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(TeachingPlanView::refreshTeachingPlansFailure));
    }

    public void loadMore() {
        Server.getApi().getTeachingPlans(mToken, mCurrentIndex, 10,
                UserManager.getInstance().getFilter(true, 0),
                UserManager.getInstance().getFilter(true, 1),
                UserManager.getInstance().getFilter(true, 2),
                UserManager.getInstance().getFilter(true, 3))
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> {
                            view.moreTeachingPlans(page.getIndex(), page.getPages(), page.getResults());
                        }),
                        viewConsumer(TeachingPlanView::moreTeachingPlansFailure));
    }

    //根据TeachingId获取测试记录
    public void getTestRecord(TeachingPlan plan) {
        // An unsuccessful result is thrown as ApiError inside map, so it reaches
        // responseTestRecordFailure instead of the success path.
        Server.getApi().getChapters2(mToken, plan.getId())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }

                    // The list stays empty when the response has no data or ChapterHelper.wrap
                    // returns null, so the view gets an empty list rather than null.
                    ArrayList chapters = new ArrayList<>();

                    if (result.getData() != null) {
                        ChapterHelper helper = ChapterHelper.wrap(plan.getId(), result.getData());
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
                .subscribe(viewConsumer((view, o) -> view.responseTestRecord(plan, o)),
                        viewConsumer(TeachingPlanView::responseTestRecordFailure));
    }

    public void details(TeachingPlan plan) {
        // Failures go to responseTestRecordFailure, the same callback getTestRecord uses.
        Server.getApi().details(UserManager.getInstance().getToken(), String.valueOf(plan.getId()))
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    LessonDetail detail = result.getData();

                    // Copies the student name from the list item onto the detail's prepare section
                    // before the detail reaches the view. A null data or prepare throws inside
                    // map, and the error consumer receives that exception.
                    LessonDetail.PrepareBean prepare = detail.getPrepare();
                    prepare.setStudentName(plan.getStudentName());
                    detail.setPrepare(prepare);

                    return detail;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer(TeachingPlanView::lessonDetail),
                        viewConsumer(TeachingPlanView::responseTestRecordFailure));
    }
}
