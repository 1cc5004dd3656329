/*
 * Links ClearConversationIndicator to the views of its layout: four fields, plus click handlers on
 * the cancel and confirm buttons. Utils.findRequiredView throws if any id is missing, so a layout
 * without all six ids fails when it is bound. The two clickable views are also kept here so unbind
 * can clear their listeners.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ClearConversationIndicator_ViewBinding implements Unbinder {
    private ClearConversationIndicator target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public ClearConversationIndicator_ViewBinding(final ClearConversationIndicator target,
                                                  View source) {
        this.target = target;

        target.mContentPanel = Utils.findRequiredView(source, R.id.content, "field 'mContentPanel'");
        target.mResultPanel = Utils.findRequiredView(source, R.id.result_panel, "field 'mResultPanel'");
        target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
        target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'dismissAllowingStateLoss'");
        cancelView = view;
        // Cancel calls dismissAllowingStateLoss directly, and DebouncingOnClickListener drops a
        // click that follows too soon after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissAllowingStateLoss();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
        confirmView = view;
        // Debouncing keeps a quick double tap from calling onClearConversation twice before the
        // result screen appears.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        ClearConversationIndicator target = this.target;
        // Throws on a second call, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentPanel = null;
        target.mResultPanel = null;
        target.mResultIcon = null;
        target.mResultMessage = null;

        // Listeners are removed before the references are dropped, so the old views no longer call
        // the fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
