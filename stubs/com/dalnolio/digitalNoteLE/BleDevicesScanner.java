/*
 * Stand-in for the pen vendor's LE scanner (com.dalnolio.digitalNoteLE.BleDevicesScanner), missing
 * from the sources and not served by Maven. Runs a platform LE scan for the set period (or until
 * stop) and hands each result to the callback. isDeviceFound turns true on a result from the
 * device named by deviceIdentify (an address), or on any result when that is null.
 */
package com.dalnolio.digitalNoteLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

public class BleDevicesScanner {
    public volatile boolean isDeviceFound;
    public String deviceIdentify;

    private final BluetoothAdapter mAdapter;
    private final BluetoothAdapter.LeScanCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStop = this::stop;
    private final BluetoothAdapter.LeScanCallback mScan = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (deviceIdentify == null || deviceIdentify.equals(device.getAddress())) {
                isDeviceFound = true;
            }
            mCallback.onLeScan(device, rssi, scanRecord);
        }
    };
    private int mScanPeriod;
    private volatile boolean mScanning;

    public BleDevicesScanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        mAdapter = adapter;
        mCallback = callback;
    }

    /**
     * In ms; 0 or less scans until stop.
     */
    public void setScanPeriod(int scanPeriod) {
        mScanPeriod = scanPeriod;
    }

    public synchronized void start() {
        if (mScanning) {
            return;
        }
        isDeviceFound = false;
        mScanning = mAdapter.startLeScan(mScan);
        if (mScanning && mScanPeriod > 0) {
            mHandler.postDelayed(mStop, mScanPeriod);
        }
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mStop);
        if (mScanning) {
            mScanning = false;
            mAdapter.stopLeScan(mScan);
        }
    }

    public boolean isScanning() {
        return mScanning;
    }
}
