/*
 * Connects LessonStartActivity to its layout. The constructor fills the activity's view fields,
 * including a mask and text pair for questions and another for points, a SpinnerView and a
 * WebView. It also gives nine views click listeners. Five of them, the question and point rows,
 * filter, like and the top view, share onViewClicked(View) and pass the tapped view so the
 * activity can tell them apart. The rest each call their own handler. Each clickable view is also
 * kept in a private field so unbind can detach its listener. unbind then nulls every activity
 * field and throws if it is called again.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SpinnerView;
import com.brareno.widget.mask.MaskTextView;
import com.tencent.smtt.sdk.WebView;

public class LessonStartActivity_ViewBinding implements Unbinder {
  private LessonStartActivity target;

  /**
   * Holds the lesson_right view, kept only so unbind can remove its listener. The other view
   * fields below serve the same purpose for their own ids.
   */
  private View view7f09023c;

  private View view7f09022b;

  private View view7f090400;

  private View view7f0903fc;

  private View view7f0903f5;

  private View view7f0903fa;

  private View view7f090424;

  private View view7f090077;

  private View view7f090404;

  public LessonStartActivity_ViewBinding(LessonStartActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public LessonStartActivity_ViewBinding(final LessonStartActivity target, View source) {
    this.target = target;

    View view;
    target.mLeftContent = Utils.findRequiredViewAsType(source, R.id.lesson_start_left_content, "field 'mLeftContent'", FrameLayout.class);
    // For a view that is both a field and a click target, findRequiredView finds it once and
    // castView checks its type for the field. The same reference then receives the listener.
    view = Utils.findRequiredView(source, R.id.lesson_right, "field 'mLessonRight' and method 'onMLessonRightClicked'");
    target.mLessonRight = Utils.castView(view, R.id.lesson_right, "field 'mLessonRight'", AppCompatImageView.class);
    view7f09023c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The right and left arrows each have a dedicated handler that takes no view argument.
        target.onMLessonRightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_left, "field 'mLessonLeft' and method 'onMLessonLeftClicked'");
    target.mLessonLeft = Utils.castView(view, R.id.lesson_left, "field 'mLessonLeft'", AppCompatImageView.class);
    view7f09022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLessonLeftClicked();
      }
    });
    // findRequiredViewAsType throws when the id is missing or the view has the wrong class, so the
    // layout must provide every one of these.
    target.startQuestionMask = Utils.findRequiredViewAsType(source, R.id.start_question_mask, "field 'startQuestionMask'", MaskTextView.class);
    target.startQuestionTv = Utils.findRequiredViewAsType(source, R.id.start_question_tv, "field 'startQuestionTv'", AppCompatTextView.class);
    target.startPointMask = Utils.findRequiredViewAsType(source, R.id.start_point_mask, "field 'startPointMask'", MaskTextView.class);
    target.startPointTv = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'startPointTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.start_question, "field 'startQuestion' and method 'onViewClicked'");
    target.startQuestion = Utils.castView(view, R.id.start_question, "field 'startQuestion'", RelativeLayout.class);
    view7f090400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the tapped view p0 is the only way onViewClicked can tell which of the five
        // shared views fired.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_point, "field 'startPoint' and method 'onViewClicked'");
    target.startPoint = Utils.castView(view, R.id.start_point, "field 'startPoint'", RelativeLayout.class);
    view7f0903fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mSpinner and startWeb are bound as fields only; no listener is attached to them here.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.start_point_spinner, "field 'mSpinner'", SpinnerView.class);
    target.startWeb = Utils.findRequiredViewAsType(source, R.id.start_web, "field 'startWeb'", WebView.class);
    target.mInfoTop = Utils.findRequiredViewAsType(source, R.id.start_info_top, "field 'mInfoTop'", AppCompatTextView.class);
    target.mInfoBottom = Utils.findRequiredViewAsType(source, R.id.start_info_bottom, "field 'mInfoBottom'", AppCompatTextView.class);
    target.mInfoCount = Utils.findRequiredViewAsType(source, R.id.subtitle_count, "field 'mInfoCount'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.start_filter, "field 'startFilter' and method 'onViewClicked'");
    target.startFilter = Utils.castView(view, R.id.start_filter, "field 'startFilter'", AppCompatImageButton.class);
    view7f0903f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_like, "field 'startLike' and method 'onViewClicked'");
    target.startLike = Utils.castView(view, R.id.start_like, "field 'startLike'", AppCompatImageButton.class);
    view7f0903fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The subtitle and back views are not stored on the activity. Only their listeners are wired,
    // and the view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.subtitle, "method 'onSub'");
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSub();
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
    // start_top also has no activity field and joins the views handled by onViewClicked.
    view = Utils.findRequiredView(source, R.id.start_top, "method 'onViewClicked'");
    view7f090404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LessonStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind fails fast at the check
    // above.
    this.target = null;

    target.mLeftContent = null;
    target.mLessonRight = null;
    target.mLessonLeft = null;
    target.startQuestionMask = null;
    target.startQuestionTv = null;
    target.startPointMask = null;
    target.startPointTv = null;
    target.startQuestion = null;
    target.startPoint = null;
    target.mSpinner = null;
    target.startWeb = null;
    target.mInfoTop = null;
    target.mInfoBottom = null;
    target.mInfoCount = null;
    target.startFilter = null;
    target.startLike = null;

    // Each stored view has its listener removed before its reference is dropped, so taps after
    // unbind no longer reach the activity.
    view7f09023c.setOnClickListener(null);
    view7f09023c = null;
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
    view7f090400.setOnClickListener(null);
    view7f090400 = null;
    view7f0903fc.setOnClickListener(null);
    view7f0903fc = null;
    view7f0903f5.setOnClickListener(null);
    view7f0903f5 = null;
    view7f0903fa.setOnClickListener(null);
    view7f0903fa = null;
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090404.setOnClickListener(null);
    view7f090404 = null;
  }
}
