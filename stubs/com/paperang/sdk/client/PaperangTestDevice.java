/*
 * Part of the stand-in for the Paperang printer SDK (not served by Maven Central): the printers
 * the stand-in sees. The test or start side puts printers in range; each page printed is written
 * as a PNG file into the output folder and listed.
 */
package com.paperang.sdk.client;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import com.paperang.sdk.btclient.model.PaperangDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PaperangTestDevice {
    private static final Map<String, PaperangDevice> sInRange = new LinkedHashMap<>();
    private static final List<File> sPrinted = new ArrayList<>();
    private static File sOutputDir = new File(System.getProperty("java.io.tmpdir"), "paperang");
    private static PaperangDevice sConnected;
    private static boolean sInitialized;

    private PaperangTestDevice() {
    }

    /**
     * Test side: a printer comes in range; address is a Bluetooth MAC address.
     */
    public static synchronized void addPrinterInRange(String name, String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IllegalArgumentException("not a Bluetooth address: " + address);
        }
        sInRange.put(address, new PaperangDevice(name, address));
    }

    /**
     * Test side: the PNG file of every page printed, in order.
     */
    public static synchronized List<File> getPrinted() {
        return new ArrayList<>(sPrinted);
    }

    /**
     * Test side: no printers, no connection, nothing printed.
     */
    public static synchronized void reset() {
        sInRange.clear();
        sPrinted.clear();
        sConnected = null;
        sInitialized = false;
    }

    static synchronized void setInitialized() {
        sInitialized = true;
    }

    static synchronized List<PaperangDevice> inRange() {
        return new ArrayList<>(sInRange.values());
    }

    static synchronized PaperangDevice find(String address) {
        return address == null ? null : sInRange.get(address);
    }

    static synchronized void connect(PaperangDevice device) {
        sConnected = device;
    }

    static synchronized PaperangDevice connected() {
        return sConnected;
    }

    static synchronized void print(Bitmap bitmap) throws IOException {
        if (!sOutputDir.isDirectory() && !sOutputDir.mkdirs()) {
            throw new IOException("cannot make " + sOutputDir);
        }
        File file = new File(sOutputDir, String.format("print_%04d.png", sPrinted.size() + 1));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode the image");
            }
        }
        sPrinted.add(file);
    }
}
