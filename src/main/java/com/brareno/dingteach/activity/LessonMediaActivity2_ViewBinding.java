/*
 * Binds LessonMediaActivity2's views from a root view and wires two click handlers: the subtitle
 * view calls onSubtitle and the back view calls onBackPressed. The constructor fills the target's
 * fields and keeps each clicked view in its own field. unbind later uses those fields to detach
 * listeners and null every reference, and it may run only once.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonMediaActivity2_ViewBinding implements Unbinder {
  private LessonMediaActivity2 target;

  private View view7f090424;

  private View view7f090077;

  public LessonMediaActivity2_ViewBinding(LessonMediaActivity2 target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LessonMediaActivity2_ViewBinding(final LessonMediaActivity2 target, View source) {
    this.target = target;

    View view;
    target.mMediaRecycler = Utils.findRequiredViewAsType(source, R.id.lesson_media_recycler, "field 'mMediaRecycler'", RecyclerView.class);
    target.mSubtitleCount = Utils.findRequiredViewAsType(source, R.id.subtitle_count, "field 'mSubtitleCount'", AppCompatTextView.class);
    // The subtitle view is both a field and a click source, so it is found once and then cast to
    // its field type.
    view = Utils.findRequiredView(source, R.id.subtitle, "field 'subtitle' and method 'onSubtitle'");
    target.subtitle = Utils.castView(view, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view7f090077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    LessonMediaActivity2 target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMediaRecycler = null;
    target.mSubtitleCount = null;
    target.subtitle = null;

    // Removing the listeners drops the handlers, which capture the activity.
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
  }
}
