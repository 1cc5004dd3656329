/*
 * Stand-in for the Paperang printer SDK's PrintApi (the SDK is not served by Maven Central).
 */
package com.paperang.sdk.client;

public class PrintApi {

    private PrintApi() {
    }

    /**
     * Whether a printer is connected and still in range.
     */
    public static boolean isConnect() {
        return PaperangTestDevice.connected() != null;
    }
}
