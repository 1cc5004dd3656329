/*
 * Shows a teaching record's student, subject and grade and loads its homework page in a WebView
 * with JavaScript on. The page is given the record id, the user's token and version values as
 * query parameters. Pressing next runs page script that logs the test array as JSON behind a
 * "<-->" marker. The WebChromeClient catches that console line, and a non-empty array opens
 * HomeworkPublisherActivity with it and closes this screen. An empty result shows a warning
 * instead.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.manager.VersionManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.util.$;

/**
 * 作业创建
 */
public class HomeworkCreatorActivity extends ButterKnifeActivity {

  private static final String KEY_TEACHING = "key-teaching";

  public static Intent createIntent(Context context, Teaching teaching) {
    return new Intent(context, HomeworkCreatorActivity.class).putExtra(KEY_TEACHING, teaching);
  }

  @BindView(R.id.student)
  TextView mStudent;

  @BindView(R.id.subject)
  TextView mSubject;

  @BindView(R.id.grade_level)
  TextView mGradeLevel;

  @BindView(R.id.web_view)
  WebView mWebView;

  private Teaching mTeaching;

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_create_paper;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showBar(BackExtBar.createBar("", getSupportString(R.string.next_step), this::onBackPressed, this::onNextStep));
    // The teaching record is required; without it the screen closes and the return keeps the views
    // below from reading a null record.
    mTeaching = getIntent().getParcelableExtra(KEY_TEACHING);
    if (mTeaching == null) {
      finish();
      return;
    }

    mStudent.setText($.nonNullString(mTeaching.getStudentName()));
    mSubject.setText($.nonNullString(mTeaching.getSubject()));
    mGradeLevel.setText($.nonNullString(mTeaching.getGradeName()));

    // Color 0 is fully transparent, so the layout behind shows through the page.
    mWebView.setBackgroundColor(0);
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
    mWebView.loadUrl(mTeaching.getHomeworkUrl()
      + "?attendClassId=" + mTeaching.getId()
      + "&token=" + UserManager.getInstance().getToken()
      + "&type=1&AppType=12&AppVersion=" + App.getVersionName() + "&ApiVersion=" + VersionManager.getInstance().getApiVersion());
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage msg) {
        String message = msg.message();
        // For example "<-->[{...}]" becomes "[{...}]" after the four marker characters are removed
        // and is passed on, while "<-->[]" or a bare "<-->" shows the warning.
        if (message.startsWith("<-->")) {
          message = message.substring(4);
          if (!message.isEmpty() && !"[]".equals(message)) {
            onNextStep2(message);
          } else {
            ResultIndicator.openWarning(getSupportFragmentManager(), "获取随堂练内容失败，请重试！");
          }
          // Returning true consumes the marked line, so it is not passed to the default console
          // handling; unmarked messages still are.
          return true;
        }
        return super.onConsoleMessage(msg);
      }
    });
  }

  private void onNextStep() {
    // The result comes back only through onConsoleMessage, which watches for this marker.
    mWebView.loadUrl("javascript:console.log('<-->' + JSON.stringify(getTestArray()))");
  }

  private void onNextStep2(String array) {
    // Opening the publisher and finishing are queued through post instead of running inside the
    // WebView console callback.
    post(() -> {
      startActivity(HomeworkPublisherActivity.createIntent(this, array, mTeaching));
      finish();
    });
  }
}
