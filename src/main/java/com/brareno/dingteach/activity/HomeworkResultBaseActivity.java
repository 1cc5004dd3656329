/*
 * Renders a TestResult passed in the intent by filling the score, subject and time labels, then
 * loading a WebView page whose URL each subclass chooses through onLoadUrl. Subclasses call
 * super.onCreate first, since it fills the views, and then add their own bar.
 */
package com.brareno.dingteach.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.mvp.modal.TestResult;
import com.brareno.util.$;

public abstract class HomeworkResultBaseActivity extends ButterKnifeActivity {

  protected static final String KEY_TEST_RESULT = "key-test-result";
  protected static final String KEY_SUBJECT = "key-subject";

  @BindView(R.id.test_score)
  TextView mTestScore;

  @BindView(R.id.test_subject)
  TextView mTestSubject;

  @BindView(R.id.test_datetime)
  TextView mTestDatetime;

  @BindView(R.id.content)
  WebView mContentWebView;

  protected abstract String onLoadUrl(TestResult result);

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    // The result extra is required because its getters are called without a null check. A null
    // subject is passed through $.nonNullString instead.
    TestResult result = getIntent().getParcelableExtra(KEY_TEST_RESULT);
    String subject = getIntent().getStringExtra(KEY_SUBJECT);

    mTestScore.setText(getString(R.string.fmt_test_result_score, result.getScore()));
    mTestSubject.setText(getString(R.string.fmt_homework_result_subject, $.nonNullString(subject)));
    mTestDatetime.setText(getString(R.string.fmt_test_result_datetime, result.getAt()));

    // JavaScript is switched on before loadUrl so that the first load of the page runs with it.
    mContentWebView.getSettings().setJavaScriptEnabled(true);
    mContentWebView.loadUrl(onLoadUrl(result));
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_test_result_base;
  }
}
