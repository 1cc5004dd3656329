/*
 * Scans for pen devices, lists them, and lets the user pick one to connect. onActivityCreated
 * registers for scan callbacks, starts the scan, seeds the list with a scanning placeholder and
 * starts a 10 s timer. Each scan result is posted so that it replaces the placeholder and adds a
 * device once per MAC. A tap connects and swaps the parent container to the connecting or failure
 * fragment. When the scan finishes, a no-device placeholder appears if nothing was found, and 1200
 * ms later the failure ReconnectFragment takes over; the timer switches to SelectFragment if no
 * device arrived within 10 s.
 */
package com.brareno.dingteach.dialog.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.data.BleDevice;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.DeviceItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.ScanningItem;
import com.brareno.robotpen.RobotDeviceHelper;
import com.brareno.robotpen.RobotPen;

import java.util.ArrayList;
import java.util.List;

public class DeviceScannerFragment extends ButterKnifeDialogFragment implements RobotDeviceHelper.OnRobotDeviceScanListener {
    @BindView(R.id.device_list)
    protected RecyclerView mDeviceList;

    /**
     * Parallel to the DeviceItems in mDeviceItems, with one BluetoothDevice per distinct MAC. Only
     * the timer reads it, to test whether it is empty.
     */
    List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Backing list for the adapter. It holds either one placeholder (ScanningItem or NoDataItem)
     * or the DeviceItems found so far.
     */
    private final ArrayList<BaseItem> mDeviceItems = new ArrayList<>();
    private final BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mDeviceItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mDeviceItems.get(position);
        }


        @Override
        protected void onBindItem(BaseItem item, View view, int position) {
            super.onBindItem(item, view, position);
            // Only device rows get a click listener, so tapping a placeholder does nothing.
            if (item instanceof DeviceItem) {
                view.setOnClickListener(v -> onClickItem((DeviceItem) item));
            }
        }
    };

    /**
     * 10 s countdown with 1 s ticks. The ticks are ignored; only onFinish acts.
     */
    CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // getFragmentManager() is null once the fragment is detached, so the timer returns
            // rather than building a transaction.
            if (getFragmentManager() == null) {
                return;
            }

            if (mDevices.isEmpty()) {
                Fragment fragment = SelectFragment.createFragment();
                if (fragment.isAdded()) {
                    getFragmentManager().beginTransaction().remove(fragment);
                }
                // getFragmentManager() is the manager that holds this fragment, so the replace
                // swaps the contents of the dialog's container.
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_device_reconnect_scan;
    }


    public static DeviceScannerFragment createFragment() {
        return new DeviceScannerFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener registered here is removed in onDestroyView.
        RobotDeviceHelper.getInstance().addRobotDeviceScanListener(this);
        RobotDeviceHelper.getInstance().startScan();


        // Makes mDeviceItems non-empty from the start; the get(0) calls in the scan callbacks rely
        // on this.
        mDeviceItems.add(ScanningItem.createItem());
        mDeviceList.setAdapter(mAdapter);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        RobotDeviceHelper.removeRobotDeviceScanListener(this);
        super.onDestroyView();


    }


    private void onClickItem(DeviceItem item) {
        if (getFragmentManager() == null) {
            return;
        }

        // isConnected() is read straight after the connect call: true shows ConnectingFragment,
        // false shows the failure ReconnectFragment.
        RobotPen.connectRobotDevice(item.getDevice());

        if (RobotPen.isConnected()) {
            Fragment fragment = ConnectingFragment.createFragment();
            if (fragment.isAdded()) {
                getFragmentManager().beginTransaction().remove(fragment);
            }
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

        }else {

            Fragment fragment = ReconnectFragment.createFragment(true);
            if (fragment.isAdded()) {
                getFragmentManager().beginTransaction().remove(fragment);
            }
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onRobotDeviceScan(BleDevice device) {
        post(() -> {
            // Drops the placeholder when the first real device arrives. get(0) is safe because
            // every clear in this class is followed by an add.
            if (mDeviceItems.get(0) != null && (mDeviceItems.get(0) instanceof ScanningItem || mDeviceItems.get(0) instanceof NoDataItem)) {

                mDeviceItems.clear();

            }

            // Deduplicates by MAC: a device already listed returns early. For example, two results
            // with the same MAC leave one row and one entry in mDevices.
            for (BaseItem item : mDeviceItems) {
                if (item instanceof DeviceItem) {

                    if (device.getMac().equals(((DeviceItem) item).getDevice().getMac())) {
                       return;
                    }
                }
            }

            mDeviceItems.add(DeviceItem.createItem(device));
            mDevices.add(device.getDevice());
            mAdapter.notifyDataSetChanged();
        });


    }

    @Override
    public void onScanFinished() {
        post(() -> {
            // The ScanningItem is still first only when no device was found; it is then replaced
            // by the no-device message.
            if (mDeviceItems.get(0) != null && mDeviceItems.get(0) instanceof ScanningItem) {
                mDeviceItems.clear();
                mDeviceItems.add(NoDataItem.createItem(R.string.no_useful_device,false, false));
                mAdapter.notifyDataSetChanged();
            }
            // Runs whether or not devices were found, so 1200 ms after the scan ends the list
            // always gives way to the failure ReconnectFragment.
            postDelayed(() -> {
                if (getFragmentManager() == null) {
                    return;
                }
                Fragment fragment = ReconnectFragment.createFragment(true);
                if (fragment.isAdded()) {
                    getFragmentManager().beginTransaction().remove(fragment);
                }
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }, 1200);

        });



    }
}
