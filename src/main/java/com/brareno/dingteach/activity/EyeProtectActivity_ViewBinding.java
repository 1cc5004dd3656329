/*
 * Connects EyeProtectActivity's fields and click methods to views in its layout, and undoes that
 * in unbind, which ButterKnifeActivity calls from onDestroy. Each button view is kept in a field
 * only so unbind can take its listener off again.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Binds the two time fields and the save, eye test and tips buttons. A missing id throws at bind
 * time.
 */
public class EyeProtectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to tell a second call apart.
   */
  private EyeProtectActivity target;

  private View eyeProtectSaveView;

  private View eyeProtectTestView;

  private View eyeProtectTipsView;

  public EyeProtectActivity_ViewBinding(EyeProtectActivity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EyeProtectActivity_ViewBinding(final EyeProtectActivity target, View source) {
    this.target = target;

    // Throws, naming the field, when the id is missing or the view there is not an EditText.
    target.mStudyTime = Utils.findRequiredViewAsType(source, R.id.eye_study_time, "field 'mStudyTime'", EditText.class);
    target.mRestTime = Utils.findRequiredViewAsType(source, R.id.eye_rest_time, "field 'mRestTime'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.eye_protect_save, "method 'onSave'");
    eyeProtectSaveView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread has
    // run again, so a double tap on save calls onSave, and so eyeCare, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_protect_test, "method 'onEyeTest'");
    eyeProtectTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEyeTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_protect_tips, "method 'onEyeTips'");
    eyeProtectTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEyeTips();
      }
    });
  }

  @Override
  public void unbind() {
    EyeProtectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudyTime = null;
    target.mRestTime = null;

    // Taking the listeners off drops their hold on the activity, which views that outlive it would
    // otherwise keep.
    eyeProtectSaveView.setOnClickListener(null);
    eyeProtectSaveView = null;
    eyeProtectTestView.setOnClickListener(null);
    eyeProtectTestView = null;
    eyeProtectTipsView.setOnClickListener(null);
    eyeProtectTipsView = null;
  }
}
