/*
 * Shows the user manual in a full-screen WebView under a back bar. onCreate opens a result
 * indicator, enables JavaScript and makes the view background transparent. It then loads a manual
 * page from the current user's base URL, with the page variant picked by user type.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;

public class InstructionActivity extends ButterKnifeActivity {

    @BindView(R.id.content)
    WebView          mContentWebView;
    public static void start(Context context) {
        Intent intent = new Intent(context,InstructionActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.my_instruction,this::onBackPressed));
        ResultIndicator.open(getSupportFragmentManager(), 2500);
          WebSettings mWebSettings=mContentWebView.getSettings();
          //设置支持javascript
          mWebSettings.setJavaScriptEnabled(true);
          // Colour 0 is fully transparent, letting the window background show through the WebView.
          mContentWebView.setBackgroundColor(0);
          String url;
          // User type 1 loads the manual with type=3, and every other user type gets type=4. A
          // user must already be set in UserManager, since getUser is dereferenced here.
          if(UserManager.getInstance().getUser().getType()==1){
             url = UserManager.getInstance().getUser().getBaseUrl() + "/share/manual/manual.html?type=3";
          }else{
              url = UserManager.getInstance().getUser().getBaseUrl() + "/share/manual/manual.html?type=4";
          }
         mContentWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_instruction;
    }
}
