/*
 * Pages through subordinate teaching plans and loads a plan's chapters for a TeachingPlanView.
 * refresh resets mCurrentIndex to 1 and loadMore reuses it. Each success increments the index
 * after the view gets the page, while a failure leaves it unchanged. getTestRecord wraps the
 * fetched chapter data in a ChapterHelper only to copy its chapters into a plain list, which the
 * view receives together with the plan.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.TeachingPlanView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SubordinateTeachingPlanPresenter extends Presenter<TeachingPlanView> {

    private static final int PAGE_SIZE = 10;
    private final String mToken;
    private int mCurrentIndex;

    public SubordinateTeachingPlanPresenter(TeachingPlanView view, String token) {
        super(view);
        mToken = token;
    }

    public void refresh() {
        mCurrentIndex = 1;
        // A success on page 1 leaves mCurrentIndex at 2, which loadMore then requests.
        Server.getApi().getSubordinateTeachingPlans(mToken, mCurrentIndex, PAGE_SIZE)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumerWrapper(
                        page -> mCurrentIndex++,
                        (view, page) -> view.refreshTeachingPlans(page.getIndex(), page.getPages(), page.getResults())
                ), this.viewConsumer(TeachingPlanView::refreshTeachingPlansFailure));
    }

    /**
     * The index is 0 if refresh has not run yet.
     */
    public void loadMore() {
        Server.getApi().getSubordinateTeachingPlans(mToken, mCurrentIndex, PAGE_SIZE)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumerWrapper(
                        page -> mCurrentIndex++,
                        (view, page) -> view.moreTeachingPlans(page.getIndex(), page.getPages(), page.getResults())
                ), this.viewConsumer(TeachingPlanView::moreTeachingPlansFailure));
    }

    /**
     * The plan is passed back with the chapter list, so the view receives both together.
     */
    public void getTestRecord(TeachingPlan plan) {
        // The plan id is used both for the request and as the ChapterHelper key.
        Server.getApi().getChapters2(mToken, plan.getId()).map(result -> {
            if (!result.isSuccessful()) {
                throw ApiError.fromResult(result);
            }

            ArrayList<Chapter> arrayList = new ArrayList<>();
            // Null data or a null helper yields an empty list, so the view still gets
            // responseTestRecord, with no chapters.
            if (result.getData() != null) {
                // Unlike in paperClip, this helper is not stored in ChapterManager; it is only
                // read here.
                ChapterHelper helper = ChapterHelper.wrap(plan.getId(), result.getData());
                if (helper != null) {
                    for (int i = 0; i < helper.getSize(); ++i) {
                        arrayList.add(helper.getChapterAt(i));
                    }
                }
            }
            return arrayList;
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer((v, o) -> v.responseTestRecord(plan, o)),
                        this.viewConsumer(TeachingPlanView::responseTestRecordFailure));
    }

}
