/*
 * Binds AiExamComeActivity's GIF view, two panels and two buttons, and routes taps on both buttons
 * to the single onViewClicked, which tells them apart by view id. Each button is found once, cast
 * for its field, and kept so unbind can remove its listener. unbind nulls the fields and listeners
 * and fails if called again.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

import pl.droidsonroids.gif.GifImageView;

public class AiExamComeActivity_ViewBinding implements Unbinder {
  private AiExamComeActivity target;

  private View examNowView;

  private View examNotView;

  public AiExamComeActivity_ViewBinding(AiExamComeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiExamComeActivity_ViewBinding(final AiExamComeActivity target, View source) {
    this.target = target;

    View view;
    target.mGifView = Utils.findRequiredViewAsType(source, R.id.ai_exam_come, "field 'mGifView'", GifImageView.class);
    // These fields are typed as plain View, so the lookup needs no cast.
    target.mExamBack = Utils.findRequiredView(source, R.id.ai_exam_back, "field 'mExamBack'");
    target.mExamBottom = Utils.findRequiredView(source, R.id.ai_exam_back_bottom, "field 'mExamBottom'");
    // One lookup serves both the field and the click method, so the error description names both
    // if the view is missing.
    view = Utils.findRequiredView(source, R.id.ai_exam_now, "field 'mExamNow' and method 'onViewClicked'");
    target.mExamNow = Utils.castView(view, R.id.ai_exam_now, "field 'mExamNow'", AppCompatButton.class);
    examNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_exam_not, "field 'mExamNot' and method 'onViewClicked'");
    target.mExamNot = Utils.castView(view, R.id.ai_exam_not, "field 'mExamNot'", AppCompatButton.class);
    examNotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiExamComeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGifView = null;
    target.mExamBack = null;
    target.mExamBottom = null;
    target.mExamNow = null;
    target.mExamNot = null;

    // Clearing the listeners drops the reference to the activity that each one holds through the
    // final target parameter.
    examNowView.setOnClickListener(null);
    examNowView = null;
    examNotView.setOnClickListener(null);
    examNotView = null;
  }
}
