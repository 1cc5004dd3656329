/*
 * Calibrates a connected pen device against the page: a pulsing marker and a voice prompt ask the
 * user to touch the top-left corner, and the first pen lift inside the first reference rectangle
 * is taken as that corner. The point is stored per device address in UserManager and uploaded
 * through RevisedPresenter; after a successful upload the screen closes when the result indicator
 * is dismissed. Pen events arrive through RobotPen listeners added in onCreate and removed in
 * onDestroy. With no device connected, DeviceActivity is opened for a result, and ten missed lifts
 * open a failure dialog.
 */
package com.brareno.dingteach.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.bar.TitleExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.RevisedFailureIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Revised;
import com.brareno.dingteach.mvp.presenter.RevisedPresenter;
import com.brareno.dingteach.mvp.view.RevisedView;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;

import java.util.Map;

/**
 * 页面校准设备
 */
public class RevisedActivity extends ButterKnifeActivity implements RobotPen.OnRobotDeviceConnectListener,
        RobotPen.OnRobotDeviceDisconnectListener, RobotPen.OnRobotDevicePointListener, RevisedView {

    /**
     * Marker view that attachAnimation pulses.
     */
    @BindView(R.id.lt)
    protected View mRevisedView;

    /**
     * Reference rectangles from Revised; onRevised checks only the first one.
     */
    private Rect[] mRects;
    private Revised mRevised;

    private RevisedPresenter mPresenter;

    private static final int REQUEST_DEVICE_ACTIVITY = 0x1234;

    /**
     * Pen lifts that produced no sample; reset on connect, when an uploaded sample is taken, and
     * when the count reaches 10.
     */
    private int mCount;
    /**
     * Set once a corner sample is taken so later lifts cannot overwrite it while an upload is
     * pending; cleared 2 s after a failed upload.
     */
    private boolean mRevisedSample;
    private static final String KEY_MUST_REVISE = "key-must-revise";

    public static Intent createIntent(Context context, boolean nonOptional) {
        return new Intent(context, RevisedActivity.class).putExtra(KEY_MUST_REVISE, nonOptional);
    }

    public static void start(Context context, boolean nonOptional) {
        context.startActivity(new Intent(context, RevisedActivity.class).putExtra(KEY_MUST_REVISE, nonOptional));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RevisedActivity.class).putExtra(KEY_MUST_REVISE, false));
    }

    /**
     * Loads the rectangles and a default Revised before onCreate, so onRevised can fill in that
     * default's top-left point.
     */
    public RevisedActivity() {
        mRects = Revised.getRects();
        mRevised = Revised.getDefaultRevised();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a connection, the disconnect handler is reused to open device selection.
        if (RobotPen.isConnected()) attachData();
        else onRobotDeviceDisconnect();

        RobotPen.addOnRobotDeviceDisconnectListener(this);
        RobotPen.addOnRobotDeviceConnectListener(this);
        RobotPen.addOnRobotDevicePointListener(this);

        // With the must-revise extra set, the title bar's right button calls this class's
        // onBackPressed, which does nothing, so the screen cannot be left that way; otherwise both
        // back actions call the base onBackPressed and close the screen.
        if (getIntent().getBooleanExtra(KEY_MUST_REVISE, false))
            showBar(TitleExtBar.createBar(R.string.revised_device_title, R.string.revised_cancel,
                    new TitleExtBar.OnRightClickListener() {
                        @Override
                        public void onRightClick() {
                            onBackPressed();
                        }

                        @Override
                        public void onDrawableClick() {
                        }
                    }));
        else
            showBar(BackExtBar.createBar(R.string.revised_device_title, R.string.revised_cancel,
                    () -> super.onBackPressed(), () -> super.onBackPressed()));

        mPresenter = new RevisedPresenter(this, UserManager.getInstance().getToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed so RobotPen stops calling into this destroyed screen, and the
        // endless animator is stopped.
        RobotPen.removeOnRobotDeviceDisconnectListener(this);
        RobotPen.removeOnRobotDeviceConnectListener(this);
        RobotPen.removeOnRobotDevicePointListener(this);
        if (mAnimator != null) mAnimator.cancel();
    }

    @Override
    public void onRobotDeviceDisconnect() {
        // Only the top activity opens DeviceActivity, so a disconnect while another screen is in
        // front does not start it.
        if (App.getInstance().topActivity() == this) {
            startActivityForResult(new Intent(this, DeviceActivity.class), REQUEST_DEVICE_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the device screen returns OK, calibration starts if the pen is now connected and
        // the screen closes if not; any other result leaves it as it is.
        if (REQUEST_DEVICE_ACTIVITY == requestCode && RESULT_OK == resultCode) {
            if (RobotPen.isConnected()) attachData();
            else finish();
        }
    }

    /**
     * The back key is ignored; every way out calls super.onBackPressed directly.
     */
    @Override
    public void onBackPressed() {
        // 不响应
    }

    /**
     * Pen-down state from the previous point event, compared with the new one to detect the moment
     * the pen is lifted.
     */
    private boolean isPenDown;
    private int mLastX, mLastY;

    @Override
    public void onRobotDevicePoint(int x, int y, int pressure, boolean isPenDown, boolean isButtonDown) {
        // A sample is taken only on a down-to-up change, using the lift coordinates, and onRevised
        // is posted because it touches views and dialogs; e.g. events down, down, up at (120, 80)
        // lead to one onRevised(120, 80).
        if (isPenDown != this.isPenDown) {
            if (!isPenDown) post(() -> onRevised(x, y));
            this.isPenDown = isPenDown;
            mLastX = x;
            mLastY = y;
        } else {
            if (this.isPenDown && (mLastX != x || mLastY != y)) {
                mLastX = x;
                mLastY = y;
            }
        }
    }

    @Override
    public void onRobotDeviceConnect(boolean isChanged, boolean isConnectSuccessful) {
        mCount = 0;
    }

    private boolean mRevisedSuccess;

    /**
     * A lift inside the rectangle while no sample is held records the top-left point; with a
     * connected device that reports an address, it saves the point under that address and uploads
     * the stored revised data behind a progress indicator. Every other lift counts as a miss,
     * including one inside the rectangle while a sample is pending.
     */
    private void onRevised(int x, int y) {
        Rect rect = mRects[0];
        $.error("===", "=rect====" + x + "=====" + y + "====" + rect.top
                + "====" + rect.bottom + "===" + rect.left + "=====" + rect.right);
        if (rect.contains(x, y) && !mRevisedSample) {
            mRevisedSample = true;

            mRevised.setLeftTop(new Point(x, y));

            if (RobotPen.isConnected() && !TextUtils.isEmpty(RobotPen.getCurrentAddress())) {
                mCount = 0;
                UserManager.getInstance().put(RobotPen.getCurrentAddress(), mRevised);
                ResultIndicator.open(getSupportFragmentManager());
                mPresenter.setRevised(UserManager.getInstance().getRevisedData());
            }
        } else {
            mCount++;
        }

        // Checked after every lift, so the tenth miss since the last reset opens the failure
        // dialog, whose callback closes the screen, and the count starts again at 0.
        if (mCount == 10) {
            mCount = 0;
            RevisedFailureIndicator.open(getSupportFragmentManager(), () -> super.onBackPressed());
        }
    }

    /**
     * Plays the spoken prompt and starts pulsing the marker; it runs again after a device is
     * chosen.
     */
    private void attachData() {
        VoicePacket.asyncPlay("校准左上角", VoicePacket::play);
        attachAnimation(mRevisedView);
    }

    private ObjectAnimator mAnimator;

    private void attachAnimation(View view) {
        // Pulses alpha between 0.2 and 1, one second each way, until the screen is destroyed.
        if (mAnimator != null) mAnimator.cancel();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1);
        // Kept so a second attach cancels the earlier animator instead of running two, and so
        // onDestroy can stop it.
        mAnimator = animator;
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // The screen closes only when the dismissed dialog is the result indicator after a
        // successful upload, so the indicator of a failed upload leaves it open.
        if (dialog instanceof ResultIndicator && mRevisedSuccess) {
            super.onBackPressed();
        }
    }

    @Override
    public void responseRevised(Map<String, Revised> result) {
        // Read by onDialogDismiss once the success indicator goes away.
        this.mRevisedSuccess = true;
        ResultIndicator.close(getSupportFragmentManager(), true, "校准成功");
    }

    @Override
    public void responseRevisedFailure(Throwable throwable) {
        // Sampling reopens 2 s after a failure so the user can try again; when checkLoginExpired
        // handles the error, the indicator is not closed here.
        postDelayed(()->mRevisedSample = false,2000);
        if (!App.getInstance().checkLoginExpired(throwable))
            ResultIndicator.close(getSupportFragmentManager(), false, "校准失败");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_revised;
    }
}
