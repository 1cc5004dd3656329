/*
 * Connects a LessonActivity to its layout. The constructor finds each required view under a root
 * view and stores it in the activity's fields. It then hooks four views to click handlers on the
 * activity. unbind reverses both steps and can run only once. The activity's fields are non-null
 * only between construction and unbind.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SpinnerView;

public class LessonActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared, so a second unbind call throws.
   */
  private LessonActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners later; nothing else
   * reads them.
   */
  private View view7f0900f7;

  private View view7f090424;

  private View view7f090244;

  private View view7f090077;

  /**
   * Uses the window's decor view as the search root, so lookups cover the activity's whole
   * content.
   */
  public LessonActivity_ViewBinding(LessonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LessonActivity_ViewBinding(final LessonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is absent or the view has a
    // different type, so the layout must contain every one of these ids.
    target.mStudentSpinner = Utils.findRequiredViewAsType(source, R.id.lesson_student, "field 'mStudentSpinner'", SpinnerView.class);
    target.mSubjectSpinner = Utils.findRequiredViewAsType(source, R.id.lesson_subject, "field 'mSubjectSpinner'", SpinnerView.class);
    target.mClaszSpinner = Utils.findRequiredViewAsType(source, R.id.lesson_class, "field 'mClaszSpinner'", SpinnerView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'mNameEdit'", EditText.class);
    target.mLessonTime = Utils.findRequiredViewAsType(source, R.id.lesson_time, "field 'mLessonTime'", AppCompatTextView.class);
    target.mLessonCount = Utils.findRequiredViewAsType(source, R.id.lesson_count, "field 'mLessonCount'", AppCompatTextView.class);
    // subtitle is both a field and a click target, so it is looked up once, cast for the field and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.subtitle, "field 'subtitle' and method 'onUnfinish'");
    target.subtitle = Utils.castView(view, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    view7f090424 = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so quick double taps call onUnfinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnfinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view7f0900f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_time_layout, "method 'onTime'");
    view7f090244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTime();
      }
    });
    // The on-screen back view goes through the same onBackPressed as the system back key.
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
    // The target is copied and the field is cleared first, so a repeated call fails at the null
    // check instead of running twice.
    LessonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudentSpinner = null;
    target.mSubjectSpinner = null;
    target.mClaszSpinner = null;
    target.mNameEdit = null;
    target.mLessonTime = null;
    target.mLessonCount = null;
    target.subtitle = null;

    // Removing the listeners stops these views from calling into an activity whose bindings are
    // gone.
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
  }
}
