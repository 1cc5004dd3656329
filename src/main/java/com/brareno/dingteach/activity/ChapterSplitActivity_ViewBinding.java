/*
 * Binds the split page's five extra views and its two click targets, the original-chapter row and
 * the delete button, after the parent binding has handled the shared views. unbind clears the
 * fields and listeners and then defers to the parent.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * @see ChapterSplitActivity
 */
public class ChapterSplitActivity_ViewBinding extends BaseChapterActivity_ViewBinding {
    private ChapterSplitActivity target;

    private View view2131296971;
    private View view2131296555;

    public ChapterSplitActivity_ViewBinding(ChapterSplitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChapterSplitActivity_ViewBinding(ChapterSplitActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // ori_chapter is both a field and a click target, so one lookup feeds mOriChapter, the
        // stored listener view and the onGotoChapter listener.
        view = Utils.findRequiredView(source, R.id.ori_chapter, "field 'mOriChapter' and method 'onGotoChapter'");
        target.mOriChapter = view;
        view2131296971 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotoChapter();
            }
        });
        // Views without handlers go straight into the activity's fields. A missing id or a wrong
        // view type makes the lookup throw.
        target.mOriTitle = Utils.findRequiredViewAsType(source, R.id.ori_title, "field 'mOriTitle'", TextView.class);
        target.mOriImportant = Utils.findRequiredView(source, R.id.ori_important, "field 'mOriImportant'");
        target.mOriDuration = Utils.findRequiredViewAsType(source, R.id.record_duration, "field 'mOriDuration'", TextView.class);
        target.mOriAt = Utils.findRequiredViewAsType(source, R.id.record_at, "field 'mOriAt'", TextView.class);
        // Delete has no field on the activity, only the stored view that is used later to detach
        // its listener.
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
        // Copying the target into a local lets the field be nulled first, so a repeated unbind
        // hits the exception instead of clearing twice.
        ChapterSplitActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOriChapter = null;
        target.mOriTitle = null;
        target.mOriImportant = null;
        target.mOriDuration = null;
        target.mOriAt = null;

        // Listeners are removed before the stored views are dropped, and the parent unbind runs
        // last.
        view2131296971.setOnClickListener(null);
        view2131296971 = null;
        view2131296555.setOnClickListener(null);
        view2131296555 = null;

        super.unbind();
    }
}
