/*
 * Binds LessonMediaActivity's subtitle, name, pager and two arrow views from a root view. Clicks
 * on the left arrow, right arrow and back view all go to one handler, onViewClicked, which gets
 * the clicked view so the target can tell them apart by id. Each clicked view is kept in a field
 * so unbind can remove its listener. unbind clears the target's fields and throws if it runs a
 * second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonMediaActivity_ViewBinding implements Unbinder {
  private LessonMediaActivity target;

  private View view7f090232;

  private View view7f090236;

  private View view7f090077;

  public LessonMediaActivity_ViewBinding(LessonMediaActivity target) {
    // Uses the window's decor view as the search root for every id below.
    this(target, target.getWindow().getDecorView());
  }

  public LessonMediaActivity_ViewBinding(final LessonMediaActivity target, View source) {
    this.target = target;

    View view;
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    target.mMediaName = Utils.findRequiredViewAsType(source, R.id.lesson_media_name, "field 'mMediaName'", AppCompatTextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.lesson_viewpager, "field 'mViewpager'", ViewPager.class);
    // The description names both the field and the method, and it appears in the exception when
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.lesson_media_left, "field 'mMediaLeft' and method 'onViewClicked'");
    target.mMediaLeft = Utils.castView(view, R.id.lesson_media_left, "field 'mMediaLeft'", AppCompatImageView.class);
    view7f090232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_media_right, "field 'mMediaRight' and method 'onViewClicked'");
    target.mMediaRight = Utils.castView(view, R.id.lesson_media_right, "field 'mMediaRight'", AppCompatImageView.class);
    view7f090236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back gets a click handler but no field, so only the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LessonMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the null check above.
    this.target = null;

    target.subtitle = null;
    target.mMediaName = null;
    target.mViewpager = null;
    target.mMediaLeft = null;
    target.mMediaRight = null;

    // Each stored view drops its handler, and each handler holds a reference to the activity.
    view7f090232.setOnClickListener(null);
    view7f090232 = null;
    view7f090236.setOnClickListener(null);
    view7f090236 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
  }
}
