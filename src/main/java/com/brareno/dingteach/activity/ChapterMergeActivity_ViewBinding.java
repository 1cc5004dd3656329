/*
 * Connects the merged-chapter page's delete button to onDelete, on top of the shared views bound
 * by the parent binding, and removes that listener again on unbind.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * @see ChapterMergeActivity
 */
public class ChapterMergeActivity_ViewBinding extends BaseChapterActivity_ViewBinding {
    private ChapterMergeActivity target;

    private View view2131296555;

    public ChapterMergeActivity_ViewBinding(ChapterMergeActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // or the required lookup of the delete button fails.
        this(target, target.getWindow().getDecorView());
    }

    public ChapterMergeActivity_ViewBinding(ChapterMergeActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.delete, "method 'onDelete'");
        view2131296555 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDelete();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. This binding sets no activity fields of its own, so only the
        // click listener is detached before the parent unbind runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296555.setOnClickListener(null);
        view2131296555 = null;

        super.unbind();
    }
}
