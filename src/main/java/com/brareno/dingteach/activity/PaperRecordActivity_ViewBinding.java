/*
 * Wires PaperRecordActivity's views into its fields and routes clicks to its handlers through
 * ButterKnife's DebouncingOnClickListener; unbind reverses both. Next, previous and stop all call
 * onViewClicked, which tells them apart by view id, while the draft button calls onControlDraft.
 */
package com.brareno.dingteach.activity;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PaperRecordActivity_ViewBinding implements Unbinder {
    private PaperRecordActivity target;

    /**
     * Kept so unbind can detach each click listener: view is draft, view2 is next, view3 is
     * previous and view4 is stop.
     */
    private View view;
    private View view2;
    private View view3;
    private View view4;

    @UiThread
    public PaperRecordActivity_ViewBinding(PaperRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaperRecordActivity_ViewBinding(final PaperRecordActivity target, View source) {
        this.target = target;

        // This local hides the field of the same name, and each assignment to this.view through
        // this.view4 copies it into the matching field.
        View view;
        target.mDraft = Utils.castView(view = Utils.findRequiredView(source, R.id.ai_record_draft, "field 'mDraft' and method 'onControlDraft'"), R.id.ai_record_draft, "field 'mDraft'", AppCompatImageButton.class);
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onControlDraft();
            }
        });
        target.mNext = Utils.castView(view = Utils.findRequiredView(source, R.id.ai_record_next, "field 'mNext' and method 'onViewClicked'"), R.id.ai_record_next, "field 'mNext'", AppCompatTextView.class);
        this.view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The surface gets no listener, so no view field is kept for it.
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.previewer, "field 'mSurfaceView'", SurfaceView.class);
        target.mPrevious = Utils.castView(view = Utils.findRequiredView(source, R.id.ai_record_up, "field 'mPrevious' and method 'onViewClicked'"), R.id.ai_record_up, "field 'mPrevious'", AppCompatTextView.class);
        this.view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Stop has a listener but no activity field, so view4 is the only reference to it.
        view = Utils.findRequiredView(source, R.id.ai_record_stop, "method 'onViewClicked'");
        this.view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Throws if called a second time; otherwise it nulls target first, then the activity
        // fields and the listeners.
        PaperRecordActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mDraft = null;
        target.mNext = null;
        target.mSurfaceView = null;
        target.mPrevious = null;
        // Here view is the field, because the constructor's local no longer exists. Clearing the
        // listener drops the anonymous listener's reference to the activity.
        view.setOnClickListener(null);
        view = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
    }
}
