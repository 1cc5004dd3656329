/*
 * Binds UpdateIndicator's views and two click handlers when constructed from the dialog's root
 * view, and releases them in unbind(). The constructor writes each view directly into the target's
 * package-visible fields. It keeps the cancel and confirm views so their listeners can be cleared
 * later. unbind() may run only once.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class UpdateIndicator_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind(), which is how a second unbind() is detected.
     */
    private UpdateIndicator target;
    /**
     * cancelView and confirmView are kept only so unbind() can remove their click listeners.
     */
    private View cancelView;
    private View confirmView;



    public UpdateIndicator_ViewBinding(final UpdateIndicator target, View source) {
        this.target = target;
        // findRequiredView fails with the given description if the layout has no view with this
        // id.
        target.mUpdatePanel = Utils.findRequiredView(source, R.id.update_panel, "field 'mUpdatePanel'");
        target.mDownloadPanel = Utils.findRequiredView(source, R.id.download_panel, "field 'mDownloadPanel'");
        target.mResultPanel = Utils.findRequiredView(source, R.id.result_panel, "field 'mResultPanel'");

        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mBtnCancel' and method 'onUpdateLater'");
        // castView also checks that the cancel view really is a Button.
        target.mBtnCancel = Utils.castView(view, R.id.cancel, "field 'mBtnCancel'", Button.class);
        cancelView = view;
        // DebouncingOnClickListener drops repeat clicks until it re-enables itself, so a quick
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateLater();
            }
        });


        target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
        target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionView'", TextView.class);
        target.mDownloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'mDownloadProgress'", ProgressBar.class);
        target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);

        // Confirm has no field; only its listener is bound, and it passes the clicked view on to
        // onUpdateNow.
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onUpdateNow'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateNow(p0);
            }
        });

    }

    @Override
    public void unbind() {
        UpdateIndicator target = this.target;
        // A second call throws because target was already nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields means the dialog holds no view references once its view is gone.
        target.mUpdatePanel = null;
        target.mDownloadPanel = null;
        target.mResultPanel = null;
        target.mBtnCancel = null;
        target.mVersionView = null;
        target.mDescriptionView = null;
        target.mDownloadProgress = null;
        target.mResultMessage = null;

        // Clearing the listeners stops the old views from calling back into the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

    }
}
