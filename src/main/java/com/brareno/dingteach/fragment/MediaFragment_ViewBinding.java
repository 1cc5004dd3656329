/*
 * Binds the media list of a MediaFragment from its root view and clears that field again on
 * unbind.
 */
package com.brareno.dingteach.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class MediaFragment_ViewBinding implements Unbinder {
    private MediaFragment target;

    public MediaFragment_ViewBinding(MediaFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException if the id is missing or the view is not a RecyclerView.
        target.mediaRecycler = Utils.findRequiredViewAsType(source, R.id.media_recycler, "field 'mediaRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MediaFragment target = this.target;
        // Fails on a second unbind, because the reference is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mediaRecycler = null;
    }
}
