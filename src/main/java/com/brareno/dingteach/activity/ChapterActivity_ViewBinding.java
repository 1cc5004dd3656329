/*
 * Adds ChapterActivity's own views on top of the chapter binding. After the superclass binds the
 * shared views and listeners, this class binds rename, split, merge, share and the split list, and
 * wires split and merge clicks to onSplit and onMerge. unbind nulls these fields and detaches the
 * two listeners before passing on to the superclass.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ChapterActivity_ViewBinding extends BaseChapterActivity_ViewBinding {

    private ChapterActivity target;

    /**
     * Hold the split and merge buttons so that unbind can remove their listeners.
     */
    private View view2131297255;
    private View view2131296883;

    @UiThread
    public ChapterActivity_ViewBinding(ChapterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChapterActivity_ViewBinding(final ChapterActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Rename and share are looked up again here only as plain fields for the guide; their
        // click listeners stay with the superclass binding.
        target.mRename = Utils.findRequiredView(source, R.id.rename, "field 'mRename'");
        view = Utils.findRequiredView(source, R.id.split, "field 'mSplit' and method 'onSplit'");
        target.mSplit = view;
        view2131297255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSplit();
            }
        });
        view = Utils.findRequiredView(source, R.id.merge, "field 'mMerge' and method 'onMerge'");
        target.mMerge = view;
        view2131296883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMerge();
            }
        });
        target.mShare = Utils.findRequiredView(source, R.id.share, "field 'mShare'");
        target.mSplitVideos = Utils.findRequiredViewAsType(source, R.id.split_videos, "field 'mSplitVideos'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChapterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRename = null;
        target.mSplit = null;
        target.mMerge = null;
        target.mShare = null;
        target.mSplitVideos = null;

        view2131297255.setOnClickListener(null);
        view2131297255 = null;
        view2131296883.setOnClickListener(null);
        view2131296883 = null;

        // Runs last, after this class's fields are cleared, so the chapter binding and then the
        // player binding are released in turn.
        super.unbind();
    }
}
