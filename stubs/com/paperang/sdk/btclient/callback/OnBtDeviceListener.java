/*
 * Stand-in for the Paperang printer SDK's OnBtDeviceListener (the SDK is not served by Maven
 * Central): the answers of a search, a connection or a print; each does nothing unless
 * overridden. Called on the main looper.
 */
package com.paperang.sdk.btclient.callback;

import android.bluetooth.BluetoothDevice;

import com.paperang.sdk.btclient.model.PaperangDevice;

import java.util.List;

public abstract class OnBtDeviceListener {

    /**
     * The printers in range.
     */
    public void onBtFound(List<PaperangDevice> list) {
    }

    public void onBtConnSuccess(BluetoothDevice device, int status) {
    }

    public void onBtConnFailed(int status, String msg) {
    }

    /**
     * No printer answered at the address within the timeout.
     */
    public void onBtConnTimeout() {
    }

    public void onBtDataSendFinish() {
    }

    public void onBtDataSendFailed(int status, String msg) {
    }

    public void onBtPrintFinish() {
    }
}
