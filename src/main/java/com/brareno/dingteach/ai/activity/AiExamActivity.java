/*
 * Opens an exam page in a WebView. start puts the page address and the student id into the intent.
 * onCreate enables JavaScript and installs a Chrome client. It then loads the page with the
 * student id and the current user token appended as query parameters.
 */
package com.brareno.dingteach.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.manager.UserManager;

public class AiExamActivity extends ButterKnifeActivity {

    private static final String KEY_PAGER = "key-pager";
    private static final String KEY_STUDENT_ID = "key-student-id";

    @BindView(R.id.content)
    WebView mContentWebView;

    public static void start(Context context, String pager, String studentId) {
        context.startActivity(new Intent(context, AiExamActivity.class)
                .putExtra(KEY_PAGER, pager)
                .putExtra(KEY_STUDENT_ID, studentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.ai_exam_title, true, this::onBackPressed));
        mContentWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
        // The client keeps the default alert handling. A WebView with no WebChromeClient set does
        // not show JavaScript alerts, so the page's alert dialogs depend on this client being
        // installed.
        mContentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result); // 默认就行
            }
        });
        // The page extra is used as the URL base, so it must not already carry a query string.
        // Values are appended without URL encoding; for example, page p and student 7 give
        // p?studentId=7&token=<token>.
        String url = getIntent().getStringExtra(KEY_PAGER) + "?studentId=" + getIntent().getStringExtra(KEY_STUDENT_ID) + "&token=" + UserManager.getInstance().getToken();
        mContentWebView.loadUrl(url);
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_exam;
    }

}
