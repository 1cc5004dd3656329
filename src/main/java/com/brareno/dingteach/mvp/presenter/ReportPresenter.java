/*
 * Loads knowledge and study report lists, and single reports, for one student, passing each to the
 * matching ReportView callback. The student and token are fixed at construction, so every request
 * uses the same student id, subject id and token. The two list requests differ only in the last
 * getReports argument. The two single-report requests differ only in which callback receives the
 * data.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.modal.Report;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.mvp.view.ReportView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ReportPresenter extends Presenter<ReportView> {

    private final Student mStudent;
    private final String mToken;

    public ReportPresenter(ReportView view, Student student, String token) {
        super(view);
        mStudent = student;
        mToken = token;
    }

    public void getKnowledgeReports() {
        // The last argument 0 selects the list handed to responseKnowledgeReports; getStudyReports
        // passes 1.
        Server.getApi().getReports(mToken, mStudent.getId(), mStudent.getSubjectId(), 0)
                .map(result -> {
                    if (!result.isSuccessful()){
                        throw ApiError.fromResult(result);
                    }
                    // Null data becomes an empty list, so the view gets an empty success rather
                    // than an error.
                    return result.getData() == null ? new ArrayList<Report>() : result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(ReportView::responseKnowledgeReports),
                        this.viewConsumer(ReportView::responseKnowledgeReportsFailure));
    }

    public void getStudyReports() {
        Server.getApi().getReports(mToken, mStudent.getId(), mStudent.getSubjectId(), 1)
                .map(result -> {
                    if (!result.isSuccessful()){
                        throw ApiError.fromResult(result);
                    }
                    return result.getData() == null ? new ArrayList<Report>() : result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(ReportView::responseStudyReports),
                        this.viewConsumer(ReportView::responseStudyReportsFailure));
    }

    /**
     * Uses the same endpoint as getKnowledgeResult; only the success callback differs, and both
     * share responseReportFailure.
     */
    public void getStudyResult(long id){
        Server.getApi().getReport(mToken, id)
                .map(result -> {
                    if (!result.isSuccessful()){
                        throw ApiError.fromResult(result);
                    }
                    // Null data ends in responseReportFailure because map may not emit null.
                    return result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(ReportView::responseStudyReport),
                        this.viewConsumer(ReportView::responseReportFailure));
    }

    public void getKnowledgeResult(long id){
        Server.getApi().getReport(mToken, id)
                .map(result -> {
                    if (!result.isSuccessful()){
                        throw ApiError.fromResult(result);
                    }
                    return result.getData();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.viewConsumer(ReportView::responseKnowledgeReport),
                        this.viewConsumer(ReportView::responseReportFailure));
    }
}
