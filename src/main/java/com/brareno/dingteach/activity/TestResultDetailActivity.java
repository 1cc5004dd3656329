/*
 * Reuses the base test-result screen to show a result's paper, adding a back bar that calls
 * onBackPressed and supplying the result's paper URL through onLoadUrl.
 */
package com.brareno.dingteach.activity;

import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.mvp.modal.TestResult;

public class TestResultDetailActivity extends TestResultBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showBar(BackBar.createBar(R.string.view_paper, this::onBackPressed));
  }

  @Override
  protected String onLoadUrl(TestResult data) {
    return data.getPaperUrl();
  }
}
