/*
 * Screen from which the user restarts pen discovery, shown in a plain or a connect-failure layout
 * chosen by a boolean argument. Tapping reconnect checks six runtime permissions and then
 * Bluetooth. If permissions are missing, it requests them and, once they are granted and Bluetooth
 * is on, starts a scan. If permissions are already held and Bluetooth is on, it replaces itself in
 * the parent container with DeviceScannerFragment. If Bluetooth is off, either path asks the
 * system to enable it and stops, so the user has to tap again.
 */
package com.brareno.dingteach.dialog.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.permissions.AfterPermissionDenied;
import com.brareno.permissions.AfterPermissionGranted;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotDeviceHelper;
import com.yanzhenjie.permission.AndPermission;

public class ReconnectFragment extends ButterKnifeDialogFragment {


    private static final int REQUEST_PERMISSION_CODE = 0x123;
    private static final String ARG_CONNECT_FAILURE = "connect_failure";
    /**
     * Mirrors ARG_CONNECT_FAILURE. The field alone is lost on recreation, so getContentView reads
     * the argument again.
     */
    private boolean mConnectFailure;

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH};


    @OnClick(R.id.reconnect)
    @AfterPermissionDenied(REQUEST_PERMISSION_CODE)
    @AfterPermissionGranted(REQUEST_PERMISSION_CODE)
    protected void onReconnect() {
        // Checks all of PERMISSIONS; a single missing permission sends the whole set through a
        // runtime request.
        if (!AndPermission.hasPermissions(this, PERMISSIONS)) {

            AndPermission.with(this)
                    .runtime()
                    .permission(PERMISSIONS)
                    .onGranted(permissions -> {
                        // Runs after the request is granted. A null manager or adapter ends the
                        // tap silently.
                        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                        if (bluetoothManager == null) {
                            return;
                        }
                        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter == null) {
                            return;
                        }
                        if (!bluetoothAdapter.isEnabled()) {
                            // Asks the system to turn Bluetooth on and returns without scanning;
                            // the user has to tap reconnect again after enabling it.
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        }
                        // On this path only the scan starts; the fragment stays in the container
                        // instead of switching to DeviceScannerFragment.
                        RobotDeviceHelper.getInstance().startScan();


                    })
                    .onDenied(permissions -> {
                        // A denied request only shows a toast; nothing is scanned.
                        showToast("请先检查相关权限");

                    })
                    .start();
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return;
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }


            // Null when detached. Otherwise the swap below hands over to DeviceScannerFragment,
            // which starts its own scan.
            if (getFragmentManager() == null) {
                return;
            }

            Fragment fragment = DeviceScannerFragment.createFragment();
            if (fragment.isAdded()) {
                getFragmentManager().beginTransaction().remove(fragment);
            }
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

        }


    }


    /**
     * Defaults to the plain, non-failure layout.
     */
    public static ReconnectFragment createFragment() {
        return createFragment(false);
    }

    public static ReconnectFragment createFragment(boolean connectFailure) {
        ReconnectFragment fragment = new ReconnectFragment();
        // Stored both in the field and in the arguments, so the layout choice survives recreation.
        fragment.mConnectFailure = connectFailure;
        Bundle args = new Bundle();
        args.putBoolean(ARG_CONNECT_FAILURE, connectFailure);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        Bundle args = getArguments();
        if (args != null) {
            // The argument wins over the field, and without arguments the field keeps its value.
            // For example, createFragment(true) yields fragment_device_reconnect_failure.
            mConnectFailure = args.getBoolean(ARG_CONNECT_FAILURE, mConnectFailure);
        }
        return mConnectFailure ? R.layout.fragment_device_reconnect_failure : R.layout.fragment_device_reconnect;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions with this fragment as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
