/*
 * Connects a LessonDetailActivity to its layout. The constructor fills the header, pager and
 * counter fields from the source view. It also routes clicks on subtitle and on the back view to
 * the activity. unbind clears these fields and detaches both listeners, and it may be called only
 * once.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonDetailActivity_ViewBinding implements Unbinder {
  /**
   * A null target means unbind has already run, and a further call throws.
   */
  private LessonDetailActivity target;

  private View view7f090424;

  private View view7f090077;

  /**
   * Searches the window's decor view, which covers the whole activity layout.
   */
  public LessonDetailActivity_ViewBinding(LessonDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LessonDetailActivity_ViewBinding(final LessonDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view is not of the expected
    // type.
    target.mInfoTop = Utils.findRequiredViewAsType(source, R.id.start_info_top, "field 'mInfoTop'", AppCompatTextView.class);
    target.mInfoBottom = Utils.findRequiredViewAsType(source, R.id.start_info_bottom, "field 'mInfoBottom'", AppCompatTextView.class);
    target.readyViewpager = Utils.findRequiredViewAsType(source, R.id.ready_viewpager, "field 'readyViewpager'", ViewPager.class);
    target.mPageNum = Utils.findRequiredViewAsType(source, R.id.ready_pageNum, "field 'mPageNum'", AppCompatTextView.class);
    // subtitle is stored as a field and also starts onViewClicked, which asks for the preparation
    // to be continued.
    view = Utils.findRequiredView(source, R.id.subtitle, "field 'subtitle' and method 'onViewClicked'");
    target.subtitle = Utils.castView(view, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    view7f090424 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The on-screen back view goes through the activity's onBackPressed.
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
    // The target is copied and cleared first, so only the first call gets past the null check.
    LessonDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoTop = null;
    target.mInfoBottom = null;
    target.readyViewpager = null;
    target.mPageNum = null;
    target.subtitle = null;

    // Detaching the listeners stops the views from calling back into the unbound activity.
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
  }
}
