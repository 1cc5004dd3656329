/*
 * Reads from the starting intent which eye to show, then fills a label and a value from
 * CommonManager; the screen only displays and offers a back bar.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.manager.CommonManager;

/**
 * Shows the acuity that EyeShowActivity stored for one eye.
 */
public class EyeResultActivity extends ButterKnifeActivity {

    /**
     * Intent extra read back in onCreate.
     */
    private static final String KEY_RIGHT = "key-right";

    @BindView(R.id.eye_result_eye)
    TextView mEye;
    @BindView(R.id.eye_result_value)
    TextView mValue;

    /**
     * right true shows the right eye, false the left.
     */
    public static void start(Context context, boolean right) {
        context.startActivity(new Intent(context, EyeResultActivity.class)
                .putExtra(KEY_RIGHT, right));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eye_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.eye_result_title, false, this::onBackPressed));
        // Defaults to false, so an intent started without start() shows the left eye.
        boolean right = getIntent().getBooleanExtra(KEY_RIGHT, false);
        // mEye and mValue are set here because ButterKnifeActivity bound them during
        // super.onCreate above.
        mEye.setText(right ? R.string.eye_result_right : R.string.eye_result_left);
        // "--" when no result is stored for that eye.
        mValue.setText(right ? CommonManager.getInstance().eyeRight() : CommonManager.getInstance().eyeLeft());
    }
}
