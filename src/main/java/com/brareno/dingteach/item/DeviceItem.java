/*
 * Row for one Bluetooth LE device found by a FastBle scan. It shows a display name chosen by
 * UserManager from the MAC and the advertised name, plus the MAC itself.
 */
package com.brareno.dingteach.item;

import com.clj.fastble.data.BleDevice;
import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.util.$;

/**
 * 扫描出的蓝牙设备的 item
 *
 */
public class DeviceItem extends BaseItem {

    private final BleDevice mDevice;

    private DeviceItem(BleDevice device) {
        mDevice = device;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The separator is hidden only on the last row.
        helper.setText(R.id.device_name,
                UserManager.getInstance().getDeviceName(mDevice.getMac(), mDevice.getName()))
                .setText(R.id.mac_address, mDevice.getMac())
                .setGone(R.id.separator, position == adapter.getItemCount() - 1);
    }

    public BleDevice getDevice() {
        // Each call passes the device's name, MAC and key to $.error before returning the device.
        $.error("=====", "=====onReceive===========BleDeviceBleDeviceBleDevice" +
                "=====" + mDevice.getName() + "====" + mDevice.getMac() +
                "===" + mDevice.getKey());

        return mDevice;
    }

    public static DeviceItem createItem(BleDevice device) {
        return new DeviceItem(device);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_device;
    }
}
