/*
 * Stand-in for FastBle's scan callback (com.clj.fastble.callback.BleScanCallback), which Maven
 * does not serve. BleManager calls it on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    /**
     * False when the scan could not start (not initialised, Bluetooth off, or already scanning).
     */
    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement seen, before onScanning.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * A device seen for the first time in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * The scan ended (time up or cancelled); every device seen, in order.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
