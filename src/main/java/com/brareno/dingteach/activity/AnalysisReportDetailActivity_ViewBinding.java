/*
 * Connects AnalysisReportDetailActivity's seven view fields to views found by id under a source
 * view. The required-view lookup raises an error naming the field when an id is missing or has the
 * wrong type. unbind nulls every field and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AnalysisReportDetailActivity_ViewBinding implements Unbinder {
    private AnalysisReportDetailActivity target;

    public AnalysisReportDetailActivity_ViewBinding(AnalysisReportDetailActivity target) {
        // With no explicit source, the lookup searches the activity window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public AnalysisReportDetailActivity_ViewBinding(AnalysisReportDetailActivity target, View source) {
        this.target = target;

        target.mReportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'mReportTitle'", TextView.class);
        target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", TextView.class);
        target.mStudentName = Utils.findRequiredViewAsType(source, R.id.student_name, "field 'mStudentName'", TextView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
        target.mGradeLevel = Utils.findRequiredViewAsType(source, R.id.grade_level, "field 'mGradeLevel'", TextView.class);
        target.mGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mGrade'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AnalysisReportDetailActivity target = this.target;
        // The target is cleared before the fields are nulled, so only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReportTitle = null;
        target.mSubject = null;
        target.mStudentName = null;
        target.mLocation = null;
        target.mGradeLevel = null;
        target.mGrade = null;
        target.mRecyclerView = null;
    }
}
