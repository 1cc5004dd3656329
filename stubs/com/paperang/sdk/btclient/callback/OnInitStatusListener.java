/*
 * Stand-in for the Paperang printer SDK's OnInitStatusListener (the SDK is not served by Maven
 * Central).
 */
package com.paperang.sdk.btclient.callback;

public interface OnInitStatusListener {

    void initStatus(boolean isSuccess);
}
