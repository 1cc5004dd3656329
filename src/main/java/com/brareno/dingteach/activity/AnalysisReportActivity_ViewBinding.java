/*
 * Binds the two report buttons of AnalysisReportActivity to its click handlers, and keeps each
 * view so unbind can detach its listener. Both listeners are debounced and pass the clicked view
 * on, which the handler uses as the popup's anchor. The one-argument constructor binds against the
 * window's decor view. unbind may run only once and throws if the bindings are already cleared.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AnalysisReportActivity_ViewBinding implements Unbinder {
    private AnalysisReportActivity target;

    private View knowledgeAnalysisView;
    private View studyAnalysisView;

    public AnalysisReportActivity_ViewBinding(AnalysisReportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AnalysisReportActivity_ViewBinding(final AnalysisReportActivity target, View source) {
        this.target = target;

        // findRequiredView fails if the id is absent from source; the string names the bound
        // method for that error.
        View view = Utils.findRequiredView(source, R.id.report_knowledge_analysis, "method 'onKnowledgeAnalysis'");
        knowledgeAnalysisView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onKnowledgeAnalysis(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_study_analysis, "method 'onStudyAnalysis'");
        studyAnalysisView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStudyAnalysis(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw instead of detaching the listeners
        // twice.
        target = null;

        knowledgeAnalysisView.setOnClickListener(null);
        knowledgeAnalysisView = null;
        studyAnalysisView.setOnClickListener(null);
        studyAnalysisView = null;
    }
}
