/*
 * Connects a LessonFilter to its layout. The constructor looks up every annotated view, assigns it
 * to the matching field, and routes clicks on the start, end, reset and confirm views to the one
 * onViewClicked method. Those four clickable views are also kept here, so unbind can detach their
 * listeners after nulling the target's fields. Construction comes before unbind, and unbind may
 * run only once per binding.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SpinnerView;

public class LessonFilter_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private LessonFilter target;

  /**
   * These four views are held only so their click listeners can be removed in unbind.
   */
  private View filterStartView;

  private View filterEndView;

  private View resetView;

  private View confirmView;

  @UiThread
  public LessonFilter_ViewBinding(final LessonFilter target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Plain lookups return a View with no type check, and each one throws if the id is absent from
    // the layout.
    target.mFilterPanel = Utils.findRequiredView(source, R.id.lesson_filter_layout, "field 'mFilterPanel'");
    target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
    // Typed lookups also cast the view, and fail with the quoted field name if it has another
    // class.
    target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
    target.lessonAll = Utils.findRequiredViewAsType(source, R.id.lesson_all, "field 'lessonAll'", SpinnerView.class);
    target.lessonType = Utils.findRequiredViewAsType(source, R.id.lesson_type, "field 'lessonType'", SpinnerView.class);
    target.lessonUser = Utils.findRequiredViewAsType(source, R.id.lesson_user, "field 'lessonUser'", SpinnerView.class);
    target.lessonDifficulty = Utils.findRequiredViewAsType(source, R.id.lesson_difficulty, "field 'lessonDifficulty'", SpinnerView.class);
    target.lessonOrg = Utils.findRequiredViewAsType(source, R.id.lesson_org, "field 'lessonOrg'", SpinnerView.class);
    target.lessonStatus = Utils.findRequiredViewAsType(source, R.id.lesson_status, "field 'lessonStatus'", SpinnerView.class);
    target.lessonTest = Utils.findRequiredViewAsType(source, R.id.lesson_test, "field 'lessonTest'", SpinnerView.class);
    target.lessonFilterList = Utils.findRequiredViewAsType(source, R.id.lesson_filter_list, "field 'lessonFilterList'", RadioGroup.class);
    target.lessonFilterSimilar = Utils.findRequiredViewAsType(source, R.id.lesson_filter_similar, "field 'lessonFilterSimilar'", CheckBox.class);
    target.lessonFilterTeacher = Utils.findRequiredViewAsType(source, R.id.lesson_filter_teacher, "field 'lessonFilterTeacher'", CheckBox.class);
    target.lessonFilterLike = Utils.findRequiredViewAsType(source, R.id.lesson_filter_like, "field 'lessonFilterLike'", CheckBox.class);
    target.lessonFilterError = Utils.findRequiredViewAsType(source, R.id.lesson_filter_error, "field 'lessonFilterError'", RadioButton.class);
    target.lessonFilterLikeCount = Utils.findRequiredViewAsType(source, R.id.lesson_filter_like_count, "field 'lessonFilterLikeCount'", RadioButton.class);
    target.lessonFilterUseTime = Utils.findRequiredViewAsType(source, R.id.lesson_filter_use_time, "field 'lessonFilterUseTime'", RadioButton.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.filter_start, "field 'filterStart' and method 'onViewClicked'");
    // Casts the view already found rather than looking it up again.
    target.filterStart = Utils.castView(view, R.id.filter_start, "field 'filterStart'", AppCompatTextView.class);
    filterStartView = view;
    // Debouncing drops further clicks until the main thread re-enables them, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as filter_start; onViewClicked receives the clicked view, which is the only
    // thing that tells the four sources apart.
    view = Utils.findRequiredView(source, R.id.filter_end, "field 'filterEnd' and method 'onViewClicked'");
    target.filterEnd = Utils.castView(view, R.id.filter_end, "field 'filterEnd'", AppCompatTextView.class);
    filterEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.filterError = Utils.findRequiredViewAsType(source, R.id.filter_error, "field 'filterError'", AppCompatCheckBox.class);
    target.filterLikeCount = Utils.findRequiredViewAsType(source, R.id.filter_like_count, "field 'filterLikeCount'", AppCompatCheckBox.class);
    target.filterUseTime = Utils.findRequiredViewAsType(source, R.id.filter_use_time, "field 'filterUseTime'", AppCompatCheckBox.class);
    target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'lessonName'", AppCompatEditText.class);
    // reset and confirm have no field and are looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Fields are nulled first and listeners removed after, so no bound view still points back into
   * the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    LessonFilter target = this.target;
    // A second call fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterPanel = null;
    target.mIndicatorPanel = null;
    target.mIndicator = null;
    target.mResultIcon = null;
    target.mResultMessage = null;
    target.lessonAll = null;
    target.lessonType = null;
    target.lessonUser = null;
    target.lessonDifficulty = null;
    target.lessonOrg = null;
    target.lessonStatus = null;
    target.lessonTest = null;
    target.lessonFilterList = null;
    target.lessonFilterSimilar = null;
    target.lessonFilterTeacher = null;
    target.lessonFilterLike = null;
    target.lessonFilterError = null;
    target.lessonFilterLikeCount = null;
    target.lessonFilterUseTime = null;
    target.filterStart = null;
    target.filterEnd = null;
    target.filterError = null;
    target.filterLikeCount = null;
    target.filterUseTime = null;
    target.lessonName = null;

    // Each listener captures target, so leaving it attached would keep the filter reachable from
    // its views.
    filterStartView.setOnClickListener(null);
    filterStartView = null;
    filterEndView.setOnClickListener(null);
    filterEndView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
