/*
 * Binds the help-list RecyclerView into ProblemAndHelpActivity's field, taken from the decor view
 * or a given root, and clears it again on unbind. A second unbind throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ProblemAndHelpActivity_ViewBinding implements Unbinder {
    private ProblemAndHelpActivity target;

    public ProblemAndHelpActivity_ViewBinding(ProblemAndHelpActivity target) {
        // The decor view is the search root, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public ProblemAndHelpActivity_ViewBinding(ProblemAndHelpActivity target, View source) {
        this.target = target;

        target.mHelpContent = Utils.findRequiredViewAsType(source, R.id.help_content,
                "field 'mHelpContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProblemAndHelpActivity target = this.target;
        // Nulling target before clearing the field makes any repeated unbind fail with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHelpContent = null;
    }
}
