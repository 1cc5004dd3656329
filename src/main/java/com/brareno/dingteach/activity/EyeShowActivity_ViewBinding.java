/*
 * Binds EyeShowActivity's views and clicks. It looks up six views by id into the activity's fields
 * and routes the four direction buttons to its onViewClicked. It keeps those buttons so unbind()
 * can detach their listeners, and unbind() throws if it is called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class EyeShowActivity_ViewBinding implements Unbinder {
  private EyeShowActivity target;

  private View eyeStartUpView;
  private View eyeStartLeftView;
  private View eyeStartDownView;
  private View eyeStartRightView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public EyeShowActivity_ViewBinding(EyeShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws when the id is missing from source, and findRequiredViewAsType
   * also throws when the view has another type. The quoted text names the field or method in the
   * error message.
   */
  public EyeShowActivity_ViewBinding(final EyeShowActivity target, View source) {
    this.target = target;

    target.mShowE = Utils.findRequiredViewAsType(source, R.id.eye_show_e, "field 'mShowE'", AppCompatImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.eye_title, "field 'mTitle'", AppCompatTextView.class);
    target.mCorrectCount = Utils.findRequiredViewAsType(source, R.id.correct_count, "field 'mCorrectCount'", AppCompatTextView.class);
    target.mErrorCount = Utils.findRequiredViewAsType(source, R.id.error_count, "field 'mErrorCount'", AppCompatTextView.class);
    target.mEyeLeft = Utils.findRequiredViewAsType(source, R.id.eye_left, "field 'mEyeLeft'", AppCompatImageButton.class);
    target.mEyeRight = Utils.findRequiredViewAsType(source, R.id.eye_right, "field 'mEyeRight'", AppCompatImageButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.eye_start_up, "method 'onViewClicked'");
    eyeStartUpView = view;
    // Each button gets a ButterKnife DebouncingOnClickListener, which drops clicks repeated in
    // quick succession. It passes the clicked view on, and onViewClicked uses the view's id to
    // choose the direction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_start_left, "method 'onViewClicked'");
    eyeStartLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_start_down, "method 'onViewClicked'");
    eyeStartDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_start_right, "method 'onViewClicked'");
    eyeStartRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EyeShowActivity target = this.target;
    // target doubles as the bound flag; null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowE = null;
    target.mTitle = null;
    target.mCorrectCount = null;
    target.mErrorCount = null;
    target.mEyeLeft = null;
    target.mEyeRight = null;

    // Removing the listeners and dropping the references stops the buttons from calling into the
    // activity.
    eyeStartUpView.setOnClickListener(null);
    eyeStartUpView = null;
    eyeStartLeftView.setOnClickListener(null);
    eyeStartLeftView = null;
    eyeStartDownView.setOnClickListener(null);
    eyeStartDownView = null;
    eyeStartRightView.setOnClickListener(null);
    eyeStartRightView = null;
  }
}
