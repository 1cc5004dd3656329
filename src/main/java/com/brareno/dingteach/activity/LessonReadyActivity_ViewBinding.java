/*
 * Binds LessonReadyActivity's views. The constructor finds the two info texts, a RecyclerView and
 * a page text view by id and writes them into the activity's fields. It then routes taps on the
 * back and subtitle views to onBackPressed and onViewClicked. unbind clears every field and
 * listener and can run only once; a repeat call throws IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonReadyActivity_ViewBinding implements Unbinder {
  private LessonReadyActivity target;

  private View view7f090077;

  private View view7f090424;

  public LessonReadyActivity_ViewBinding(LessonReadyActivity target) {
    // Uses the decor view as the search root, so the layout must already be inflated into the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public LessonReadyActivity_ViewBinding(final LessonReadyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain each of these views.
    target.mInfoTop = Utils.findRequiredViewAsType(source, R.id.start_info_top, "field 'mInfoTop'", AppCompatTextView.class);
    target.mInfoBottom = Utils.findRequiredViewAsType(source, R.id.start_info_bottom, "field 'mInfoBottom'", AppCompatTextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.ready_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mPage = Utils.findRequiredViewAsType(source, R.id.ready_page, "field 'mPage'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view7f090077 = view;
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
    LessonReadyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind fails at the check above instead of touching cleared
    // views.
    this.target = null;

    target.mInfoTop = null;
    target.mInfoBottom = null;
    target.mRecycler = null;
    target.mPage = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
  }
}
