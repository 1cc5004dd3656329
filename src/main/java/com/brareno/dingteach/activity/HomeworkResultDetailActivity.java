/*
 * Reuses the result screen to show the paper page under a back-only bar.
 */
package com.brareno.dingteach.activity;

import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.mvp.modal.TestResult;

public class HomeworkResultDetailActivity extends HomeworkResultBaseActivity {

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    showBar(BackBar.createBar(R.string.view_paper, this::onBackPressed));
  }

  @Override
  protected String onLoadUrl(TestResult result) {
    // Concatenating with an empty string always yields a String, and a null paper URL becomes the
    // text null.
    return "" + result.getPaperUrl();
  }
}
