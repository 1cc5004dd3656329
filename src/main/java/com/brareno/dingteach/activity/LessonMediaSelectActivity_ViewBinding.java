/*
 * Binds LessonMediaSelectActivity's three count labels and its media list from a root view. It
 * wires the back view to onBackPressed and the subtitle view to onSubtitle. The clicked views are
 * kept in fields only so unbind can detach their listeners. unbind nulls the four view fields on
 * the activity and throws if the bindings were already cleared.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonMediaSelectActivity_ViewBinding implements Unbinder {
  private LessonMediaSelectActivity target;

  private View view7f090077;

  private View view7f090424;

  public LessonMediaSelectActivity_ViewBinding(LessonMediaSelectActivity target) {
    // Searches from the window's decor view, so the whole window's ids are reachable.
    this(target, target.getWindow().getDecorView());
  }

  public LessonMediaSelectActivity_ViewBinding(final LessonMediaSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.lesson_media_video, "field 'mVideoTv'", AppCompatTextView.class);
    target.mImageTv = Utils.findRequiredViewAsType(source, R.id.lesson_media_image, "field 'mImageTv'", AppCompatTextView.class);
    target.mAudioTv = Utils.findRequiredViewAsType(source, R.id.lesson_media_audio, "field 'mAudioTv'", AppCompatTextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.lesson_media_recycler, "field 'mRecycler'", RecyclerView.class);
    // A missing id throws with this description, so the layout must contain both the back and
    // subtitle views.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view7f090077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle, "method 'onSubtitle'");
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubtitle();
      }
    });
  }

  @Override
  public void unbind() {
    LessonMediaSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a second unbind fail at the check above.
    this.target = null;

    target.mVideoTv = null;
    target.mImageTv = null;
    target.mAudioTv = null;
    target.mRecycler = null;

    // Removing the handlers drops their captured reference to the activity.
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
  }
}
