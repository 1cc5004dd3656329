/*
 * Connects LessonSelectedFragment's annotated fields and its onViewClicked handler to the views of
 * an inflated layout. The constructor looks up each view and assigns it to the fragment. For the
 * four clickable views it also keeps a reference and attaches a debounced listener that forwards
 * to onViewClicked. unbind later clears the fields and detaches those listeners, and it may be
 * called only once per binding.
 */
package com.brareno.dingteach.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.mask.MaskButton;
import com.brareno.widget.mask.MaskTextView;

public class LessonSelectedFragment_ViewBinding implements Unbinder {
  private LessonSelectedFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; fields such as start_top have
   * no counterpart on the fragment.
   */
  private View view7f090400;

  private View view7f0903fc;

  private View view7f090404;

  private View view7f090203;

  public LessonSelectedFragment_ViewBinding(final LessonSelectedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the layout lacks the view
    // or it has another type, so layout and fragment must stay in step.
    target.mReadyNum = Utils.findRequiredViewAsType(source, R.id.item_ready_num, "field 'mReadyNum'", MaskButton.class);
    target.mReadyName = Utils.findRequiredViewAsType(source, R.id.item_ready_name, "field 'mReadyName'", AppCompatTextView.class);
    target.mMediaCount = Utils.findRequiredViewAsType(source, R.id.item_ready_media_count, "field 'mMediaCount'", AppCompatTextView.class);
    target.mQuestionTv = Utils.findRequiredViewAsType(source, R.id.start_question_tv, "field 'mQuestionTv'", AppCompatTextView.class);
    target.mQuestionMask = Utils.findRequiredViewAsType(source, R.id.start_question_mask, "field 'mQuestionMask'", MaskTextView.class);
    view = Utils.findRequiredView(source, R.id.start_question, "field 'mQuestion' and method 'onViewClicked'");
    target.mQuestion = Utils.castView(view, R.id.start_question, "field 'mQuestion'", RelativeLayout.class);
    view7f090400 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // does not start two activities or send two page messages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPointTv = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mPointTv'", AppCompatTextView.class);
    target.mPointMask = Utils.findRequiredViewAsType(source, R.id.start_point_mask, "field 'mPointMask'", MaskTextView.class);
    view = Utils.findRequiredView(source, R.id.start_point, "field 'mPoint' and method 'onViewClicked'");
    target.mPoint = Utils.castView(view, R.id.start_point, "field 'mPoint'", RelativeLayout.class);
    view7f0903fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_top, "method 'onViewClicked'");
    view7f090404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_ready_media, "method 'onViewClicked'");
    view7f090203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LessonSelectedFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields releases the layout's views from the fragment; the fragment must
    // not touch them afterwards.
    target.mReadyNum = null;
    target.mReadyName = null;
    target.mMediaCount = null;
    target.mQuestionTv = null;
    target.mQuestionMask = null;
    target.mQuestion = null;
    target.mPointTv = null;
    target.mPointMask = null;
    target.mPoint = null;

    // Listeners are removed so the views no longer hold a reference back to the fragment.
    view7f090400.setOnClickListener(null);
    view7f090400 = null;
    view7f0903fc.setOnClickListener(null);
    view7f0903fc = null;
    view7f090404.setOnClickListener(null);
    view7f090404 = null;
    view7f090203.setOnClickListener(null);
    view7f090203 = null;
  }
}
