/*
 * Shows a screen whose bar has a back action and a record-start image action. start launches it
 * with no extras, and the image action calls onStartRecord, whose body is empty.
 */
package com.brareno.dingteach.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackImageBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;

public class AiExamBackActivity extends ButterKnifeActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AiExamBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackImageBar.createBar(R.string.ai_questions, R.drawable.icon_start_record, true, this::onBackPressed, this::onStartRecord));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_exam_back;
    }

    private void onStartRecord() {

    }
}
