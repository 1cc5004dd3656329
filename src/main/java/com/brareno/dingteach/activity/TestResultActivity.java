/*
 * Test-result screen that loads the test's page URL into the base screen's web view. It adds a bar
 * with back and view-paper buttons and shows a guide anchored to the view-paper button. The
 * view-paper button opens the detail screen with a copy of this screen's intent, so the same test
 * result and subject extras carry over.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.dialog.guide.GuideIndicator;
import com.brareno.dingteach.mvp.modal.TestResult;

public class TestResultActivity extends TestResultBaseActivity {
    public static Intent createIntent(Context context, TestResult testResult, String subject) {
        return new Intent(context, TestResultActivity.class)
                .putExtra(KEY_TEST_RESULT, testResult)
                .putExtra(KEY_SUBJECT, subject);
    }

    /**
     * Set in onCreate and read in onResume to find the right-side button that anchors the guide.
     */
    BackExtBar mBackExtBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(mBackExtBar = BackExtBar.createBar(R.string.test_result,
                R.string.view_paper,
                this::onBackPressed,
                this::onViewPaper));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the guide may be requested each time the screen comes back.
        GuideIndicator.openForTestPager(getSupportFragmentManager(),
                mBackExtBar.findViewById(R.id.right));
    }

    @Override
    protected String onLoadUrl(TestResult testResult) {
        return testResult.getTestUrl();
    }

    protected void onViewPaper() {
        // Copying the intent keeps KEY_TEST_RESULT and KEY_SUBJECT, so the detail screen reads the
        // same data.
        startActivity(new Intent(getIntent()).setClass(this, TestResultDetailActivity.class));
    }
}
