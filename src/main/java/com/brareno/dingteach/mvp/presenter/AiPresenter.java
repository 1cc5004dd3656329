/*
 * Loads and changes the AI-class data of a teacher: paged student lists, a student's question
 * images, deleting a question and uploading a photo of one. Each call takes the token from
 * UserManager, runs its request on a new thread and reports to the view on the main thread. A
 * reply that is not successful is turned into an ApiError inside map, so it reaches the failure
 * callback rather than the success one; failures of del go to responseDelFailure, all others to
 * responseFailure.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.AiView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AiPresenter extends Presenter<AiView> {

    /**
     * Sent as the page size of every students request.
     */
    private static final int PAGE_SIZE = 10;

    public AiPresenter(AiView view) {
        super(view);
    }

    /**
     * One page of the AI-class students of a subject, filtered by name. The page number is handed
     * back with the page.
     */
    public void student(String search, int type, String subjectId, int page) {
        // responseStudent receives whatever defaultHandMap yields together with the page number
        // the caller asked for, so the view can match each page to its request.
        Server.getApi().students(UserManager.getInstance().getToken(), type, search, subjectId, page, PAGE_SIZE)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseStudent(page, result)),
                        viewConsumer(AiView::responseFailure));
    }

    /**
     * The question images of a student. type (1 study, 2 teacher) is handed back with the list.
     */
    public void queImgs(String studentId, String subjectId, int type) {
        Server.getApi().queImgs(UserManager.getInstance().getToken(), studentId, subjectId, type)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    // A successful reply with null data becomes a list of size 0, so
                    // responseQuestion never receives null.
                    return result.getData() == null ? new ArrayList<AiQuestion>(0) : result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseQuestion(result, type)),
                        viewConsumer(AiView::responseFailure));
    }

    /**
     * index is the row of the question, handed back on success.
     */
    public void del(String subjectId, String queId, int index) {
        // The server is told only the subject and question ids; index is kept in the lambda and
        // handed back unchanged, so the view knows which row the reply is about.
        Server.getApi().aiDel(UserManager.getInstance().getToken(), subjectId, queId)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseDel(result, index)),
                        viewConsumer(AiView::responseDelFailure));
    }

    /**
     * Uploads a photo of a wrong question with its reason. On success the view gets an empty list
     * with index 0, which asks it to reload the questions.
     */
    public void uploadQueImg(String studentId, String subjectId, int reasonId, String path) {
        // The multipart body carries the token, the two ids, the reason as text and the image; the
        // image part uses the local path as its file name and the media type image/jpeg.
        RequestBody body = new MultipartBody.Builder()
                .addFormDataPart("token", UserManager.getInstance().getToken())
                .addFormDataPart("studentId", studentId)
                .addFormDataPart("subjectId", subjectId)
                .addFormDataPart("reasonId", String.valueOf(reasonId))
                .addFormDataPart("file", path, RequestBody.create(MediaType.parse("image/jpeg"), new File(path)))
                .build();
        // Nothing is sent until subscribe runs below; the image file is read when OkHttp writes
        // the body during the request.
        Server.getApi().uploadQueImg(body)
                .map(result -> {
                    if (!result.isSuccessful()) {
                        throw ApiError.fromResult(result);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, result) -> view.responseQuestion(new ArrayList<>(), 0)),
                        viewConsumer(AiView::responseFailure));
    }
}
