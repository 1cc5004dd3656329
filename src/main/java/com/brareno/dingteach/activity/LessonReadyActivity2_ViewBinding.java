/*
 * Binds the activity's four annotated views by id and wires the back and subtitle views to
 * onBackPressed and onViewClicked through debouncing click listeners. Each lookup is required, so
 * a missing view makes binding fail at once. unbind clears the fields and listeners and throws if
 * called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonReadyActivity2_ViewBinding implements Unbinder {
  private LessonReadyActivity2 target;

  private View backView;

  private View subtitleView;

  public LessonReadyActivity2_ViewBinding(LessonReadyActivity2 target) {
    // Uses the window's decor view as the root in which all views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public LessonReadyActivity2_ViewBinding(final LessonReadyActivity2 target, View source) {
    this.target = target;

    View view;
    target.mInfoTop = Utils.findRequiredViewAsType(source, R.id.start_info_top, "field 'mInfoTop'", AppCompatTextView.class);
    target.mInfoBottom = Utils.findRequiredViewAsType(source, R.id.start_info_bottom, "field 'mInfoBottom'", AppCompatTextView.class);
    target.mInfoPage = Utils.findRequiredViewAsType(source, R.id.ready_pageNum, "field 'mInfoPage'", AppCompatTextView.class);
    target.readyViewpager = Utils.findRequiredViewAsType(source, R.id.ready_viewpager, "field 'readyViewpager'", ViewPager.class);
    // Kept in a field so unbind can remove the listener again.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle, "method 'onViewClicked'");
    subtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LessonReadyActivity2 target = this.target;
    // target is nulled after the first call, which is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoTop = null;
    target.mInfoBottom = null;
    target.mInfoPage = null;
    target.readyViewpager = null;

    backView.setOnClickListener(null);
    backView = null;
    subtitleView.setOnClickListener(null);
    subtitleView = null;
  }
}
