/*
 * Shared base for test-result screens. It reads a TestResult and a subject from the intent, fills
 * the score, subject and date labels, and loads a page into a web view with JavaScript enabled.
 * Each subclass picks the page through onLoadUrl. The base calls it once, after the labels are
 * set.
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

public abstract class TestResultBaseActivity extends ButterKnifeActivity {
    protected static final String KEY_SUBJECT = "key-subject";
    protected static final String KEY_TEST_RESULT = "key-test-result";
    @BindView(R.id.content)
    WebView mContentWebView;
    @BindView(R.id.test_datetime)
    TextView mTestDatetime;
    @BindView(R.id.test_score)
    TextView mTestScore;
    @BindView(R.id.test_subject)
    TextView mTestSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test result extra is required: getScore and getAt are called on it with no null
        // check.
        final TestResult testResult =
                getIntent().getParcelableExtra(KEY_TEST_RESULT);
        final String subject = getIntent().getStringExtra(KEY_SUBJECT);
        mTestScore.setText(getString(R.string.fmt_test_result_score, testResult.getScore()));
        mTestSubject.setText(getString(R.string.fmt_test_result_subject,
                $.nonNullString(subject)));
        mTestDatetime.setText(getString(R.string.fmt_test_result_datetime,
                testResult.getAt()));
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        // The URL comes from the subclass, for example getTestUrl in TestResultActivity.
        mContentWebView.loadUrl(onLoadUrl(testResult));
    }

    /**
     * Returns the page to show for the given result; called once from onCreate.
     */
    protected abstract String onLoadUrl(TestResult testResult);

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_result_base;
    }

}
