/*
 * Binds a HomeworkCreatorActivity's student, subject and grade text views and its WebView, each
 * found by id under the source view and cast to the field's type. unbind clears those four fields.
 * It can succeed only once, because it first sets the stored target to null and throws if it finds
 * that target already null.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class HomeworkCreatorActivity_ViewBinding implements Unbinder {
  private HomeworkCreatorActivity target;

  @UiThread
  public HomeworkCreatorActivity_ViewBinding(HomeworkCreatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeworkCreatorActivity_ViewBinding(HomeworkCreatorActivity target, View source) {
    this.target = target;

    target.mStudent = Utils.findRequiredViewAsType(source, R.id.student, "field 'mStudent'", TextView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", TextView.class);
    target.mGradeLevel = Utils.findRequiredViewAsType(source, R.id.grade_level, "field 'mGradeLevel'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkCreatorActivity target = this.target;
    // The target is null only after an earlier unbind, so calling unbind twice fails here with an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudent = null;
    target.mSubject = null;
    target.mGradeLevel = null;
    target.mWebView = null;
  }
}
