/*
 * Callbacks for single and listed study and knowledge reports; the single reports share one
 * failure callback, while each list kind has its own.
 */
package com.brareno.dingteach.mvp.view;

import com.brareno.dingteach.mvp.modal.Report;
import com.brareno.dingteach.mvp.presenter.Presenter;

import java.util.List;

public interface ReportView extends Presenter.View {

    void responseStudyReport(Report data);

    void responseKnowledgeReport(Report data);

    void responseReportFailure(Throwable throwable);

    void responseStudyReports(List<Report> data);

    void responseStudyReportsFailure(Throwable throwable);

    void responseKnowledgeReports(List<Report> data);

    void responseKnowledgeReportsFailure(Throwable throwable);
}
