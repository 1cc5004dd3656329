/*
 * ButterKnife view binding for TestRecordChapterActivity. The constructor finds each required view
 * by id in the source tree, assigns the activity's fields, and wires the re-record button to
 * onRerecordTestTeaching. unbind nulls every field, detaches the click listener and throws if it
 * is called twice.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TestRecordChapterActivity_ViewBinding implements Unbinder {
    private TestRecordChapterActivity target;

    /**
     * Keeps the re-record button so unbind can remove its click listener after the activity's
     * field is already null.
     */
    private View testTeachingView;

    public TestRecordChapterActivity_ViewBinding(TestRecordChapterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TestRecordChapterActivity_ViewBinding(final TestRecordChapterActivity target, View source) {
        this.target = target;

        target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
        // One view serves both the mTestTeaching field and the click method, so it is looked up
        // once and used for both.
        View view = Utils.findRequiredView(source, R.id.rerecord_test_teaching, "field 'mTestTeaching' and method 'onRerecordTestTeaching'");
        target.mTestTeaching = view;
        testTeachingView = view;
        // The debouncing listener drops clicks that come too close together, so the result cannot
        // be set twice from one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRerecordTestTeaching();
            }
        });
        target.mTestTeachingShadow = Utils.findRequiredView(source, R.id.rerecord_test_teaching_shadow, "field 'mTestTeachingShadow'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mImportant = Utils.findRequiredViewAsType(source, R.id.important, "field 'mImportant'", ImageView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
        target.mChaptersView = Utils.findRequiredViewAsType(source, R.id.chapter_container, "field 'mChaptersView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TestRecordChapterActivity target = this.target;
        // target is nulled on the first unbind, so this detects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayerPanel = null;
        target.mTestTeaching = null;
        target.mTestTeachingShadow = null;
        target.mTitle = null;
        target.mImportant = null;
        target.mDuration = null;
        target.mCreateTime = null;
        target.mChaptersView = null;

        // Detaching the listener stops a click after unbind from reaching the activity.
        testTeachingView.setOnClickListener(null);
        testTeachingView = null;
    }
}
