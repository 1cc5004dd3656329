/*
 * Runs pen-device reconnection as a modal dialog whose steps are child fragments swapped in
 * R.id.container. It opens with ReconnectFragment, and the children then replace one another
 * through the same container. It listens to RobotPen connection events from onCreate to onDestroy.
 * A connected event shows ConnectSuccessFragment and dismisses after 1200 ms; a disconnected event
 * shows the failure variant of ReconnectFragment.
 */
package com.brareno.dingteach.dialog.device;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.R;
import com.brareno.robotpen.RobotPen;

public class DeviceReconnectIndicator extends BaseDialog implements RobotPen.OnRobotDeviceConnectListener {
    /**
     * Single shared instance. It is volatile so the unlocked read in getInstance sees a fully
     * built object. Nothing here resets it, so every open() reuses the same object.
     */
    private static volatile DeviceReconnectIndicator sReconnectIndicator;


    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_device_reconnect;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so connection events reach the dialog only
        // during that span.
        RobotPen.addOnRobotDeviceConnectListener(this);
    }


    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second null check inside the lock keeps two threads from each creating one.
     */
    public static DeviceReconnectIndicator getInstance() {
        if (DeviceReconnectIndicator.sReconnectIndicator != null) {
            return DeviceReconnectIndicator.sReconnectIndicator;
        }

        synchronized (DeviceReconnectIndicator.class) {
            if (DeviceReconnectIndicator.sReconnectIndicator == null) {
                DeviceReconnectIndicator.sReconnectIndicator = new DeviceReconnectIndicator();
            }

            return DeviceReconnectIndicator.sReconnectIndicator;
        }
    }


    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment fragment = ReconnectFragment.createFragment(true);
        if (fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(fragment);
        }
        // Starts on the plain reconnect layout, because createFragment() passes false.
        getChildFragmentManager().beginTransaction().replace(R.id.container, ReconnectFragment.createFragment()).commitAllowingStateLoss();

    }


    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RobotPen.removeOnRobotDeviceConnectListener(this);

    }


    public static void open(FragmentManager manager) {
        // Shows the shared instance, using the simple class name as its tag.
        DeviceReconnectIndicator.getInstance().show(manager, DeviceReconnectIndicator.class.getSimpleName());

    }

    @Override
    public void onRobotDeviceConnect(boolean connected, boolean success) {
        if (connected) {
            Fragment fragment = ConnectSuccessFragment.createFragment();
            if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(fragment);
            }
            // commitAllowingStateLoss lets a connection event that arrives after state is saved
            // still swap the fragment without throwing.
            getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            postDelayed(this::dismissAllowingStateLoss, 1200);
        }else {
            Fragment fragment = ReconnectFragment.createFragment(true);
            if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(fragment);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }
}
