/*
 * Scans for pens over Bluetooth LE with FastBle, reports results that HexUtil.isRobot or
 * HexUtil.isDigital accept to one listener, and reconnects to the pen whose MAC DeviceManager has
 * saved. init() must run first, since it supplies the Application, the preferences and the
 * BleManager setup, and startScan() returns at once until then. Every getInstance() call also
 * starts a scan. The constructor registers the singleton with RobotPen, so connection callbacks
 * store the current device's address in preferences. A receiver for adapter state changes stops
 * scanning when Bluetooth turns off.
 */
package com.brareno.robotpen;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.robotpen.pen.model.RobotDevice;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.brareno.util.$;

import java.lang.ref.WeakReference;
import java.util.List;

public class RobotDeviceHelper implements RobotPen.OnRobotDeviceConnectListener {

    private static final String TAG = "RobotDeviceHelper";

    private static final String KEY_LAST_CONNECT_DEVICE = "last-connect-device";

    // 定义静态变量保存实例
    private static volatile RobotDeviceHelper sRobotDeviceHelper;

    /**
     * Cached copy of the preference value. null means it has not been read yet.
     */
    private String mLastConnectDevice;

    private String mDisconnectDevice;

    /**
     * Single listener slot, so a newly added listener replaces the previous one.
     */
    private OnRobotDeviceScanListener mOnRobotDeviceScanListener;

    /**
     * Held weakly, and startScan() gives up if the reference is unset or cleared.
     */
    private WeakReference<Application> mWeakApplication;

    private SharedPreferences mPrefs;

    /**
     * startScan() checks these in order and stops at the first one not granted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 私有构造器
    private RobotDeviceHelper() {
        // Runs once, when the singleton is created, so RobotPen can call onRobotDeviceConnect on
        // this instance.
        RobotPen.addOnRobotDeviceConnectListener(this);
    }

    /**
     * Each call, including the first, runs startScan(). Before init() that call returns without
     * scanning.
     */
    public static RobotDeviceHelper getInstance() {
        if (sRobotDeviceHelper != null) {
            sRobotDeviceHelper.startScan();
            return sRobotDeviceHelper;
        }

        synchronized (RobotDeviceHelper.class) {
            if (sRobotDeviceHelper == null) {
                sRobotDeviceHelper = new RobotDeviceHelper();
            }
        }
        sRobotDeviceHelper.startScan();
        return sRobotDeviceHelper;
    }

    private void setLastConnectDevice(String address) {
        // Before init() there are no preferences, so the address is neither saved nor cached.
        if (mPrefs != null) {
            mPrefs.edit().putString(KEY_LAST_CONNECT_DEVICE, address).apply();
            mLastConnectDevice = address;
        }
    }

    private String getLastConnectDevice() {
        // Reads the preference once and caches it. If that first read happens before init(), "" is
        // cached and returned from then on until setLastConnectDevice stores an address.
        if (mLastConnectDevice == null) {
            if (mPrefs != null) {
                mLastConnectDevice = mPrefs.getString(KEY_LAST_CONNECT_DEVICE, "");
            } else {
                mLastConnectDevice = "";
            }
        }
        return mLastConnectDevice;
    }

    /**
     * Must precede startScan(). Sets BleManager to one reconnect attempt 5000 ms apart, a 20000 ms
     * connect timeout and a 5000 ms operation timeout.
     */
    public void init(Application application) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Each init() call registers a new receiver instance, so calling it twice leaves two
        // receivers reacting to the same broadcast.
        application.registerReceiver(new BluetoothStateChangedReceiver(), filter);
        mPrefs = application.getSharedPreferences("device_pref", Context.MODE_PRIVATE);
        mWeakApplication = new WeakReference<>(application);

        // 初始化
        BleManager.getInstance().init(application);

        // 设置蓝牙连接参数
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    public void startScan() {
        if (mWeakApplication == null) {
            return;
        }
        final Application application = mWeakApplication.get();
        if (application == null) {
            return;
        }

        boolean isGranted = true;
        for (String permission : PERMISSIONS) {
            int grantResult = ContextCompat.checkSelfPermission(application, permission);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        // Scans only when every permission is granted. Otherwise the method returns silently and
        // the listener never gets onScanFinished.
        if (isGranted) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {

                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                }

                @Override
                public void onScanning(BleDevice result) {
                    // Each accepted result is reported as it arrives and offered to autoConnect()
                    // at once, so a reconnect can begin before the scan ends.
                    if (HexUtil.isRobot(result.getScanRecord()) || HexUtil.isDigital(result.getScanRecord())) {
                        if (mOnRobotDeviceScanListener != null) {
                            mOnRobotDeviceScanListener.onRobotDeviceScan(result);
                        }
                        // 自动回连
                        autoConnect(result);
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // The finished list is filtered again and each match reported a second time,
                    // so a listener sees the same device here and from onScanning and has to
                    // tolerate duplicates.
                    for (BleDevice device : scanResultList) {
                        if (HexUtil.isRobot(device.getScanRecord()) || HexUtil.isDigital(device.getScanRecord())) {
                            if (mOnRobotDeviceScanListener != null) {
                                mOnRobotDeviceScanListener.onRobotDeviceScan(device);
                            }
                        }
                    }
                    // Sent after the replayed results, even when none of them matched.
                    if (mOnRobotDeviceScanListener != null) {
                        mOnRobotDeviceScanListener.onScanFinished();
                    }
                }
            });
        }

    }

    /**
     * Connects only when the scanned MAC equals the MAC DeviceManager saved, with case counted,
     * and an empty saved MAC never connects. A digital device connects with no further check. A
     * robot device also needs RobotPen's service started and no current device. A record passing
     * both tests takes the digital branch, since that branch is tested first.
     */
    public void autoConnect(BleDevice bleDevice) {
        $.error("===========", "==onReceive====="+"autoConnect"+"======"+RobotPen.isConnected() + "============" + bleDevice.getMac()  + "============" + bleDevice.getName() +"============" + DeviceManager.getInstance().macStr());
        if (HexUtil.isDigital(bleDevice.getScanRecord())){
            $.error("===========", "==onReceive====="+"autoConnect"+"==111===="+bleDevice.getMac() + "============" + bleDevice.getName() );
            String savedMac = DeviceManager.getInstance().macStr();
            if (!TextUtils.isEmpty(savedMac) && savedMac.equals(bleDevice.getMac())) {
                RobotPen.connectRobotDevice(bleDevice);
            }
        }else if (HexUtil.isRobot(bleDevice.getScanRecord())){
            $.error("===========", "==onReceive====="+"autoConnect"+"==222===="+bleDevice.getMac() + "============" + bleDevice.getName() );
            if (RobotPen.isServiceStart()) {// 蓝牙服务打开
                if (RobotPen.getCurrentRobotDevice() == null) {// 没有已经连接的设备
                    String savedMac = DeviceManager.getInstance().macStr();
                    if (!TextUtils.isEmpty(savedMac) && savedMac.equals(bleDevice.getMac())) {
                        RobotPen.connectRobotDevice(bleDevice);
                    }
                }
            }
        }
    }

    public void stopScan() {
        // Cancels only while BleManager reports an active scan, so calling this when idle does
        // nothing.
        if (BleManager.getInstance() != null && BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * Tears down the shared BleManager only. The Bluetooth receiver and the RobotPen registration
     * stay in place.
     */
    public void destroy() {
        if (BleManager.getInstance() != null) {
            BleManager.getInstance().destroy();
        }
    }

    public void disconnect() {
        final RobotDevice lastDevice = RobotPen.getCurrentRobotDevice();
        if (lastDevice != null) {
            mDisconnectDevice = lastDevice.getAddress();
        }
    }

    /**
     * Ignores both flags. Whenever RobotPen reports a current device, its address is stored as the
     * last connected one, even when result is false.
     */
    @Override
    public void onRobotDeviceConnect(boolean result, boolean isRobot) {
        final RobotDevice currentDevice = RobotPen.getCurrentRobotDevice();
        if (currentDevice != null) {
            setLastConnectDevice(currentDevice.getAddress());
        }
    }

    /**
     * Replaces any earlier listener. removeRobotDeviceScanListener compares references, so the
     * same object must be passed to clear it.
     */
    public void addRobotDeviceScanListener(OnRobotDeviceScanListener listener) {
        mOnRobotDeviceScanListener = listener;
    }

    /**
     * Stops the reports to this listener if it still holds the slot. Unlike getInstance(), it
     * starts no scan.
     */
    public static void removeRobotDeviceScanListener(OnRobotDeviceScanListener listener) {
        if (sRobotDeviceHelper != null && sRobotDeviceHelper.mOnRobotDeviceScanListener == listener) {
            sRobotDeviceHelper.mOnRobotDeviceScanListener = null;
        }
    }

    public interface OnRobotDeviceScanListener {
        /**
         * 扫描到机器人笔设备
         * @param device 机器笔设备
         */
        void onRobotDeviceScan(BleDevice device);

        /**
         * 扫描结束
         */
        void onScanFinished();
    }

    // 机器人筆过滤编码
    private  final byte[] FILTER_CODE = new byte[]{(byte) 0xA3, (byte) 0xB5, (byte) 0x01, (byte) 0x00, (byte) 0x40, (byte) 0x6E};

    /**
     * Second six-byte pattern. isRobotDevice accepts a record that contains either this pattern or
     * FILTER_CODE.
     */
    private  final byte[] FILTER_CODEPEN = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0xC8, (byte) 0xFC, (byte) 0x00, (byte) 0x00};

    /**
     * Slides a six-byte window along the scan record, copying each slice and comparing it byte by
     * byte with both patterns, and returns true at the first match. A record shorter than seven
     * bytes gives no iterations and returns false.
     */
    private boolean isRobotDevice(byte[] scanRecord, String name) {
        // 判断扫描到的设备是否是自己的特定设备，通过自己定义的过滤条件，比如 固件信息
        for (int i = 0; i < scanRecord.length - FILTER_CODE.length; ++i) {
            byte[] buff = new byte[FILTER_CODE.length];
            System.arraycopy(scanRecord, i, buff, 0, buff.length);
            if ((buff[0] == FILTER_CODE[0] && buff[1] == FILTER_CODE[1] && buff[2] == FILTER_CODE[2]
                    && buff[3] == FILTER_CODE[3] && buff[4] == FILTER_CODE[4] && buff[5] == FILTER_CODE[5]
            ) || (buff[0] == FILTER_CODEPEN[0] && buff[1] == FILTER_CODEPEN[1] && buff[2] == FILTER_CODEPEN[2]
                    && buff[3] == FILTER_CODEPEN[3] && buff[4] == FILTER_CODEPEN[4] && buff[5] == FILTER_CODEPEN[5]
            )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so it reaches the helper only through getInstance() and holds no reference of its
     * own.
     */
    static class BluetoothStateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to the previous state when EXTRA_STATE is absent. If both are absent the
            // state stays -1, and no case matches.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == -1) {
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
            }

            switch (state) {
                //蓝牙已关闭
                case BluetoothAdapter.STATE_OFF:
                    // Going through getInstance() runs startScan() before stopScan() executes.
                    RobotDeviceHelper.getInstance().stopScan();
                    break;
                //蓝牙已开启
                case BluetoothAdapter.STATE_ON:
                    // Turning Bluetooth on triggers nothing, and scanning resumes only at the next
                    // getInstance() or startScan() call.
                    break;
            }
        }
    }
}
