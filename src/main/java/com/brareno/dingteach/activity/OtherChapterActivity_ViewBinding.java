/*
 * Binds OtherChapterActivity's rename, split, merge and share views and its split-videos
 * RecyclerView, on top of whatever the base binding fills. Split and merge clicks go to onSplit
 * and onMerge through debouncing listeners. Every lookup is required, so the layout must already
 * be inflated when the constructor runs. unbind nulls the target fields, detaches both listeners,
 * then lets the base clear its own bindings; a second call throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class OtherChapterActivity_ViewBinding extends BaseChapterActivity_ViewBinding {
    private OtherChapterActivity target;

    /**
     * Held separately from the target's fields so unbind can still detach the listeners after
     * those fields are nulled.
     */
    private View splitView;
    private View mergeView;

    public OtherChapterActivity_ViewBinding(OtherChapterActivity target) {
        // With no explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public OtherChapterActivity_ViewBinding(OtherChapterActivity target, View source) {
        // The base binds its shared views first, so they are set before this subclass touches the
        // target.
        super(target, source);

        this.target = target;

        target.mRename = Utils.findRequiredView(source, R.id.rename, "field 'mRename'");

        View split = Utils.findRequiredView(source, R.id.split, "field 'mSplit' and method 'onSplit'");
        target.mSplit = split;
        splitView = split;
        // The debouncing listener suppresses rapid repeated taps, so onSplit is not fired twice by
        // one double tap.
        split.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSplit();
            }
        });

        View merge = Utils.findRequiredView(source, R.id.merge, "field 'mMerge' and method 'onMerge'");
        target.mMerge = merge;
        mergeView = merge;
        merge.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMerge();
            }
        });

        target.mShare = Utils.findRequiredView(source, R.id.share, "field 'mShare'");
        target.mSplitVideos = Utils.findRequiredViewAsType(source, R.id.split_videos, "field 'mSplitVideos'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OtherChapterActivity target = this.target;
        // A null target marks the binding as already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRename = null;
        target.mSplit = null;
        target.mMerge = null;
        target.mShare = null;
        target.mSplitVideos = null;

        splitView.setOnClickListener(null);
        splitView = null;

        mergeView.setOnClickListener(null);
        mergeView = null;

        // The base is cleared last, after this subclass has released its own views.
        super.unbind();
    }
}
