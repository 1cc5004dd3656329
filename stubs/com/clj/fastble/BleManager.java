/*
 * Stand-in for FastBle's manager (com.clj.fastble.BleManager), which Maven does not serve. A scan
 * reports the pens that cn.robotpen.pen.DeviceSide has in range at its start and ends after
 * SCAN_TIMEOUT ms or on cancelScan. Bluetooth on/off goes to the platform adapter.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import cn.robotpen.pen.DeviceSide;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    /**
     * How long a scan runs, in ms.
     */
    public static final long SCAN_TIMEOUT = 10000;

    private static final BleManager sInstance = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScanTimeout = this::cancelScan;
    private Application mApplication;
    private BleScanState mScanState = BleScanState.STATE_IDLE;
    private BleScanCallback mScanCallback;
    private List<BleDevice> mScanResults;

    public static BleManager getInstance() {
        return sInstance;
    }

    /**
     * Must run before the first scan. Starts afresh: a scan left from an earlier init is dropped.
     */
    public void init(Application application) {
        mApplication = application;
        stop();
    }

    /**
     * The settings below are for FastBle's own connections, which the app does not make; they are
     * taken and left unused.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    /**
     * Starts a scan; the results are posted to the main thread.
     */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mApplication == null || adapter == null || !adapter.isEnabled()
                || mScanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        mScanState = BleScanState.STATE_SCANNING;
        mScanCallback = callback;
        mScanResults = new ArrayList<>();
        callback.onScanStarted(true);
        for (DeviceSide.Pen pen : DeviceSide.getPens()) {
            BleDevice device = new BleDevice(pen.getName(), pen.getMac(), pen.getScanRecord());
            mHandler.post(() -> {
                if (mScanCallback == callback) {
                    mScanResults.add(device);
                    callback.onLeScan(device);
                    callback.onScanning(device);
                }
            });
        }
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
    }

    public BleScanState getScanSate() {
        return mScanState;
    }

    /**
     * Ends a running scan; its callback hears onScanFinished with what it saw.
     */
    public void cancelScan() {
        if (mScanState != BleScanState.STATE_SCANNING) {
            return;
        }
        BleScanCallback callback = mScanCallback;
        List<BleDevice> results = mScanResults;
        stop();
        callback.onScanFinished(results);
    }

    /**
     * Ends a running scan without telling its callback.
     */
    public void destroy() {
        stop();
    }

    private void stop() {
        mHandler.removeCallbacks(mScanTimeout);
        mScanState = BleScanState.STATE_IDLE;
        mScanCallback = null;
        mScanResults = null;
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void disableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }
}
