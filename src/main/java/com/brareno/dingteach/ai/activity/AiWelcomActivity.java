/*
 * Entry screen for the AI feature. It shows the teacher button only for users with an AI class and
 * opens AiStudentActivity with type 1 or 2. If the current workspace has an unfinished project, it
 * goes straight to AiRecordActivity instead.
 */
package com.brareno.dingteach.ai.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.manager.UserManager;

public class AiWelcomActivity extends ButterKnifeActivity {
    @BindView(R.id.welcome_student)
    AppCompatButton mWelcomeStudent;
    @BindView(R.id.welcome_teacher)
    AppCompatButton mWelcomeTeacher;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AiWelcomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWelcomeTeacher.setVisibility(UserManager.getInstance().getUser().hasAiClass() ? View.VISIBLE : View.GONE);

        // Goes straight to recording and skips the button animation; this screen is not finished,
        // so it stays behind the recorder.
        if (AiWorkspace.getCurrentWorkspace() != null && AiWorkspace.getCurrentWorkspace().hasUnfinishedProject()) {
            AiRecordActivity.start(this);
            return;
        }

        // Both buttons scale horizontally from 0 to 1 over 1500 ms.
        post(() -> {
            ObjectAnimator.ofFloat(mWelcomeStudent, "scaleX", 0, 1).setDuration(1500).start();
            ObjectAnimator.ofFloat(mWelcomeTeacher, "scaleX", 0, 1).setDuration(1500).start();
        });
    }

    @OnClick({R.id.welcome_back, R.id.welcome_student, R.id.welcome_teacher})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.welcome_back:
                finish();
                break;
            case R.id.welcome_student:
                // Type 1 gives AiStudentActivity its student title, and type 2 gives it the
                // questions title.
                AiStudentActivity.start(this, 1);
                break;
            case R.id.welcome_teacher:
                AiStudentActivity.start(this, 2);
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_welcom;
    }
}
