/*
 * Runs one recording session for a project in the current AI workspace while a robot pen is
 * connected. onCreate resolves the workspace and the project for the passed plan, builds a
 * ProjectRecorder, sizes the preview surface to A4 pixels and starts both the recorder and the
 * workspace. If either lookup fails, it finishes early and leaves mRecorder null, which the
 * lifecycle methods check. The next and draft buttons drive the recorder part by part. The
 * confirmed stop flow ends the part, finishes the project, opens AiExamComeActivity and clears
 * RecordManager.
 */
package com.brareno.dingteach.ai.activity;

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
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.device.DeviceReconnectIndicator;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.robotpen.RobotPen;

public class AiRecordActivity extends ButterKnifeActivity implements RobotPen.OnRobotDeviceDisconnectListener {
    private final static String TAG = "AiRecordActivity";
    private final static String KEY_TYPE = "key-type";
    private final static String KEY_RECORD_PLAN = "key-record-plan";
    private final static String KEY_QUESTIONS = "key-record-question";
    private final static String KEY_STUDENT_ID = "key-student-id";
    @BindView(R.id.ai_record_draft)
    AppCompatImageButton mDraft;
    @BindView(R.id.ai_record_next)
    AppCompatTextView mNext;
    @BindView(R.id.previewer)
    SurfaceView mSurfaceView;
    /**
     * The callback reads mRecorder when it fires, not when this field is built, and skips the
     * update while mRecorder is still null.
     */
    private ProjectRecorder.Previewer mPreviewer = new ProjectRecorder.Previewer(() -> {
        if (this.mRecorder != null) this.mRecorder.update();
    });
    private ProjectRecorder mRecorder;
    private Project mProject;
    private AiWorkspace mCurrentWorkspace;

    public static void start(Context context, String studentId, int type, PlanInfo questions) {
        context.startActivity(new Intent(context, AiRecordActivity.class)
                .putExtra(KEY_STUDENT_ID, studentId)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_RECORD_PLAN, questions));
    }

    /**
     * Starts without extras, so onCreate gets a null plan and shows the continue toast whenever a
     * project is found; AiWelcomActivity uses this to resume an unfinished project.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AiRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before the connection check, so a disconnect after this point
        // still reopens the reconnect dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RobotPen.addOnRobotDeviceDisconnectListener(this);
        // The alarm stays cancelled for the session and is restarted only on the confirmed stop
        // path.
        AlarmManagerUtils.cancelAlarm();
        if (!RobotPen.isConnected()) {
            DeviceReconnectIndicator.open(getSupportFragmentManager());
        }

        PlanInfo info = (PlanInfo) getIntent().getParcelableExtra(KEY_RECORD_PLAN);
        mCurrentWorkspace = AiWorkspace.getCurrentWorkspace();
        // Without a workspace or a project there is nothing to record; returning here leaves
        // mRecorder null.
        if (mCurrentWorkspace == null) {
            finish();
            return;
        }

        mProject = mCurrentWorkspace.getProject(info);
        if (mProject == null) {
            finish();
            return;
        }

        // A null plan, or a project whose plan id differs from the requested plan's id, is
        // reported with the continue toast.
        if (info == null || !mProject.getInfo().getPlanId().equals(info.getId())) {
            showToast(R.string.teaching_plan_record_continue);
        }

        mRecorder = new ProjectRecorder(mCurrentWorkspace, mProject, this);
        mRecorder.setPreviewer(mPreviewer);
        // Fixes the surface buffer to A4 paper pixels, independent of the view's on-screen size,
        // before the previewer is registered as its callback.
        mSurfaceView.getHolder().setFixedSize(
                PaperMetrics.A4.metrics().widthPixels,
                PaperMetrics.A4.metrics().heightPixels
        );
        mSurfaceView.getHolder().addCallback(mPreviewer);

        mRecorder.start();
        mCurrentWorkspace.start(mProject);

        if (mRecorder.isLastLayer()) {
            mNext.setVisibility(View.GONE);
        } else {
            mNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An intent without this extra yields null rather than the RecordManager value, which is used
     * only when there is no intent.
     */
    public String getStudentId() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(KEY_STUDENT_ID);
        }
        return RecordManager.getInstance().studentId();
    }

    @OnClick({R.id.ai_record_stop, R.id.ai_record_next, R.id.ai_record_draft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ai_record_stop:
                onStopRecord();
                break;
            case R.id.ai_record_next:
                // Advances first, then re-checks visibility in a posted task; while a draft is
                // active, the button keeps its current visibility.
                mRecorder.nextPart();
                post(() -> {
                    if (!mRecorder.hasDraft()) {
                        if (mRecorder.isLastLayer()) {
                            mNext.setVisibility(View.GONE);
                        } else {
                            mNext.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case R.id.ai_record_draft:
                // Toggles draft mode and swaps the icon to match: the first tap adds a draft and
                // shows the selected icon, and the second tap removes it.
                post(() -> {
                    if (mRecorder.hasDraft()) {
                        mRecorder.removeDraft();
                        mDraft.setImageResource(R.drawable.icon_draf_unselect);
                    } else {
                        mRecorder.addDraft();
                        mDraft.setImageResource(R.drawable.icon_draf_selected);
                    }
                });
                break;
        }
    }

    protected void onStopRecord() {
        if (mRecorder == null) {
            return;
        }
        // When checkStop fails, the method returns silently; when checkStopRecord fails, the
        // warning is shown instead of the confirm dialog.
        if (!mRecorder.checkStop()) {
            return;
        }
        if (!mRecorder.checkStopRecord()) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "请录制完所有题目哦");
            return;
        }
        // Runs only after the user confirms. The part is ended before the project is finished and
        // the recorder quits, and the RecordManager values for the next screen are read before
        // clear() wipes them.
        RecordStopIndicator.open(getSupportFragmentManager(), () -> {
            mRecorder.endPart();
            mCurrentWorkspace.finishProject(mProject.getId());
            mRecorder.quit();
            AlarmManagerUtils.startAlarm(true);

            AiExamComeActivity.start(this,
                    RecordManager.getInstance().getPlanInfo().getId(),
                    RecordManager.getInstance().studentId(),
                    RecordManager.getInstance().type());
            RecordManager.getInstance().clear();
            finish();
        });
    }

    /**
     * Quits and finishes the project without ending the part, restarting the alarm or opening
     * another screen, unlike the confirmed stop path.
     */
    public void finishRecord() {
        if (mRecorder == null) {
            return;
        }
        mRecorder.quit();
        mCurrentWorkspace.finishProject(mProject.getId());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the early finish in onCreate, where no recorder was created.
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

        VoicePacket.stop();

        mRecorder.pause();
    }

    /**
     * Does not call super, so back never closes this screen; only the stop flow finishes it.
     */
    @Override
    public void onBackPressed() {
        ResultIndicator.openWarning(getSupportFragmentManager(), "录制未结束，不能停止");
    }

    @Override
    public void onRobotDeviceDisconnect() {
        DeviceReconnectIndicator.open(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before the null check because the listener is registered even when onCreate
        // finishes early.
        RobotPen.removeOnRobotDeviceDisconnectListener(this);

        if (mRecorder == null) {
            return;
        }
        mRecorder.quit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_record;
    }
}
