/*
 * Binds HomeworkResultBaseActivity's four view fields by id and clears them in unbind. There are
 * no click handlers, so unbind only nulls the fields after checking that it has not already run.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class HomeworkResultBaseActivity_ViewBinding implements Unbinder {
  private HomeworkResultBaseActivity target;

  public HomeworkResultBaseActivity_ViewBinding(HomeworkResultBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeworkResultBaseActivity_ViewBinding(HomeworkResultBaseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all four views, including a WebView under R.id.content.
    target.mTestScore = Utils.findRequiredViewAsType(source, R.id.test_score, "field 'mTestScore'", TextView.class);
    target.mTestSubject = Utils.findRequiredViewAsType(source, R.id.test_subject, "field 'mTestSubject'", TextView.class);
    target.mTestDatetime = Utils.findRequiredViewAsType(source, R.id.test_datetime, "field 'mTestDatetime'", TextView.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    HomeworkResultBaseActivity target = this.target;
    // Clearing target first makes any later call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestScore = null;
    target.mTestSubject = null;
    target.mTestDatetime = null;
    target.mContentWebView = null;
  }
}
