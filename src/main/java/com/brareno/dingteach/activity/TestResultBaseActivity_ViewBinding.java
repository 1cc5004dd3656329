/*
 * Wires the four result views of a TestResultBaseActivity into its fields and clears them again.
 * The constructor looks up each view by id under a root view and throws if one is missing or has
 * the wrong type. unbind nulls the same fields and may run only once.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TestResultBaseActivity_ViewBinding implements Unbinder {
  private TestResultBaseActivity target;

  public TestResultBaseActivity_ViewBinding(TestResultBaseActivity target) {
    // Uses the window's decor view as the root, so all four ids are searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public TestResultBaseActivity_ViewBinding(TestResultBaseActivity target, View source) {
    this.target = target;

    target.mTestScore = Utils.findRequiredViewAsType(source, R.id.test_score, "field 'mTestScore'", TextView.class);
    target.mTestSubject = Utils.findRequiredViewAsType(source, R.id.test_subject, "field 'mTestSubject'", TextView.class);
    target.mTestDatetime = Utils.findRequiredViewAsType(source, R.id.test_datetime, "field 'mTestDatetime'", TextView.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    TestResultBaseActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds it null and fails here rather
    // than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestScore = null;
    target.mTestSubject = null;
    target.mTestDatetime = null;
    target.mContentWebView = null;
  }
}
