/*
 * Loads paper lists, unfinished papers and single papers for the logged-in user and reports each
 * outcome to a PaperView. Every request takes its token from UserManager and runs on a new thread.
 * An unsuccessful Result is turned into an ApiError inside map, and the data or the error reaches
 * the view on the main thread through viewConsumer, which skips the call if the view has been
 * collected. paperClip also turns the paper's questions into Chapter objects and replaces the
 * ChapterHelper held by ChapterManager before the view sees the paper, so anything reading
 * ChapterManager after responsePaper finds this paper's chapters.
 */
package com.brareno.dingteach.mvp.presenter;

import android.text.TextUtils;

import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.modal.PaperQuestion;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.PaperView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PaperPresenter extends Presenter<PaperView> {

    public PaperPresenter(PaperView view) {
        super(view);
    }

    public void paper(String bookId, String query) {
        // The query is handed back with the list in responseListPaper, so the view receives the
        // query that produced it. The fixed 10 and the four getFilter values are sent as given.
        // The position of subscribeOn in the chain does not matter: the request and map run on a
        // new thread, and results are delivered on the main thread.
        Server.getApi()
                .paper(UserManager.getInstance().getToken(),
                        bookId, 10, query,
                        UserManager.getInstance().getFilter(1),
                        UserManager.getInstance().getFilter(4),
                        UserManager.getInstance().getFilter(5),
                        UserManager.getInstance().getFilter(6))
                .map(result -> {
                    // An error thrown inside map ends the stream and reaches the second consumer,
                    // here responseFailure, as the Throwable.
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    // RxJava 2 does not let map emit null, so a successful result whose data or
                    // results are null reaches responseFailure instead of responseListPaper.
                    return result.getData().getResults();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((v, o) -> v.responseListPaper(o, query)), viewConsumer(PaperView::responseFailure));
    }

    public void unfinishPaper(){
        Server.getApi().paperUnfinish(UserManager.getInstance().getToken())
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((v, o) -> v.responseUnfinishPaper(o)), viewConsumer(PaperView::responseFailure));
    }

    /**
     * Both outcomes call responseIsRecord. Success passes the whole Result and failure passes
     * null, so the view must treat null as the failed case; responseFailure is not used here.
     */
    public void beginAttend(String paperId) {
        Server.getApi().beginAttend(UserManager.getInstance().getToken(), paperId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((v, o) -> v.responseIsRecord(o)), viewConsumer((v, o) -> v.responseIsRecord(null)));
    }

    public void paperClip(String paperId) {
        Server.getApi().paperClip(UserManager.getInstance().getToken(), paperId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    // All chapter building happens inside map on the background thread, so it is
                    // finished before the paper reaches the view.
                    ArrayList<Chapter> chapterList = new ArrayList<>();
                    if (result.getData() != null) {
                        Paper paper = result.getData();
                        // Chapters are only built for papers in states 2 to 5
                        if (paper.getState() == 2 || paper.getState() == 3 || paper.getState() == 4 || paper.getState() == 5) {
                            List<PaperQuestion> questionList = paper.getQuestions();
                            for (PaperQuestion question : questionList) {
                                Chapter chapter;
                                // A question with a JSON video description is parsed into a
                                // Chapter. Otherwise a bare Chapter is named "试题-" plus the
                                // question number; for example, question 3 gives "试题-3".
                                if (!TextUtils.isEmpty(question.getVideoDesc())) {
                                    chapter = GsonUtil.GsonToBean(question.getVideoDesc(), Chapter.class);
                                } else {
                                    chapter = new Chapter();
                                    chapter.setName("试题-" + question.getQuestionNo());
                                }
                                $.error("==paperClip===", "===================" + question.toString());
                                // These fields are set after parsing, so they overwrite whatever
                                // the JSON held for id, image urls, struct and state.
                                chapter.setId(question.get_id());
                                chapter.setMergeImgUrls(question.getQuestionUrls());
                                chapter.setStruct(question.getResourceVideoId());
                                chapter.setState(question.getState());
                                chapterList.add(chapter);
                            }
                            // Clearing before putting leaves ChapterManager holding only this
                            // paper's helper, keyed by the paper's record id. When data is null or
                            // the state is outside the accepted set, ChapterManager is left as it
                            // was.
                            ChapterManager.getInstance().clearChapterHelper();
                            ChapterHelper helper = ChapterHelper.wrap(paper.getRecordId(), chapterList);
                            ChapterManager.getInstance().putChapterHelper(helper);
                        }
                    }
                    // The paper is returned whether or not chapters were built. Null data here
                    // makes RxJava signal an error, which goes to responseFailure.
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((v, o) -> v.responsePaper(o)), viewConsumer(PaperView::responseFailure));
    }
}
