/*
 * Shows details of the connected pen and offers disconnect and rename actions. Each resume asks
 * RobotPen for the device info with a progress indicator open, or leaves at once if no pen is
 * connected. onDeviceInfo closes the indicator and rebuilds the name and the four key-value rows.
 * The bar's extra action disconnects, and the disconnect listener then finishes the screen, which
 * also ends it if the pen drops on its own.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.KeyValueItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.robotpen.BleInfo;
import com.brareno.robotpen.DeviceManager;
import com.brareno.robotpen.RobotPen;

import java.util.ArrayList;

public class DeviceInfoActivity extends ButterKnifeActivity implements
    RobotPen.OnRobotDeviceDisconnectListener, RobotPen.OnDeviceInfoListener {

    @BindView(R.id.device_name)
    TextView mDeviceName;

    @BindView(R.id.device_list)
    RecyclerView mDeviceList;

    private BaseRecyclerAdapter mAdapter;
    private final ArrayList<KeyValueItem> mKeyValueItems = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, DeviceInfoActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queries on every resume, in addition to the query in onCreate; the indicator opened here
        // is closed in onDeviceInfo.
        if (RobotPen.isConnected()) {
            RobotPen.queryBleInfo();
            ResultIndicator.open(getSupportFragmentManager());
        } else {
            // No pen connected, so the screen leaves; DeviceActivity redraws its paired view on
            // resume.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackExtBar.createBar(R.string.device_info, R.string.disconnect_device,
            this::onBackPressed, this::onDisconnectDevice));
        RobotPen.addDeviceInfoListener(this);

        RobotPen.addOnRobotDeviceDisconnectListener(this);
        RobotPen.queryBleInfo();
        // The list stays empty until onDeviceInfo fills mKeyValueItems.
        mDeviceList.setAdapter(mAdapter = new Adapter());
    }

    /**
     * 断开设备
     */
    private void onDisconnectDevice() {
        // Posted to the UI thread. Both the robot and the digital link are disconnected, and the
        // resulting disconnect callback finishes this screen.
        post(() -> {
            RobotPen.disconnectRobot();
            RobotPen.disconnectDigital();
        });
    }

    @Override
    public void onRobotDeviceDisconnect() {
        finish();
    }

    private class Adapter extends BaseRecyclerAdapter {

        @Override
        public int getItemCount() {
            return mKeyValueItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mKeyValueItems.get(position);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_info;
    }

    @OnClick(R.id.rename)
    void onRename() {
        // Renaming needs a connected pen; otherwise the click does nothing.
        if (!RobotPen.isConnected()) {
            return;
        }
        // Passes the current display name and DeviceManager's saved mac to
        // AlterDeviceNameActivity.
        startActivity(AlterDeviceNameActivity.createIntent(this,
            UserManager.getInstance().getDeviceName(DeviceManager.getInstance().macStr(),
                DeviceManager.getInstance().nameStr()), DeviceManager.getInstance().macStr()));
    }

    @Override
    public void onDeviceInfo(BleInfo info) {
        // Closed directly, while the view updates below are posted to the UI thread.
        ResultIndicator.close(getSupportFragmentManager());
        post(() -> {
            mDeviceName.setText(
                UserManager.getInstance().getDeviceName(info.getAddress(), info.getName()));
            // The list is rebuilt from scratch, so repeated info callbacks (one from onCreate and
            // one per resume) replace the rows instead of adding to them, in the order mac,
            // battery, connect type and firmware version.
            mKeyValueItems.clear();
            mKeyValueItems.add(
                KeyValueItem.createItem(R.string.mac_address).value(info.getAddress()));
            mKeyValueItems.add(
                KeyValueItem.createItem(R.string.battery_power).value(info.getBattery()));
            mKeyValueItems.add(
                KeyValueItem.createItem(R.string.connect_type).value(getString(R.string.bluetooth)));
            mKeyValueItems.add(KeyValueItem.createItem(R.string.firmware_version)
                                           .value(getString(R.string.fmt_device_version,
                                               info.getVersion())));
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onDestroy() {
        // Both listeners added in onCreate are removed here.
        RobotPen.removeDeviceInfoListener(this);
        RobotPen.removeOnRobotDeviceDisconnectListener(this);
        super.onDestroy();
    }
}
