/*
 * Rest-break dialog that shows a message built from the study and rest times in CommonManager and
 * counts down the rest time once a second in an mm:ss label. When the countdown ends or the finish
 * view is tapped, onFinishLoss calls AlarmManagerUtils.startAlarm(false), stops the timer and
 * closes the dialog. onDestroyView also cancels the timer, so no tick lands after the views are
 * gone. open works as a toggle: it shows a new dialog or dismisses the one already present.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.CommonManager;

public class RestIndicator extends ButterKnifeDialogFragment {

    public static String TAG = "-rest";
    CountDownTimer mCountTimer;
    @BindView(R.id.time)
    AppCompatTextView time;
    @BindView(R.id.message)
    AppCompatTextView message;

    @Override
    protected void onDidCreateDialog( Bundle savedInstanceState ) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_rest;
    }

    @Override
    protected void onDidCreateView(View contentView, Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        mCountTimer = getCountTimer();
        message.setText(getString(R.string.rest_fmt, CommonManager.getInstance().studyTime(), CommonManager.getInstance().restTime()));
        mCountTimer.start();
    }

    @Override
    public void onDestroyView() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
        super.onDestroyView();
    }

    public static void open(FragmentManager manager) {
        // Calling open while a dialog is registered under TAG closes that dialog instead of
        // opening a second one.
        RestIndicator indicator = RestIndicator.fromFragmentManager(manager, TAG, RestIndicator.class);
        if (indicator == null) {
            indicator = new RestIndicator();
            indicator.show(manager, TAG);
        } else {
            indicator.dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.finish)
    public void onFinishLoss() {
        AlarmManagerUtils.startAlarm(false);
        mCountTimer.cancel();
        mCountTimer = null;
        dismissAllowingStateLoss();
    }

    private CountDownTimer getCountTimer() {
        // The total length is restTime() minutes in milliseconds, ticking every 1000 ms. For
        // example, a restTime() of 5 gives 5 × 60 × 1000 = 300000 ms.
        return new CountDownTimer(CommonManager.getInstance().restTime() * 60 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                time.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                onFinishLoss();
            }
        };
    }

    /**
     * Returns only the minute and second parts, each padded to two digits; days and hours are
     * computed but left out. For 125000 ms the result is minute 2 and second 5, giving "02:05".
     */
    public String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        String hh1 = day < 10 ? "0" : day == 10 ? "" : "";
        String hh2 = hour < 10 ? "0" : hour == 10 ? "" : "";
        String mi1 = minute < 10 ? "0" + minute : "" + minute;
        String ss1 = second < 10 ? "0" + second : "" + second;

        return mi1 + ":" + ss1;
    }
}
