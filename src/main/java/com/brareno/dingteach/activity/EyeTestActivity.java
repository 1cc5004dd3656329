/*
 * Shows the stored left and right eye results and starts a test for the eye that needs one. The
 * values come from CommonManager, where EyeShowActivity stores each result. A start click launches
 * EyeShowActivity for the eye chosen from those values. onStart calls
 * AlarmManagerUtils.startAlarm(true) each time the screen becomes visible.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.CommonManager;

public class EyeTestActivity extends ButterKnifeActivity {

    /*
    * 点击开始时判断左右眼的测试情况：左眼已测而右眼未测则测右眼，否则测左眼
    * **/

    @BindView(R.id.eye_test_left)
    AppCompatTextView mTestLeft;
    @BindView(R.id.eye_test_right)
    AppCompatTextView mTestRight;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eye_test;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EyeTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.eye_check, false, this::onBackPressed));
    }

    @OnClick(R.id.eye_test_start)
    public void onViewClicked(){
        // "--" is the value treated as not yet tested. When both eyes already have values, the
        // left eye is tested again.
        if(CommonManager.getInstance().eyeLeft().equals("--")){
            EyeShowActivity.start(this,false);
        }else{
            if(CommonManager.getInstance().eyeLeft().equals("--")){
                EyeShowActivity.start(this,false);
            }else{
                if(CommonManager.getInstance().eyeRight().equals("--")){
                    EyeShowActivity.start(this,true);
                }else{
                    EyeShowActivity.start(this,false);
                }
            }
        }

    }

    /**
     * The values are read in onResume rather than onCreate, so a result written by a test that
     * just finished appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTestLeft.setText(CommonManager.getInstance().eyeLeft());
        mTestRight.setText(CommonManager.getInstance().eyeRight());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AlarmManagerUtils.startAlarm(true);
    }
}
