/*
 * Stand-in for the Paperang printer SDK's PaperangApi (the SDK is not served by Maven Central):
 * Bluetooth search, connection and printing against the printers PaperangTestDevice puts in
 * range; each printed page is kept as a PNG file. Listeners are called on the main looper.
 */
package com.paperang.sdk.client;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.paperang.sdk.btclient.callback.OnBtDeviceListener;
import com.paperang.sdk.btclient.callback.OnInitStatusListener;
import com.paperang.sdk.btclient.model.PaperangDevice;

import java.io.IOException;

public class PaperangApi {
    /**
     * Status of a failed connection or print.
     */
    private static final int STATUS_FAILED = -1;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private PaperangApi() {
    }

    public static void initBT(Context context) {
        PaperangTestDevice.setInitialized();
    }

    public static void init(Context context, String appPackage, OnInitStatusListener listener) {
        PaperangTestDevice.setInitialized();
        sHandler.post(() -> listener.initStatus(true));
    }

    public static boolean isConnect() {
        return PrintApi.isConnect();
    }

    /**
     * Reports the printers in range.
     */
    public static void searchBT(OnBtDeviceListener listener) {
        sHandler.post(() -> listener.onBtFound(PaperangTestDevice.inRange()));
    }

    /**
     * Connects to the printer at the address; one that is not in range times out.
     */
    public static void connBT(String address, long timeout, OnBtDeviceListener listener) {
        PaperangDevice device = PaperangTestDevice.find(address);
        if (device == null) {
            sHandler.postDelayed(listener::onBtConnTimeout, timeout);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            sHandler.post(() -> listener.onBtConnFailed(STATUS_FAILED, "Bluetooth unavailable"));
            return;
        }
        PaperangTestDevice.connect(device);
        sHandler.post(() -> listener.onBtConnSuccess(adapter.getRemoteDevice(address), 0));
    }

    /**
     * Prints the image copies times on the connected printer.
     */
    public static void sendImgToBT(Context context, Bitmap bitmap, OnBtDeviceListener listener, int copies) {
        if (PaperangTestDevice.connected() == null) {
            sHandler.post(() -> listener.onBtDataSendFailed(STATUS_FAILED, "Printer not connected"));
            return;
        }
        if (bitmap == null) {
            sHandler.post(() -> listener.onBtDataSendFailed(STATUS_FAILED, "No image"));
            return;
        }
        try {
            for (int i = 0; i < copies; i++) {
                PaperangTestDevice.print(bitmap);
            }
        } catch (IOException e) {
            sHandler.post(() -> listener.onBtDataSendFailed(STATUS_FAILED, e.getMessage()));
            return;
        }
        sHandler.post(() -> {
            listener.onBtDataSendFinish();
            listener.onBtPrintFinish();
        });
    }
}
