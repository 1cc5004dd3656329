/*
 * Lets the user set the study and rest minutes for the rest reminders, and opens the eye test and
 * tips screens. onCreate fills both fields from CommonManager. onSave parses and checks the
 * fields, keeps the values in mNewStudyTime and mNewRestTime, opens the result indicator and sends
 * the values through EyePresenter. The presenter answers through the EyeView methods: responseEye
 * writes the kept values to CommonManager, and responseFailure closes the indicator with an error.
 * The values must be kept before eyeCare is called, because responseEye reads them back.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.CommonManager;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.presenter.EyePresenter;
import com.brareno.dingteach.mvp.view.EyeView;

/**
 * Eye care: the study and rest times of the rest reminders, in minutes, plus the way to the eye
 * test and to the tips. The times are stored locally only once the server has taken them.
 */
public class EyeProtectActivity extends ButterKnifeActivity implements EyeView {

    @BindView(R.id.eye_study_time)
    EditText mStudyTime;
    @BindView(R.id.eye_rest_time)
    EditText mRestTime;

    /**
     * Created in onCreate and used by onSave. It reports back through this screen's responseEye
     * and responseFailure.
     */
    private EyePresenter mEyePresenter;
    /**
     * Values sent by the last onSave, held until the server replies. A second onSave before that
     * reply overwrites them.
     */
    private int mNewStudyTime;
    private int mNewRestTime;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EyeProtectActivity.class));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eye_protect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.eye_protect, false, this::onBackPressed));
        mEyePresenter = new EyePresenter(this);
        // 0 means never set, and leaves the field empty.
        int study = CommonManager.getInstance().studyTime();
        int rest = CommonManager.getInstance().restTime();
        mStudyTime.setText(study > 0 ? String.valueOf(study) : "");
        mRestTime.setText(rest > 0 ? String.valueOf(rest) : "");
    }

    @OnClick(R.id.eye_protect_save)
    void onSave() {
        // Example: the fields "45" and " 10 " give 45 and 10, which are sent. Fields such as "0",
        // "-5" or "abc" give 0 or less, so only the invalid toast shows.
        int study = parseMinutes(mStudyTime.getText().toString());
        int rest = parseMinutes(mRestTime.getText().toString());
        if (study <= 0 || rest <= 0) {
            showToast(R.string.eye_protect_time_invalid);
            return;
        }
        mNewStudyTime = study;
        mNewRestTime = rest;
        // The indicator opens before the request and is closed by responseEye or responseFailure.
        ResultIndicator.open(getSupportFragmentManager());
        mEyePresenter.eyeCare(String.valueOf(study), String.valueOf(rest));
    }

    @OnClick(R.id.eye_protect_test)
    void onEyeTest() {
        EyeTestActivity.start(this);
    }

    @OnClick(R.id.eye_protect_tips)
    void onEyeTips() {
        EyeTipsActivity.start(this);
    }

    /**
     * Text that is empty or not a number reads as 0, which onSave rejects.
     */
    private static int parseMinutes(String text) {
        try {
            // Numbers outside the int range, such as 99999999999, also throw and so read as 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void responseEye() {
        // Stores the values kept by onSave, not the current field text, so edits typed while the
        // request ran are not saved.
        CommonManager.getInstance().setStudyTime(mNewStudyTime);
        CommonManager.getInstance().setRestTime(mNewRestTime);
        ResultIndicator.close(getSupportFragmentManager(), true, getSupportString(R.string.eye_protect_saved));
    }

    @Override
    public void responseFailure(Throwable throwable) {
        // When checkLoginExpired returns true, this method returns at once and does not close the
        // indicator itself.
        if (App.getInstance().checkLoginExpired(throwable)) {
            return;
        }
        // An ApiError shows its own message, and any other failure shows the generic server error
        // text. The stored times stay as they were.
        ResultIndicator.close(getSupportFragmentManager(), false, throwable instanceof ApiError ?
                throwable.getMessage() : getSupportString(R.string.server_error));
    }
}
