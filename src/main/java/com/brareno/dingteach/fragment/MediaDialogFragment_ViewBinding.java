/*
 * Finds the player panel and the media list in the root view for a MediaDialogFragment, and nulls
 * both fields again on unbind.
 */
package com.brareno.dingteach.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class MediaDialogFragment_ViewBinding implements Unbinder {
    private MediaDialogFragment target;

    public MediaDialogFragment_ViewBinding(MediaDialogFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException when either id is missing or the view has another type.
        target.mPanel = Utils.findRequiredViewAsType(source, R.id.player_panel, "field 'mPanel'", FrameLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_player_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MediaDialogFragment target = this.target;
        // The reference is cleared just below, so a second unbind call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPanel = null;
        target.mRecycler = null;
    }
}
