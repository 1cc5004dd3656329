/*
 * Pages through the student list for one token, optionally filtered by a keyword. refresh stores
 * the keyword and restarts at page 1, and loadMore asks for mCurrentIndex with the same keyword.
 * Each success first hands the page to the view and then increments mCurrentIndex, so the next
 * loadMore asks for the following page. A failure leaves the index unchanged, so repeating the
 * call requests the same page again.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.net.Page;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.StudentsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StudentsPresenter extends Presenter<StudentsView> {

    private static final int PAGE_SIZE = 10;

    private final String mToken;
    private String mSearchKeyword;
    private int mCurrentIndex;

    public StudentsPresenter(StudentsView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * A null keyword selects the unfiltered overload; any non-null keyword, even an empty one,
     * uses the filtered one.
     */
    private Observable<Result<Page<Student>>> getObservable(int i) {
        return (mSearchKeyword == null)
                ? Server.getApi().getStudents(mToken, i, PAGE_SIZE)
                : Server.getApi().getStudents(mToken, i, PAGE_SIZE, mSearchKeyword);
    }

    public void refresh(String keyword) {
        mSearchKeyword = keyword;
        // Example: refresh asks for page 1 and a success moves the index to 2; loadMore then asks
        // for page 2 and moves it to 3.
        mCurrentIndex = 1;

        getObservable(mCurrentIndex)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> view.responseRefreshStudents(page.getIndex(), page.getPages(), page.getResults())),
                        this.viewConsumer(StudentsView::responseRefreshStudentsFailure));
    }

    /**
     * Before any refresh the keyword is null and mCurrentIndex is 0, so the first request asks for
     * index 0.
     */
    public void loadMore() {
        getObservable(mCurrentIndex)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumerWrapper(page -> mCurrentIndex++,
                        (view, page) -> view.responseMoreStudents(page.getIndex(), page.getPages(), page.getResults())),
                        this.viewConsumer(StudentsView::responseMoreStudentsFailure));
    }


}
