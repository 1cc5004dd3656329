/*
 * Remembers the last chosen pen's name, MAC and scan type under three File paths in the
 * getCacheDir() directory, with in-memory copies beside them. The singleton and each File handle
 * are created lazily through double-checked locking on the class object. save() first wipes
 * everything through clear() and then writes the new values. The read methods reload from the
 * files on every call rather than trusting the cached fields, and a missing file reads back as "",
 * null or TYPE_ALL depending on the getter.
 */
package com.brareno.robotpen;

import android.text.TextUtils;

import com.brareno.app.BaseApplication;
import com.brareno.util.$;

import java.io.File;

public final class DeviceManager {
    /**
     * Scan-type codes. TYPE_ALL is also the fallback whenever no usable type is stored.
     */
    public static final int TYPE_ALL = 0;

    public static final int TYPE_DIGITAL = 2;

    public static final int TYPE_DIGITAL_ROBOT = 3;

    public static final int TYPE_ROBOT = 4;

    private File mDir;

    private File mNameFile;

    private File mMacFile;

    private File mScanTypeFile;

    private String mNameStr = null;

    private String mMacStr = null;

    /**
     * Starts as TYPE_ROBOT, but clear() and save(..., -1) set TYPE_ALL. scanType() answers from
     * the file, never from this starting value.
     */
    private int mScanType = TYPE_ROBOT;

    /**
     * volatile so the unlocked first check in getInstance() sees a fully constructed instance.
     */
    private static volatile DeviceManager sDeviceManager;

    private DeviceManager() {}

    public static DeviceManager getInstance() {
        if (sDeviceManager != null) {
            return sDeviceManager;
        }

        synchronized (DeviceManager.class) {
            if (sDeviceManager == null) {
                sDeviceManager = new DeviceManager();
            }
        }
        return sDeviceManager;
    }

    public File getRootDir() {
        if (mDir != null) {
            return mDir;
        }

        synchronized (DeviceManager.class) {
            if (mDir == null) {
                mDir = BaseApplication.getInstance().getCacheDir();
            }
        }
        return mDir;
    }

    /**
     * Resets the cached fields and deletes all three files. The next reads then give "" from
     * macStr(), null from nameStr() and TYPE_ALL from scanType().
     */
    public void clear() {
        mNameStr = null;
        mMacStr = null;
        mScanType = TYPE_ALL;
        HexUtil.deleteDir(getMacFile(), true);
        HexUtil.deleteDir(getNameFile(), true);
        HexUtil.deleteDir(getScanTypeFile(), true);
    }

    /**
     * Replaces only the name, leaving the MAC and scan-type files as they are. An empty or null
     * name leaves no name file behind.
     */
    public void alterName(String name) {
        // 如果存在旧名称记录就清空
        if (HexUtil.fileExists(getNameFile())) {
            HexUtil.deleteDir(getNameFile(), true);
        }
        if (!TextUtils.isEmpty(name)) {
            mNameStr = name;
            HexUtil.stringToFile(name, getNameFile());
        } else {
            mNameStr = null;
        }
    }

    public void save(String name, String mac, int scanType) {
        // 清空旧的设备连接记录
        clear();

        // 如果存在旧名称记录就清空
        if (HexUtil.fileExists(getNameFile())) {
            HexUtil.deleteDir(getNameFile(), true);
        }
        // 如果存在旧Mac记录就清空
        if (HexUtil.fileExists(getMacFile())) {
            HexUtil.deleteDir(getMacFile(), true);
        }
        if (!TextUtils.isEmpty(name)) {
            mNameStr = name;
            HexUtil.stringToFile(name, getNameFile());
        } else {
            mNameStr = null;
        }
        if (!TextUtils.isEmpty(mac)) {
            mMacStr = mac;
            HexUtil.stringToFile(mac, getMacFile());
        } else {
            mMacStr = null;
        }
        // -1 means no type, so nothing is written. Because clear() already removed the old file,
        // scanType() then returns TYPE_ALL.
        if (scanType != -1) {
            mScanType = scanType;
            HexUtil.stringToFile(String.valueOf(scanType), getScanTypeFile());
        } else {
            mScanType = TYPE_ALL;
        }
    }

    private File getNameFile() {
        if (mNameFile != null) {
            return mNameFile;
        }
        final File dir = getRootDir();
        synchronized (DeviceManager.class) {
            if (mNameFile == null) {
                mNameFile = new File(dir, "d_b_n");
            }
        }
        return mNameFile;
    }

    private File getMacFile() {
        if (mMacFile != null) {
            return mMacFile;
        }
        final File dir = getRootDir();
        synchronized (DeviceManager.class) {
            if (mMacFile == null) {
                mMacFile = new File(dir, "d_b_m");
            }
        }
        return mMacFile;
    }

    private File getScanTypeFile() {
        if (mScanTypeFile != null) {
            return mScanTypeFile;
        }
        final File dir = getRootDir();
        synchronized (DeviceManager.class) {
            if (mScanTypeFile == null) {
                mScanTypeFile = new File(dir, "d_b_st");
            }
        }
        return mScanTypeFile;
    }

    /**
     * Rereads the file on each call. With no file this returns "", whereas nameStr() returns null
     * in the same case.
     */
    public String macStr() {
        if (!HexUtil.fileExists(getMacFile())) {
            return "";
        }
        mMacStr = HexUtil.stringFromFile(getMacFile());
        return $.nonNullString(mMacStr);
    }

    public String nameStr() {
        if (!HexUtil.fileExists(getNameFile())) {
            return null;
        }
        mNameStr = HexUtil.stringFromFile(getNameFile());
        return $.nonNullString(mNameStr);
    }

    public int scanType() {
        if (!HexUtil.fileExists(getScanTypeFile())) {
            return TYPE_ALL;
        }
        final String scanTypeStr = HexUtil.stringFromFile(getScanTypeFile());
        if (TextUtils.isEmpty(scanTypeStr)) {
            return TYPE_ALL;
        }
        // A non-numeric stored value makes parseInt throw NumberFormatException. Only 2 and 4 come
        // back as themselves. A stored 0, 3 or any other number yields TYPE_ALL, so
        // TYPE_DIGITAL_ROBOT is never returned.
        mScanType = Integer.parseInt(scanTypeStr);
        if (mScanType == TYPE_DIGITAL) {
            return TYPE_DIGITAL;
        }
        if (mScanType == TYPE_ROBOT) {
            return TYPE_ROBOT;
        }
        return TYPE_ALL;
    }
}
