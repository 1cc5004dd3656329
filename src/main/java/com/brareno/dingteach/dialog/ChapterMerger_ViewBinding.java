/*
 * Connects the views of ChapterMerger's layout to its fields and sends clicks to its handlers,
 * then undoes all of this in unbind. The constructor looks up each id in the source view:
 * Utils.findRequiredView throws if an id is missing, and findRequiredViewAsType also checks the
 * view's class. Each view that gets a click listener is also kept in its own field so unbind can
 * remove that listener later. The merge-limit panel is both a field and a click target.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ChapterMerger_ViewBinding implements Unbinder {
    private ChapterMerger target;

    private View mergeLimitPanelView;
    private View contactAdminView;
    private View confirmView;
    private View closeView;

    @UiThread
    public ChapterMerger_ViewBinding(final ChapterMerger target, View source) {
        this.target = target;

        target.mMergePanel = Utils.findRequiredView(source, R.id.merge_panel, "field 'mMergePanel'");
        target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
        target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
        target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
        target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.merge_limit_panel, "field 'mMergeLimitPanel' and method 'onContactAdmin'");
        target.mMergeLimitPanel = view;
        mergeLimitPanelView = view;
        // DebouncingOnClickListener drops a click that comes right after another debounced click,
        // so a fast double tap on confirm runs onConfirm once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactAdmin(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The contact button and the limit panel share onContactAdmin, which tells them apart by
        // the view passed in.
        view = Utils.findRequiredView(source, R.id.contact_admin, "method 'onContactAdmin'");
        contactAdminView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactAdmin(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChapterMerger target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null stops the fragment from keeping views of a destroyed layout.
        target.mMergePanel = null;
        target.mIndicatorPanel = null;
        target.mIndicator = null;
        target.mResultIcon = null;
        target.mResultMessage = null;
        target.mMergeLimitPanel = null;
        target.mRecyclerView = null;

        // Listeners are removed before each reference is dropped, so the views no longer call into
        // the fragment.
        mergeLimitPanelView.setOnClickListener(null);
        mergeLimitPanelView = null;
        contactAdminView.setOnClickListener(null);
        contactAdminView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
