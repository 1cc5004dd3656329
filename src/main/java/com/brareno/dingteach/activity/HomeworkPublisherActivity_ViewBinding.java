/*
 * Connects HomeworkPublisherActivity's annotated fields and click handlers to the views of a
 * layout, and disconnects them again. The constructors look up each view by id, assign it to the
 * activity's package-visible fields, and attach debounced click listeners that call the activity's
 * handler methods. unbind reverses all of this and may run only once per instance.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class HomeworkPublisherActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private HomeworkPublisherActivity target;

  /**
   * These three views are kept only so unbind can remove the click listeners attached to them.
   */
  private View viewPublishDatetimeLayout;
  private View viewDeadlineLayout;
  private View viewConfirmCreatePaper;

  public HomeworkPublisherActivity_ViewBinding(HomeworkPublisherActivity target) {
    // Without an explicit root the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeworkPublisherActivity_ViewBinding(final HomeworkPublisherActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // description string names the field in that error.
    target.mStudent = Utils.findRequiredViewAsType(source, R.id.student, "field 'mStudent'", TextView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", TextView.class);
    target.mGradeLevel = Utils.findRequiredViewAsType(source, R.id.grade_level, "field 'mGradeLevel'", TextView.class);
    target.mHomeworkName = Utils.findRequiredViewAsType(source, R.id.paper_name, "field 'mHomeworkName'", TextView.class);
    target.mPublishDate = Utils.findRequiredViewAsType(source, R.id.publish_datetime, "field 'mPublishDate'", TextView.class);
    target.mDeadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'mDeadline'", TextView.class);
    target.mNotificationParent = Utils.findRequiredViewAsType(source, R.id.notification_parent, "field 'mNotificationParent'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.publish_datetime_layout, "method 'onSelectPublishDatetime'");
    viewPublishDatetimeLayout = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid repeated
    // taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectPublishDatetime();
      }
    });
    view = Utils.findRequiredView(source, R.id.deadline_layout, "method 'onSelectDeadline'");
    viewDeadlineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDeadline();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_create_paper, "method 'onConfirmCreatePaper'");
    viewConfirmCreatePaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmCreatePaper();
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkPublisherActivity target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudent = null;
    target.mSubject = null;
    target.mGradeLevel = null;
    target.mHomeworkName = null;
    target.mPublishDate = null;
    target.mDeadline = null;
    target.mNotificationParent = null;

    // The listeners are removed because they capture target, and the views would otherwise keep
    // referencing the activity.
    viewPublishDatetimeLayout.setOnClickListener(null);
    viewPublishDatetimeLayout = null;
    viewDeadlineLayout.setOnClickListener(null);
    viewDeadlineLayout = null;
    viewConfirmCreatePaper.setOnClickListener(null);
    viewConfirmCreatePaper = null;
  }
}
