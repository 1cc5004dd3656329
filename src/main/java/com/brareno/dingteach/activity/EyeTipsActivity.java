/*
 * Shows a static tips page from its layout, under a back bar.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;

public class EyeTipsActivity extends ButterKnifeActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eye_tips;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EyeTipsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title here is a literal string rather than a string resource.
        showBar(BackBar.createBar("科学防控近视指南", false, this::onBackPressed));
    }
}
