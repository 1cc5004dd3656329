/*
 * Runs the recording screen for a teaching project. onCreate resolves the current workspace and
 * project, may choose a part matching the current chapter in test mode, and builds a
 * ProjectRecorder drawing into a SurfaceView preview, then starts the recorder and the workspace.
 * Recorder callbacks update an important-state icon and toggle a media panel. The bar's actions
 * stop the recording through a confirm dialog, or take a picture after a camera permission check;
 * a returned picture begins an extra part. Back navigation is blocked, and pause and resume are
 * forwarded to the recorder.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.bar.RecordBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.ProjectRecorder;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.core.layer.PageLayer;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.dialog.RecordStopIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.device.DeviceReconnectIndicator;
import com.brareno.dingteach.fragment.MediaDialogFragment;
import com.brareno.dingteach.helper.eye.AlarmManagerUtils;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Part;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;

import java.util.ArrayList;

public class RecordActivity extends ButterKnifeActivity implements RobotPen.OnRobotDeviceDisconnectListener,
        ProjectRecorder.OnImportantChangeListener, ProjectRecorder.OnPartRecordListener, ProjectRecorder.OnPlayMediaListener, EventListener {

    private static final String PERMISSIONS = Manifest.permission.CAMERA;
    /**
     * Separate request codes: one for the permission result that re-enters onTakePicture, one for
     * the picture screen's activity result.
     */
    private static final int REQUEST_TAKE_PICTURE_PERMISSION = 0x100;
    private static final int REQUEST_TAKE_PICTURE = 0x1000;

    private static final String KEY_TEACHING_PLAN = "key-teaching-plan";
    private static final String KEY_IS_TEST = "key-is-test";

    @BindView(R.id.previewer)
    SurfaceView mSurfaceView;
    @BindView(R.id.important_state)
    ImageView mImportantState;

    private ProjectRecorder mRecorder;

    private Project mProject;

    private Workspace mCurrentWorkspace;

    /**
     * True while a camera permission request started by onTakePicture awaits its result.
     */
    private boolean mPermissionRequested;

    /**
     * The null check keeps the redraw callback harmless while mRecorder is unassigned; the field
     * is set only later in onCreate and stays null if onCreate returns early.
     */
    private ProjectRecorder.Previewer mPreviewer = new ProjectRecorder.Previewer(() -> {
        if (mRecorder != null) {
            mRecorder.update();
        }
    });

    public static Intent createIntent(Context context) {
        return new Intent(context, RecordActivity.class);
    }

    /**
     * The plan and the test flag travel as extras that onCreate reads back under the same keys.
     */
    public static void start(Context context, PlanInfo planInfo, boolean isTest) {
        context.startActivity(createIntent(context)
                .putExtra(KEY_TEACHING_PLAN, planInfo)
                .putExtra(KEY_IS_TEST, isTest));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any early return below, and onDestroy unregisters
        // unconditionally, so the two always pair up.
        XEventBus.getDefault().register(this);
        mImportantState.setVisibility(View.GONE);
        // The alarm stays cancelled while recording; the confirmed stop in onStopRecord starts it
        // again.
        AlarmManagerUtils.cancelAlarm();
        RobotPen.addOnRobotDeviceDisconnectListener(this);
        // Shows the reconnect dialog immediately if the pen is already disconnected; later
        // disconnects arrive through onRobotDeviceDisconnect.
        if (!RobotPen.isConnected()) {
            DeviceReconnectIndicator.open(getSupportFragmentManager());
        }

        ArrayList<Chapter> mChapters = RecordManager.getInstance().getChapters();
        int index = RecordManager.getInstance().index();
        PlanInfo planInfo = getIntent().getParcelableExtra(KEY_TEACHING_PLAN);
        Part recordPart = RecordManager.getInstance().getPart();
        boolean isTest = getIntent().getBooleanExtra(KEY_IS_TEST, false);
        // The fourth bar argument is true only in test mode with at least one chapter.
        showBar(RecordBar.createBeginBar(this::onBackPressed, this::onStopRecord, this::onTakePicture
                , (!mChapters.isEmpty() && isTest)));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCurrentWorkspace = Workspace.getCurrentWorkspace();
        // Without a workspace or a project the screen finishes with mRecorder still null.
        // onStopRecord, finishRecord, onResume, onPause and onDestroy all return early on that
        // null.
        if (mCurrentWorkspace == null) {
            finish();
            return;
        }

        // Outside test mode the workspace is cleared before the project is fetched from it.
        if (!isTest) {
            mCurrentWorkspace.clear();
        }

        mProject = mCurrentWorkspace.getProject(planInfo, isTest);
        if (mProject == null) {
            finish();
            return;
        }

        // Shows the toast when no plan was passed, or when the project's plan id differs from the
        // plan's teaching-plan id. They are compared as strings, so id 42 matches "42".
        if (planInfo == null || !mProject.getInfo().getPlanId().equals(String.valueOf(planInfo.getTeachingPlan().getId()))) {
            showToast(R.string.teaching_plan_record_continue);
        }

        // Find the part whose name matches the current chapter
        if (!mChapters.isEmpty() && index != -1) {
            if (planInfo != null) {
                // The labelled break leaves both loops at the first part whose non-empty name
                // equals the current chapter's name. If nothing matches, recordPart keeps the part
                // from RecordManager. The index must be a valid position in mChapters.
                loop:
                for (Page page : planInfo.pages) {
                    for (int i = 0; i < page.getParts().size(); i++) {
                        String name = page.getParts().get(i).getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (mChapters.get(index).getName().equals(name)) {
                                recordPart = page.getParts().get(i);
                                break loop;
                            }
                        }
                    }
                }
            }
        }

        mRecorder = new ProjectRecorder(mCurrentWorkspace, mProject, this);
        mRecorder.setPreviewer(mPreviewer);
        mRecorder.setOnImportantChangeListener(this);
        mRecorder.setOnPlayMediaListener(this);
        mRecorder.setOnPartRecordListener(this);
        // setFixedSize pins the surface buffer to A4 pixel dimensions, independent of the view's
        // on-screen size; the previewer then receives the surface callbacks.
        mSurfaceView.getHolder()
                .setFixedSize(PaperMetrics.A4.metrics().widthPixels, PaperMetrics.A4.metrics().heightPixels);
        mSurfaceView.getHolder().addCallback(mPreviewer);
        // The chosen part and the chapters are applied only in test mode; otherwise the part found
        // above goes unused.
        if (recordPart != null) {
            if (isTest) {
                mRecorder.setPart(recordPart);
                mCurrentWorkspace.setChapters(mChapters);
            }
        }
        mRecorder.start();
        mCurrentWorkspace.start(mProject);
    }

    /**
     * Both annotations route the permission outcome back here. The first call without permission
     * sets the flag and requests it. After a grant, the call opens the camera screen. After a
     * denial, the flag is already set, so the last branch only resets it instead of asking again
     * in a loop.
     */
    @AfterPermissionGranted(REQUEST_TAKE_PICTURE_PERMISSION)
    @AfterPermissionDenied(REQUEST_TAKE_PICTURE_PERMISSION)
    private void onTakePicture() {
        // A picture may be taken only while the current layer is a PageLayer; otherwise a voice
        // prompt plays and nothing opens.
        if (!(mRecorder.getLayer() instanceof PageLayer)) {
            VoicePacket.play("请先结束当前钉点录制");
            return;
        }
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            mPermissionRequested = false;
            // The picture screen receives the project's custom directory path as its target
            // location.
            startActivityForResult(PictureTakeActivity.createIntent(this, mProject.getCustomDir().getAbsolutePath()),
                    REQUEST_TAKE_PICTURE);
        } else if (!mPermissionRequested) {
            mPermissionRequested = true;
            EasyPermissions.requestPermissions(this, REQUEST_TAKE_PICTURE_PERMISSION, PERMISSIONS);
        } else {
            mPermissionRequested = false;
        }
    }

    /**
     * Ends the extra part and restores the three-action begin bar that onActivityResult replaced.
     */
    private void onStopPartExt() {
        mRecorder.endPartExt();
        showBar(RecordBar.createBeginBar(this::onBackPressed, this::onStopRecord, this::onTakePicture));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data begins an extra part, named by the returned
        // file name. The bar then switches to the end bar, whose third action ends that part
        // through onStopPartExt.
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
            String fileName = PictureConfigActivity.getData(data);
            mRecorder.beginPartExt(fileName);
            showBar(RecordBar.createEndBar(this::onBackPressed, this::onStopRecord, this::onStopPartExt));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the annotated onTakePicture once the
        // result arrives.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onStopRecord() {
        if (mRecorder == null) {
            return;
        }
        // When checkStop returns false the stop request is ignored and no dialog is shown.
        if (!mRecorder.checkStop()) {
            return;
        }
        // On confirmation it finishes the project with false, quits the recorder and opens the
        // upload screen. Project type 0 gives "action-record"; any other type gives
        // "action-rest-record". It then clears RecordManager, restarts the alarm and closes this
        // screen.
        RecordStopIndicator.open(getSupportFragmentManager(), () -> {
            mCurrentWorkspace.finishProject(false, mProject.getId());
            mRecorder.quit();
            startActivity(TeachingUploadActivity.createIntent(this, mProject.getInfo().getType() == 0 ? "action-record" : "action-rest-record"));
            RecordManager.getInstance().clear();
            AlarmManagerUtils.startAlarm(true);
            finish();
        });
    }

    /**
     * Unlike the confirmed stop, it passes true to finishProject, opens no upload screen and
     * leaves the alarm off.
     */
    public void finishRecord() {
        if (mRecorder == null) return;
        mRecorder.quit();
        mCurrentWorkspace.finishProject(true, mProject.getId());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen; the bar's back action calls this method too, so it also
        // only shows the warning.
        ResultIndicator.openWarning(getSupportFragmentManager(), "录制未结束，不能停止");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecorder == null) return;
        mRecorder.resume();
        // After 500 ms, important-state handling resumes for the current part, if there is one.
        // mRecorder is never cleared once set, so the lambda can read it safely.
        postDelayed(() -> {
            if (mRecorder.getCurrentPart() != null) {
                mRecorder.resumeImportant(mRecorder.getCurrentPart());
            }
        }, 500);
    }

    /**
     * True while the media fragment is shown; onPlayMedia flips it, and onPause leaves the
     * recorder running while it is true.
     */
    boolean isPlayMedia = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null && !isPlayMedia)
            mRecorder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs before the null check, so the pen listener is removed even when onCreate returned
        // early; it was added before those returns.
        RobotPen.removeOnRobotDeviceDisconnectListener(this);

        XEventBus.getDefault().unregister(this);

        if (mRecorder == null) return;

        mRecorder.quit();
    }

    @Override
    public void onRobotDeviceDisconnect() {
        DeviceReconnectIndicator.open(getSupportFragmentManager());
    }

    @Override
    public void onImportantChange(Part part, boolean important) {
        // The selected state shows whether the part is a question; the icon is visible only while
        // the part is important.
        mImportantState.setSelected(part.isQuestion());
        mImportantState.setVisibility(important ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPartRecordStart(Part part) {
        mImportantState.setSelected(part.isQuestion());
        // Visibility comes from the project's importance record for this part's page and part.
        mImportantState.setVisibility(mProject.isImportant(part.getPage(), part.getPart()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPartRecordStop(Part part) {
        mImportantState.setVisibility(View.GONE);
    }

    @Override
    public void registerMessage(Object data, int what) {
        // Only message 1 is handled. Its data must be an Integer index, since any other type
        // throws on the cast. A negative index, or a missing project, is ignored.
        switch (what) {
            case 1:
                int index = (int) data;
                $.error("===", "=================registerMessage====================" + index);
                if (index < 0 || mProject == null) return;
                mProject.updateMedia(index);
                break;
        }
    }

    @Override
    public void onPlayMedia(Part part) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each call toggles the panel: the first call adds a media fragment for the part, and the
        // next call removes it by tag whatever part is passed. commitAllowingStateLoss lets the
        // transaction run even after the activity state has been saved.
        if (isPlayMedia) {
            isPlayMedia = false;
            findViewById(R.id.fragmet_panel).setVisibility(View.GONE);
            transaction.remove(fm.findFragmentByTag(MediaDialogFragment.createTag()));
            transaction.commitAllowingStateLoss();
        } else {
            isPlayMedia = true;
            findViewById(R.id.fragmet_panel).setVisibility(View.VISIBLE);
            transaction.add(R.id.fragmet_panel, MediaDialogFragment.createFragment(part), MediaDialogFragment.createTag());
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here means the hardware back button does nothing, not even the
        // warning that onBackPressed would show.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
