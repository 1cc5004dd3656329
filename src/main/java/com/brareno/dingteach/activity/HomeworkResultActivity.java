/*
 * Shows a test result page loaded from the result's test URL, with a bar action that opens the
 * paper view.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.mvp.modal.TestResult;

public class HomeworkResultActivity extends HomeworkResultBaseActivity {

  /**
   * The base class reads both extras, and a null TestResult would fail there.
   */
  public static Intent createIntent(Context context, TestResult result, String subject) {
    return new Intent(context, HomeworkResultActivity.class)
        .putExtra(KEY_TEST_RESULT, result)
        .putExtra(KEY_SUBJECT, subject);
  }

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    showBar(BackExtBar.createBar(R.string.test_result, R.string.view_paper, this::onBackPressed, this::onViewPaper));
  }

  @Override
  protected String onLoadUrl(TestResult result) {
    return result.getTestUrl();
  }

  protected void onViewPaper() {
    // Copying the intent carries both extras over, so the detail screen renders the same result
    // using its paper URL.
    startActivity(new Intent(getIntent()).setClass(this, HomeworkResultDetailActivity.class));
  }
}
