/*
 * Shows an exam prompt in one of two modes chosen by the type extra. Type 1 shows the back panels,
 * relabels the now button as a return-home button, and starts a four-second countdown that writes
 * into the other button and then finishes. Any other type hides the panels and plays the GIF
 * twice. In that mode, the now button opens a progress indicator and asks the server for the outer
 * paper URL by plan id. On success it opens AiExamActivity with that URL and the student id and
 * finishes.
 */
package com.brareno.dingteach.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Server;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AiExamComeActivity extends ButterKnifeActivity {

    @BindView(R.id.ai_exam_come)
    GifImageView mGifView;
    @BindView(R.id.ai_exam_back)
    View mExamBack;
    @BindView(R.id.ai_exam_back_bottom)
    View mExamBottom;
    @BindView(R.id.ai_exam_now)
    AppCompatButton mExamNow;
    @BindView(R.id.ai_exam_not)
    AppCompatButton mExamNot;

    private static final String KEY_ID = "key-id";
    private static final String KEY_TYPE = "key-type";

    private static final String KEY_STUDENT_ID = "key-student-id";

    private String mPlanId;
    private String mStudentId;

    public static void start(Context context, String id, String studentId, int type) {
        context.startActivity(new Intent(context, AiExamComeActivity.class)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_STUDENT_ID, studentId));
    }

    /**
     * Returns null only when there is no intent. This is the same value onCreate caches in
     * mStudentId.
     */
    public String getStudentId() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(KEY_STUDENT_ID);
        }
        return null;
    }

    /**
     * Defaults to 1 when the extra or the intent is missing, so a launch without a type shows the
     * countdown mode.
     */
    public int getKeyType() {
        if (getIntent() != null) {
            return getIntent().getIntExtra(KEY_TYPE, 1);
        }
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlanId = getIntent().getStringExtra(KEY_ID);
        mStudentId = getIntent().getStringExtra(KEY_STUDENT_ID);

        mExamBack.setVisibility(getKeyType() == 1 ? View.VISIBLE : View.GONE);
        mExamBottom.setVisibility(getKeyType() == 1 ? View.VISIBLE : View.GONE);
        mGifView.setVisibility(getKeyType() == 1 ? View.GONE : View.VISIBLE);
        if (getKeyType() == 1) {
            mExamNow.setText("返回首页");
            countDownTimer.start();
        } else {
            ((pl.droidsonroids.gif.GifDrawable) mGifView.getBackground()).setLoopCount(2);
        }
    }


    /**
     * The timer runs 4000 ms in 1000 ms ticks. Created with the activity but started only in type
     * 1. Integer division truncates the seconds, so a tick with 3999 ms left shows 3.
     */
    CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //每隔1s调用一次此方法
            String text = "倒计时" + millisUntilFinished / 1000 + "秒后自动返回";
            // A tick that arrives after the views are unbound finds the field null and skips the
            // update.
            if (mExamNot != null) {
                mExamNot.setText(text);
            }
        }

        @Override
        public void onFinish() {
            finish();
        }
    };


    void getOutPager() {
        // Runs the request on a new thread and handles the result on the main thread, because the
        // handlers touch fragments and start an activity.
        Server.getApi().outerPaperUrl(UserManager.getInstance().getToken(), mPlanId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    ResultIndicator.close(getSupportFragmentManager());
                    if (result.isSuccessful()) {
                        AiExamActivity.start(this, result.getData(), mStudentId);
                        finish();
                    } else {
                        ResultIndicator.openWarning(getSupportFragmentManager(), result.getMessage());
                    }
                }).doOnError(e -> {
            ResultIndicator.close(getSupportFragmentManager());
            // ApiError messages are shown as they are, while any other failure shows the generic
            // server error string.
            if (e instanceof ApiError) {
                ResultIndicator.openWarning(getSupportFragmentManager(), e.getMessage());
            } else {
                ResultIndicator.openWarning(getSupportFragmentManager(), getSupportString(R.string.server_error));
            }
        }).subscribe(result -> { }, e -> { });
    }

    @OnClick({R.id.ai_exam_not, R.id.ai_exam_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ai_exam_not:
                // Only type 2 treats this button as a decline and finishes. Other types ignore the
                // tap.
                if (getKeyType() == 2) {
                    finish();
                }
                break;
            case R.id.ai_exam_now:
                // Cancelling before finish stops the timer's onFinish from calling finish again
                // later.
                if (getKeyType() == 1) {
                    countDownTimer.cancel();
                    finish();
                    break;
                }

                // The indicator stays open until getOutPager's success or error handler closes it.
                ResultIndicator.open(getSupportFragmentManager());
                //开始答题
                getOutPager();

                break;
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_exam_come;
    }
}
