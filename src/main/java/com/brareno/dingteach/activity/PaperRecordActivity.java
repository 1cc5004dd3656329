/*
 * Runs a recording session for the current PaperWorkspace's project and draws the recorder's
 * output on a SurfaceView sized to A4 pixels. onCreate resolves the plan and project and calls
 * finish() when the workspace or the project is missing. Otherwise it builds a ProjectRecorder,
 * hooks its Previewer to the surface, and starts both the recorder and the workspace. The next,
 * previous and stop buttons share a ten-second gate, and they show or hide the next and previous
 * buttons from the recorder's layer position. The lifecycle callbacks pause, resume and quit the
 * recorder, and a pen disconnect opens a reconnect dialog.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.ProjectRecorder;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.device.DeviceReconnectIndicator;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.robotpen.RobotPen;

import java.util.Locale;

public class PaperRecordActivity extends ButterKnifeActivity implements
        RobotPen.OnRobotDeviceDisconnectListener {

    private static final String KEY_RECORD_PLAN = "key-record-plan";
    private static final String KEY_QUESTIONS = "key-record-question";
    private static final String TAG = "PaperRecordActivity";

    public static void start(Context context, PlanInfo planInfo) {
        context.startActivity(new Intent(context, PaperRecordActivity.class)
                .putExtra(KEY_RECORD_PLAN, planInfo));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PaperRecordActivity.class));
    }

    @BindView(R.id.ai_record_draft)
    AppCompatImageButton mDraft;
    @BindView(R.id.ai_record_next)
    AppCompatTextView mNext;
    @BindView(R.id.previewer)
    SurfaceView mSurfaceView;
    @BindView(R.id.ai_record_up)
    AppCompatTextView mPrevious;

    private PlanInfo mPlanInfo;
    private Project mProject;
    private PaperWorkspace mCurrentWorkspace;
    private ProjectRecorder mRecorder;
    /**
     * Built before onCreate runs, so its redraw callback checks mRecorder, which stays null until
     * the recorder is created, and stays null for good if onCreate finished early.
     */
    private ProjectRecorder.Previewer mPreviewer = new ProjectRecorder.Previewer(() -> {
        if (mRecorder != null) {
            mRecorder.update();
        }
    });
    /**
     * Minimum gap in milliseconds, 10 * 1000 = 10000, between two accepted presses of next,
     * previous or stop.
     */
    public static final long TIME_INTERVAL = 10 * 1000;
    /**
     * Time of the last accepted press. Starting at 0 lets the first press through at once, and the
     * cancel path in onStopRecord resets it to 0 for the same effect.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before the early finish() paths below; onDestroy removes it before its null
        // check, so every exit unregisters it.
        RobotPen.addOnRobotDeviceDisconnectListener(this);
        AlarmManagerUtils.cancelAlarm();
        if (!RobotPen.isConnected()) {
            DeviceReconnectIndicator.open(getSupportFragmentManager());
        }
        mPlanInfo = getIntent().getParcelableExtra(KEY_RECORD_PLAN);
        mCurrentWorkspace = PaperWorkspace.getCurrentWorkspace();
        if (mCurrentWorkspace == null) {
            finish();
            return;
        }
        mCurrentWorkspace.clearRecordIndex();
        // With no plan in the Intent, the workspace's plan is used; that may still be null, and
        // getProject receives it as is.
        if (mPlanInfo == null) {
            mPlanInfo = mCurrentWorkspace.getPlanInfo();
        }
        mProject = mCurrentWorkspace.getProject(mPlanInfo);
        if (mProject == null) {
            finish();
            return;
        }
        // Shows a toast when no plan is known or when the returned project carries a different
        // plan id from the one asked for.
        if (mPlanInfo == null || !mProject.getInfo().getPlanId().equals(mPlanInfo.getId())) {
            showToast(R.string.teaching_plan_record_continue);
        }
        mPrevious.setVisibility(View.GONE);
        mRecorder = new ProjectRecorder(mCurrentWorkspace, mProject, this);
        mRecorder.setPreviewer(mPreviewer);
        // Fixes the surface buffer at A4 pixel size, so drawing works in paper coordinates
        // whatever size the view takes on screen.
        mSurfaceView.getHolder().setFixedSize(PaperMetrics.A4.metrics().widthPixels, PaperMetrics.A4.metrics().heightPixels);
        mSurfaceView.getHolder().addCallback(mPreviewer);
        // The recorder starts before the layer checks below, which read its current position.
        mRecorder.start();
        mCurrentWorkspace.start(mProject);
        if (mRecorder.isLastLayer()) {
            mNext.setVisibility(View.GONE);
        } else {
            mNext.setVisibility(View.VISIBLE);
        }

        if (mRecorder.isFirstLayer()) {
            mPrevious.setVisibility(View.GONE);
        } else {
            mPrevious.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ai_record_draft)
    public void onControlDraft() {
        // Toggles the recorder's draft and swaps the icon to show the state after the toggle.
        if (mRecorder.hasDraft()) {
            mRecorder.removeDraft();
            mDraft.setImageResource(R.drawable.icon_draf_unselect);
        } else {
            mRecorder.addDraft();
            mDraft.setImageResource(R.drawable.icon_draf_selected);
        }
    }

    @OnClick({R.id.ai_record_next, R.id.ai_record_stop, R.id.ai_record_up})
    public void onViewClicked(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: after an accepted press at t = 20000 ms, a press at 27000 ms gives 7000 <
        // 10000, so the warning shows and mLastClickTime stays at 20000. A press at 30000 ms then
        // passes.
        if (currentTimeMillis - mLastClickTime < TIME_INTERVAL) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "视频录制没有超过十秒钟哦");
            return;
        } else {
            mLastClickTime = currentTimeMillis;
        }
        switch (view.getId()) {
            case R.id.ai_record_next:
                mRecorder.nextPart();
                // The update is posted, so it reads the recorder's state after nextPart returns;
                // while a draft exists the next button keeps its current visibility.
                post(() -> {
                    if (!mRecorder.hasDraft()) {
                        if (mRecorder.isLastLayer()) {
                            mNext.setVisibility(View.GONE);
                        } else {
                            mNext.setVisibility(View.VISIBLE);
                        }
                    }

                    if (mRecorder.isFirstLayer()) {
                        mPrevious.setVisibility(View.GONE);
                    } else {
                        mPrevious.setVisibility(View.VISIBLE);
                    }

                });
                break;
            case R.id.ai_record_stop:
                onStopRecord();
                break;
            case R.id.ai_record_up:
                mRecorder.previousPart();
                // Runs at once; while a draft exists the previous button keeps its visibility and
                // only the next button is updated.
                if (!mRecorder.hasDraft()) {
                    if (mRecorder.isFirstLayer()) {
                        mPrevious.setVisibility(View.GONE);
                    } else {
                        mPrevious.setVisibility(View.VISIBLE);
                    }
                }
                if (mRecorder.isLastLayer()) {
                    mNext.setVisibility(View.GONE);
                } else {
                    mNext.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    protected void onStopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Nothing happens unless checkStop allows it. After that, a false checkStopRecord leads to
        // a dialog whose kind depends on whether the workspace is staging.
        if (!mRecorder.checkStop()) {
            return;
        }
        if (!mRecorder.checkStopRecord()) {
            if (!mCurrentWorkspace.isStaging()) {
                RecordStopIndicator.open(getSupportFragmentManager(), this::finishRecord);
                return;
            }
            // Fills the paper_tips format, using the Chinese locale, with the workspace's
            // unfinished-paper value for the confirm dialog.
            String text = String.format(Locale.CHINESE, getSupportString(R.string.paper_tips), mCurrentWorkspace.getUnfinishPaper());
            ConfirmIndicator.open(getSupportFragmentManager(), text, R.string.confirm, R.string.cancel, (resId) -> {
                if (resId == R.string.confirm) {
                    finishRecord();
                } else if (resId == R.string.cancel) {
                    // Cancelling clears the gate so stop can be pressed again right away instead
                    // of after ten seconds.
                    mLastClickTime = 0;
                }
            });
        } else {
            RecordStopIndicator.open(getSupportFragmentManager(), this::finishRecord);
        }

    }

    /**
     * Ends the current part before the workspace marks the project finished, then quits the
     * recorder, clears the shared RecordManager and closes the activity. The null check covers
     * sessions where onCreate finished early.
     */
    public void finishRecord() {
        if (mRecorder == null) {
            return;
        }
        AlarmManagerUtils.startAlarm(true);
        mRecorder.endPart();
        mCurrentWorkspace.finishProject(mProject.getId());
        mRecorder.quit();
        RecordManager.getInstance().clear();
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_paper_record;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecorder == null) {
            return;
        }
        mRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder == null) {
            return;
        }
        // Stops voice playback as well as the recorder whenever the activity leaves the
        // foreground.
        VoicePacket.stop();
        mRecorder.pause();
    }

    @Override
    public void onBackPressed() {
        // Back is always refused with a warning, so a running session ends through finishRecord
        // from the stop dialogs.
        ResultIndicator.openWarning(getSupportFragmentManager(), "录制未结束，不能停止");
    }

    @Override
    public void onRobotDeviceDisconnect() {
        DeviceReconnectIndicator.open(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RobotPen.removeOnRobotDeviceDisconnectListener(this);
        // finishRecord does not clear mRecorder, so quit is reached here after a normal stop as
        // well.
        if (mRecorder == null) {
            return;
        }
        mRecorder.quit();
    }

}
