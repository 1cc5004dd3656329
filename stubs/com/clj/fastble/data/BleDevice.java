/*
 * Stand-in for FastBle's scanned device (com.clj.fastble.data.BleDevice), which Maven does not
 * serve. One instance stands for a device for the whole of one scan.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final String mName;
    private final String mMac;
    private final byte[] mScanRecord;

    public BleDevice(String name, String mac, byte[] scanRecord) {
        mName = name;
        mMac = mac;
        mScanRecord = scanRecord;
    }

    /**
     * The platform's device for this MAC, or null without a Bluetooth adapter.
     */
    public BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(mMac);
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    /**
     * Name and MAC together.
     */
    public String getKey() {
        return mName + mMac;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
