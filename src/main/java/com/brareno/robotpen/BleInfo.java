/*
 * Holds a scanned pen's name, battery, version, address and digital flag, and carries them between
 * Android components through a Parcel. The text getters never return null, because empty values
 * come back as "" and others come back trimmed. getBatteryPowerStr turns a raw battery code passed
 * in by the caller into display text and never reads the stored battery field.
 */
package com.brareno.robotpen;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BleInfo implements Parcelable {

    private String name;
    private String battery;
    private String version;
    private String address; // mac
    private boolean isDigital = false;

    public BleInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes: four strings, then one byte where any
     * nonzero value means digital. Reordering either side scrambles the fields.
     */
    protected BleInfo(Parcel in) {
        name = in.readString();
        battery = in.readString();
        version = in.readString();
        address = in.readString();
        isDigital = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(battery);
        dest.writeString(version);
        dest.writeString(address);
        dest.writeByte((byte) (isDigital ? 1 : 0));
    }

    public static final Creator<BleInfo> CREATOR = new Creator<BleInfo>() {
        @Override
        public BleInfo createFromParcel(Parcel in) {
            return new BleInfo(in);
        }

        @Override
        public BleInfo[] newArray(int size) {
            return new BleInfo[size];
        }
    };

    public String getName() {
        return nonNullString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBattery() {
        return nonNullString(battery);
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return nonNullString(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAddress() {
        return nonNullString(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDigital() {
        return isDigital;
    }

    public void setDigital(boolean digital) {
        isDigital = digital;
    }

    /**
     * Null or empty gives "", and " P1 " comes back as "P1", so a value of only spaces also ends
     * up as "".
     */
    private String nonNullString(String str) {
        return TextUtils.isEmpty(str) ? "" : str.trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 返回获取的电量（00：电量0%、 01：电量0%、 02：电量10%、 03：电量20%、 04：电量50%、 05：电量75%、 06：电量90%、 07：电量100%、 FE：正在充电、 FF：电已充满
     */
    public String getBatteryPowerStr(int battery) {
        // Codes outside the table, such as 8 or -1, fall to the default "0%". 0XFE is 254 and 0XFF
        // is 255, so a signed byte like -2 must be passed as its unsigned value to reach those
        // cases.
        switch (battery) {
            case 0:
                return "0%";
            case 1:
                return "0%";
            case 2:
                return "10%";
            case 3:
                return "20%";
            case 4:
                return "50%";
            case 5:
                return "75%";
            case 6:
                return "90%";
            case 7:
                return "100%";
            case 0XFE:
                return "正在充电";
            case 0XFF:
                return "电已充满";
            default:
                return "0%";
        }
    }
}
