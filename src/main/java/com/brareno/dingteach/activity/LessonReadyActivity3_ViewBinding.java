/*
 * Connects LessonReadyActivity3 to its layout. The constructor finds the two info text views and
 * the ViewPager2 by id and stores them in the activity's fields. It then attaches click listeners
 * that send taps on the back view to onBackPressed and taps on the subtitle to onViewClicked.
 * unbind reverses all of this once, clearing the fields and listeners, and throws if it is called
 * a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonReadyActivity3_ViewBinding implements Unbinder {
  private LessonReadyActivity3 target;

  /**
   * Kept only so unbind can detach the back view's listener.
   */
  private View view7f090077;

  private View view7f090424;

  public LessonReadyActivity3_ViewBinding(LessonReadyActivity3 target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LessonReadyActivity3_ViewBinding(final LessonReadyActivity3 target, View source) {
    this.target = target;

    View view;
    target.mInfoTop = Utils.findRequiredViewAsType(source, R.id.start_info_top, "field 'mInfoTop'", AppCompatTextView.class);
    target.mInfoBottom = Utils.findRequiredViewAsType(source, R.id.start_info_bottom, "field 'mInfoBottom'", AppCompatTextView.class);
    target.readyViewpager = Utils.findRequiredViewAsType(source, R.id.ready_viewpager, "field 'readyViewpager'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view7f090077 = view;
    // DebouncingOnClickListener ignores a second tap in quick succession, so a double tap does not
    // run onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle, "method 'onViewClicked'");
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LessonReadyActivity3 target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoTop = null;
    target.mInfoBottom = null;
    target.readyViewpager = null;

    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
  }
}
