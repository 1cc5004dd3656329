/*
 * Modal dialog that offers to connect a pen device now or to cancel. It listens to RobotPen
 * connection events from onActivityCreated until onDestroyView and closes itself as soon as a
 * device reports connected. The button the user chose is kept in mShouldConnect, and
 * isShouldConnect combines it with the live connection state.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.robotpen.RobotPen;

public class NoDeviceIndicator extends ButterKnifeDialogFragment implements RobotPen.OnRobotDeviceConnectListener {
    /**
     * Set by the two buttons just before dismissal; it stays false unless connect_now was tapped.
     */
    boolean mShouldConnect = false;

    @OnClick(R.id.cancel_connect)
    void onConnectCancel() {
        mShouldConnect = false;
        dismissAllowingStateLoss();
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RobotPen.addOnRobotDeviceConnectListener(this);
    }

    @Override
    public void onDestroyView() {
        RobotPen.removeOnRobotDeviceConnectListener(this);
        super.onDestroyView();
    }

    @OnClick(R.id.connect_now)
    void onConnect() {
        mShouldConnect = true;
        dismissAllowingStateLoss();
    }

    public boolean isShouldConnect() {
        // Example: if the user taps connect_now and a pen then connects, RobotPen.isConnected() is
        // true and this returns false; a connect is reported as wanted only while nothing is
        // connected.
        return !RobotPen.isConnected() && mShouldConnect;
    }

    public static void open(@NonNull FragmentManager fragmentManager) {
        new NoDeviceIndicator().show(fragmentManager, "NoDeviceIndicator");
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_no_device;
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void onRobotDeviceConnect(boolean isConnected, boolean isUsbConnect) {
        if (isConnected) {
            dismissAllowingStateLoss();
        }
    }
}
