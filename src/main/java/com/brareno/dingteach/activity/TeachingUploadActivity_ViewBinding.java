/*
 * ButterKnife view binding for TeachingUploadActivity. The constructor looks up the recycler view
 * by id in the given view tree and assigns it to the activity field. unbind clears that field and
 * refuses a second call by throwing IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TeachingUploadActivity_ViewBinding implements Unbinder {
    private TeachingUploadActivity target;

    public TeachingUploadActivity_ViewBinding(TeachingUploadActivity target) {
        // With no explicit source, views are searched in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public TeachingUploadActivity_ViewBinding(TeachingUploadActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeachingUploadActivity target = this.target;
        // target is nulled on the first unbind, so this detects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
