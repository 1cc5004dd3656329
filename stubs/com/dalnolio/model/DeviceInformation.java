/*
 * Stand-in for the pen vendor's device information model (com.dalnolio.model.DeviceInformation),
 * missing from the sources and not served by Maven. Holds the device id the pen reports.
 */
package com.dalnolio.model;

public class DeviceInformation {
    private String mDeviceID;

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }
}
