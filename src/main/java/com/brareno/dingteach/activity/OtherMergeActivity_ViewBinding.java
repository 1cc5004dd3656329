/*
 * Adds one debounced click listener to the base binding: the delete view calls onDelete. No field
 * is assigned because delete is bound only as a method. unbind removes that listener before the
 * base unbind runs, and throws if called twice.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class OtherMergeActivity_ViewBinding extends BaseChapterActivity_ViewBinding {
    private OtherMergeActivity target;
    /**
     * Kept so unbind can detach the listener.
     */
    private View deleteView;

    public OtherMergeActivity_ViewBinding(OtherMergeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OtherMergeActivity_ViewBinding(OtherMergeActivity target, View source) {
        super(target, source);

        this.target = target;

        View delete = Utils.findRequiredView(source, R.id.delete, "method 'onDelete'");
        deleteView = delete;
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelete();
            }
        });
    }

    @Override
    public void unbind() {
        OtherMergeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Detaching the listener stops a late click from calling onDelete on a released activity.
        deleteView.setOnClickListener(null);
        deleteView = null;

        super.unbind();
    }
}
