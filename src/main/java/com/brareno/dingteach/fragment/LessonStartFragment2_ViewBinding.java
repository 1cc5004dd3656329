/*
 * Looks up six views of the lesson-book screen in the given root view, stores them in the matching
 * fields of a LessonStartFragment2, and nulls those same fields again when unbind is called.
 */
package com.brareno.dingteach.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonStartFragment2_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private LessonStartFragment2 target;

    public LessonStartFragment2_ViewBinding(LessonStartFragment2 target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent or the view is not of the
        // requested class; the quoted field name only appears in that error message.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.lesson_book_recycler, "field 'mRecycler'", RecyclerView.class);
        target.lessonBookGroup = Utils.findRequiredViewAsType(source, R.id.lesson_book_group, "field 'lessonBookGroup'", RadioGroup.class);
        target.mBookQuery = Utils.findRequiredViewAsType(source, R.id.lesson_book_query, "field 'mBookQuery'", EditText.class);
        target.lessonCheck = Utils.findRequiredViewAsType(source, R.id.lesson_check, "field 'lessonCheck'", AppCompatCheckBox.class);
        target.lessonBookPublic = Utils.findRequiredViewAsType(source, R.id.lesson_book_public, "field 'lessonBookPublic'", RadioButton.class);
        target.lessonBookSelf = Utils.findRequiredViewAsType(source, R.id.lesson_book_self, "field 'lessonBookSelf'", RadioButton.class);
    }

    @Override
    public void unbind() {
        LessonStartFragment2 target = this.target;
        // The reference is nulled just below, so a second unbind call fails here instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field means the fragment no longer references these views after unbinding.
        target.mRecycler = null;
        target.lessonBookGroup = null;
        target.mBookQuery = null;
        target.lessonCheck = null;
        target.lessonBookPublic = null;
        target.lessonBookSelf = null;
    }
}
