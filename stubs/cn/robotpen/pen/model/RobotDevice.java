/*
 * Stand-in for the robot pen SDK's device model (cn.robotpen.pen.model.RobotDevice), which is not
 * served by Maven. Holds what the app reads of a robot pen; the device side (DeviceSide) fills it.
 */
package cn.robotpen.pen.model;

public class RobotDevice {
    private final String mAddress;
    private String mName;
    private String mBleFirmwareVerStr;
    private int mBattery;

    public RobotDevice(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    /**
     * Renames the pen.
     */
    public void setName(String name) {
        mName = name;
    }

    public String getBleFirmwareVerStr() {
        return mBleFirmwareVerStr;
    }

    /**
     * Set by the device side.
     */
    public void setBleFirmwareVerStr(String version) {
        mBleFirmwareVerStr = version;
    }

    /**
     * Battery code: 0..7 are steps from empty to full, 0xFE means charging and 0xFF charged.
     */
    public int getBattery() {
        return mBattery;
    }

    /**
     * Set by the device side.
     */
    public void setBattery(int battery) {
        mBattery = battery;
    }
}
