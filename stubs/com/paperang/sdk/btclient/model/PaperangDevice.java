/*
 * Stand-in for the Paperang printer SDK's PaperangDevice (the SDK is not served by Maven
 * Central): a printer found by a search.
 */
package com.paperang.sdk.btclient.model;

public class PaperangDevice {
    private final String mName;
    private final String mAddress;

    public PaperangDevice(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    /**
     * Bluetooth MAC address, e.g. "00:11:22:33:44:55".
     */
    public String getAddress() {
        return mAddress;
    }
}
