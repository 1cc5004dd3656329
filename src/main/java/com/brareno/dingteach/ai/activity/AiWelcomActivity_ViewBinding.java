/*
 * Binds AiWelcomActivity's student and teacher buttons to its fields and routes clicks on them and
 * on the back button to onViewClicked, which switches on the view id. unbind nulls the fields and
 * detaches all three listeners, and it throws if called a second time.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AiWelcomActivity_ViewBinding implements Unbinder {
  private AiWelcomActivity target;

  private View welcomeStudentView;

  private View welcomeTeacherView;

  private View welcomeBackView;

  /**
   * Looks up every view under the window's decor view.
   */
  public AiWelcomActivity_ViewBinding(AiWelcomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiWelcomActivity_ViewBinding(AiWelcomActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout without one of these ids fails binding instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.welcome_student, "field 'mWelcomeStudent' and method 'onViewClicked'");
    target.mWelcomeStudent = Utils.castView(view, R.id.welcome_student, "field 'mWelcomeStudent'", AppCompatButton.class);
    welcomeStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_teacher, "field 'mWelcomeTeacher' and method 'onViewClicked'");
    target.mWelcomeTeacher = Utils.castView(view, R.id.welcome_teacher, "field 'mWelcomeTeacher'", AppCompatButton.class);
    welcomeTeacherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back has no field; the view is stored only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.welcome_back, "method 'onViewClicked'");
    welcomeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiWelcomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWelcomeStudent = null;
    target.mWelcomeTeacher = null;

    // Clearing the listeners drops their captured reference to the activity.
    welcomeStudentView.setOnClickListener(null);
    welcomeStudentView = null;
    welcomeTeacherView.setOnClickListener(null);
    welcomeTeacherView = null;
    welcomeBackView.setOnClickListener(null);
    welcomeBackView = null;
  }
}
