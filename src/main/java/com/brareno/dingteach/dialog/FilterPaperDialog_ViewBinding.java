/*
 * ButterKnife binding for FilterPaperDialog. The constructor finds each required view under the
 * dialog's root, stores it in the dialog's fields, and wires the close, reset and confirm buttons
 * to dismissAllowingStateLoss, onReset and onConfirm. unbind reverses this by nulling the fields
 * and detaching the listeners, and can run only once. The ids and field names must match the
 * @BindView and @OnClick annotations in FilterPaperDialog.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SpinnerView;

public class FilterPaperDialog_ViewBinding implements Unbinder {
    private FilterPaperDialog target;

    private View closeView;
    private View resetView;
    private View confirmView;

    /**
     * A missing id makes the lookup throw; the quoted description names the field or method in the
     * error message.
     */
    public FilterPaperDialog_ViewBinding(FilterPaperDialog target, View source) {
        this.target = target;

        target.mGrade = Utils.findRequiredViewAsType(source, R.id.paper_grade, "field 'mGrade'", SpinnerView.class);
        target.mYear = Utils.findRequiredViewAsType(source, R.id.paper_year, "field 'mYear'", SpinnerView.class);
        target.mSubject = Utils.findRequiredViewAsType(source, R.id.paper_subject, "field 'mSubject'", SpinnerView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.paper_type, "field 'mType'", SpinnerView.class);
        closeView = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'dismissAllowingStateLoss'");
        target.mClose = closeView;
        // The debouncing listener ignores further clicks until the main thread has moved on, so a
        // rapid double tap runs the action once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismissAllowingStateLoss();
            }
        });
        target.mFilterPanel = Utils.findRequiredView(source, R.id.filter_panel, "field 'mFilterPanel'");
        target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
        target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
        target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
        target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
        resetView = Utils.findRequiredView(source, R.id.reset, "method 'onReset'");
        resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReset();
            }
        });
        confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        FilterPaperDialog target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGrade = null;
        target.mYear = null;
        target.mSubject = null;
        target.mType = null;
        target.mClose = null;
        target.mFilterPanel = null;
        target.mIndicatorPanel = null;
        target.mIndicator = null;
        target.mResultIcon = null;
        target.mResultMessage = null;

        // Listeners are removed so the views stop referencing this binding and the dialog.
        closeView.setOnClickListener(null);
        closeView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
