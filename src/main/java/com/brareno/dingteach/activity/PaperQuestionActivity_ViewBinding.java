/*
 * Binds the scores RecyclerView of PaperQuestionActivity through ButterKnife and clears the field
 * again on unbind.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PaperQuestionActivity_ViewBinding implements Unbinder {
    private PaperQuestionActivity target;

    @UiThread
    public PaperQuestionActivity_ViewBinding(PaperQuestionActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaperQuestionActivity_ViewBinding(PaperQuestionActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scores, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PaperQuestionActivity target = this.target;
        // A second unbind call fails here because the first call set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
    }
}
