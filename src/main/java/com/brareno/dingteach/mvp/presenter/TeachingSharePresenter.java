/*
 * Requests share links, either for a teaching or for an attend video, and hands each link to
 * TeachingShareView with the text it was requested for and the caller's index. Both requests run
 * on a new thread and deliver on the Android main thread, and both report failure through
 * responseShareUrlFailure.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.TeachingShareView;
import com.brareno.media.video.Video;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TeachingSharePresenter extends Presenter<TeachingShareView> {

    private final String mToken;

    public TeachingSharePresenter(TeachingShareView view, String token) {
        super(view);
        mToken = token;
    }

    /**
     * The video list goes to the server as a JSON string built by Gson. content and index are
     * passed back to responseShareUrl unchanged, next to the returned url, so the view can match
     * the link to the item that asked for it. observeOn and subscribeOn appear in the other order
     * here, which does not change which threads are used.
     */
    public void getShareUrl(Teaching teaching, String content, long mills, boolean unflick, boolean download, List<Video> videos, int index) {
        Server.getApi().getShare(mToken,
                teaching.getId(),
                content,
                download,
                unflick,
                teaching.getSubject(),
                teaching.getGradeName(),
                teaching.getGrade(),
                teaching.getTeacher(), mills, new Gson().toJson(videos))
                .map(defaultHandMap())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(viewConsumer((view, url) -> view.responseShareUrl(content, url, index)),
                        viewConsumer(TeachingShareView::responseShareUrlFailure));
    }

    /**
     * Does not use mToken. classHour is never sent to the server; it only goes back to the view as
     * the share text, with the url and index.
     */
    public void attendVideoShareUrl(String subject, String grade, String cls, String version, String volume, String classHour, int index) {
        Server.getApi().attendVideoShareUrl("1",
                subject,
                grade,
                cls,
                version,
                volume)
                .map(defaultHandMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewConsumer((view, url) -> view.responseShareUrl(classHour, url, index)),
                        viewConsumer(TeachingShareView::responseShareUrlFailure));
    }
}
