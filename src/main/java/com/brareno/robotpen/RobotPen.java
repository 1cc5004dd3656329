/*
 * Bridges two kinds of Bluetooth pen to the app through static methods. One kind is driven by
 * DigitalNoteController and recorded in DeviceManager with type 2; the other is driven by a bound
 * remote robot-pen service and recorded with type 4. init must run first: until it has found a
 * Bluetooth adapter the accessors return null and most calls do nothing. Events from both stacks
 * are turned into calls on four weakly held listener lists, mostly posted to the main thread
 * through one shared Handler. connectRobotDevice picks the stack from the scan record, tears down
 * whichever pen is linked, then connects and saves the device in DeviceManager, whose stored type
 * later steers getCurrentAddress, queryBleInfo and alertBleName.
 */
package com.brareno.robotpen;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.model.RobotDevice;

import com.clj.fastble.data.BleDevice;
import com.brareno.app.BaseApplication;
import com.brareno.util.$;
import com.dalnolio.digitalNote.DigitalNoteController;
import com.dalnolio.digitalNote.DigitalNoteControllerCallBack;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class RobotPen {
    /**
     * Bluetooth, location and external-storage permissions grouped into one public array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String TAG = RobotPen.class.getSimpleName();
    /**
     * Bound to the main looper, so every task posted here, including listener notifications, runs
     * on the UI thread in the order it was posted.
     */
    private static final Handler sHandler;

    static {
        Log.i(TAG, "Static");
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaced by a fresh instance on each digital connect in connectRobotDevice;
     * getDigitalController also creates one lazily, but only once init has found a Bluetooth
     * adapter.
     */
    private static DigitalNoteController mDigitalController;
    /**
     * Null when init was never called or the device has no Bluetooth; every accessor checks it
     * first, so it doubles as the flag that Bluetooth is present and initialised.
     */
    private static BluetoothAdapter sAdapter;
    /**
     * Created once in init; its service is initialised later, on first use in getRobotPenAdapter.
     */
    private static RobotPenAdapter sRobotPenAdapter;
    /**
     * Result of the last RobotPenAdapter.init attempt; while it is false, each getRobotPenAdapter
     * call tries again.
     */
    private static boolean sInited;
    /**
     * Receives the digital pen stack's events; each override does its own work first and then
     * forwards to the base callback.
     */
    private static DigitalNoteControllerCallBack controllerCallBack = new DigitalNoteControllerCallBack() {

        // One instance shared by the battery and version callbacks. Battery data is filled first
        // and the version is added later. Listeners receive this same object on every delivery, so
        // a listener that keeps it sees later queries change it.
        BleInfo bleInfo=new BleInfo();

        // Relays a live digital-pen point to point listeners on the main thread with type true;
        // down comes from pressure, so p = 0 gives down false and p = 120 gives down true.
        @Override
        public void getRealTimeXYP(final int x, final int y, final int p) {
            sHandler.post(() -> {
                notifyRobotDevicePointListener(x, y, p, p > 0, true);
            });
            super.getRealTimeXYP(x, y, p);
        }

        // First half of the digital info query started by queryBleInfo. It records the battery as
        // a percentage string (power 85 becomes "85%"), the stored name and the pen's MAC, then
        // asks for the firmware version, whose answer arrives in onBLEVersionRead. No listener is
        // notified at this step.
        @Override
        public void onBatteryStateRead(int power, boolean isCharging) {
            bleInfo.setDigital(true);
            bleInfo.setBattery(String.valueOf(power) + "%");
            bleInfo.setName(DeviceManager.getInstance().nameStr());
            bleInfo.setAddress(getDigitalController().getDeviceMacAddress());
            RobotPen.getDigitalController().queryBleVerision();
            super.onBatteryStateRead(power, isCharging);
        }

        // Second half of the info query: adds the version and posts the now complete shared
        // bleInfo to the device-info listeners.
        @Override
        public void onBLEVersionRead(final String version) {
            bleInfo.setVersion(version);
            sHandler.post(() -> {
                notifyDeviceInfoListener(bleInfo);
            });
            super.onBLEVersionRead(version);
        }

        // Maps the digital stack's action strings onto connect listeners with type true. A
        // connected or services-discovered action does three things: it switches the pen to
        // real-time mode, saves the pen in DeviceManager when its MAC differs from the stored one,
        // and reports success after a 1500 ms delay. Each of those two actions schedules its own
        // report. A disconnected action reports failure at once, and any other action only reaches
        // the base callback.
        @Override
        public void onConnectStatusChanged(String action) {
            $.error("===================", "=============onReceive======onConnectStatusChanged======" + action);
            if (action.equals("com.dalnolio.btLE.ACTION_GATT_CONNECTED") || action.equals("com.dalnolio.btLE.ACTION_GATT_SERVICES_DISCOVERED")) {
                $.error("===================", "=============onReceive===2===onConnectStatusChanged======" + action);
                getDigitalController().setRealTimeMode();
                if (!DeviceManager.getInstance().macStr().equals(getDigitalController().getDeviceMacAddress())) {
                    DeviceManager.getInstance().save(getDigitalController().getNoteName(), getDigitalController().getDeviceMacAddress(), 2);
                }
                sHandler.postDelayed(() -> {
                    $.error("===================", "======aa=======onReceive======onConnectStatusChanged======" + getDigitalController().getNoteName() + "==========info==" + getDigitalController().getDeviceMacAddress());
                    notifyRobotDeviceConnectListener(true, true);
                }, 1500);
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_DISCONNECTED")) {
                sHandler.post(() -> {
                    notifyRobotDeviceConnectListener(false, true);
                });
            }
            super.onConnectStatusChanged(action);
        }
    };

    /**
     * Listener registries hold weak references, so callers must keep their own strong reference or
     * the listener silently drops out. Every add, remove and notify locks the list it touches and
     * prunes cleared entries while walking it.
     */
    private static final LinkedList<WeakReference<OnRobotDeviceConnectListener>> sRobotDeviceConnectListeners = new LinkedList<>();

    /**
     * Fed only by the robot service's onDisconnected; a digital disconnect is reported through the
     * connect listeners with false instead.
     */
    private static final LinkedList<WeakReference<OnRobotDeviceDisconnectListener>> sRobotDeviceDisconnectListener = new LinkedList<>();
    private static final LinkedList<WeakReference<OnDeviceInfoListener>> sOnDeviceInfoListener = new LinkedList<>();
    private static final LinkedList<WeakReference<OnRobotDevicePointListener>> sOnRobotDevicePointListener = new LinkedList<>();

    /**
     * Must run before any other call. Without a Bluetooth adapter it returns at once and leaves
     * all state null, so later calls do nothing or return null.
     */
    public static void init(final Context context) {
        sAdapter = BluetoothAdapter.getDefaultAdapter();
        if (sAdapter != null) {
            // Using the application context ties the receiver and the adapter to the app's
            // lifetime rather than to the caller's component.
            Context appCtx = context.getApplicationContext();

            // 注册蓝牙状态监听
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Watches the Bluetooth adapter being switched on or off, through RobotDeviceHelper's
            // receiver.
            appCtx.registerReceiver(new RobotDeviceHelper.BluetoothStateChangedReceiver(), filter);

            sRobotPenAdapter = new RobotPenAdapter(appCtx);
            mDigitalController = new DigitalNoteController();
        }
    }

    /**
     * Only inspects the current state: true when init ran and a service binder is already present.
     * Unlike getRobotPenAdapter, it never attempts to initialise the service.
     */
    public static boolean isServiceStart() {
        return sRobotPenAdapter != null && sRobotPenAdapter.getRobotServiceBinder() != null;
    }

    /**
     * Returns null only when init found no Bluetooth adapter. Otherwise it retries
     * sRobotPenAdapter.init whenever the binder is missing or the last attempt failed, and it
     * discards any exception from that attempt. It still returns the adapter, so callers must
     * check getRobotServiceBinder for null themselves.
     */
    private static RobotPenAdapter getRobotPenAdapter() {
        if (sAdapter == null) {
            return null;
        }
        if (sRobotPenAdapter.getRobotServiceBinder() == null || !sInited) {
            try {
                sInited = sRobotPenAdapter.init(sHandler);
            } catch (Exception e) {
            }
        }

        return sRobotPenAdapter;
    }

    /**
     * Null only without a Bluetooth adapter; otherwise returns the current controller, creating
     * one if none exists. Callers fetch it again on each use, so they pick up the instance that
     * connectRobotDevice swaps in.
     */
    private static DigitalNoteController getDigitalController() {
        if (sAdapter == null) {
            return null;
        }
        if (mDigitalController == null) {
            mDigitalController = new DigitalNoteController();
        }
        return mDigitalController;
    }

    /**
     * 释放连接（数码笔）
     */
    public static void disconnectDigital() {
        // Acts only while the controller reports a link: it resets the pen, drops the link and
        // clears the saved device. When nothing is connected, DeviceManager keeps its record.
        if (getDigitalController() != null && getDigitalController().getDeviceConnectStatus()) {
            getDigitalController().resetHardware();
            getDigitalController().digitalNoteDisconnect();
            DeviceManager.getInstance().clear();
        }
    }


    /**
     * 释放连接（机器笔）
     */
    public static void disconnectRobot() {
        // Returns quietly when Bluetooth, the service binder or a connected robot device is
        // missing. A RemoteException is printed and stops the method before DeviceManager is
        // cleared.
        RobotPenAdapter adapter = getRobotPenAdapter();
        if (adapter == null) {
            return;
        }
        IRemoteRobotService remoteRobotService = adapter.getRobotServiceBinder();
        if (remoteRobotService == null) {
            return;
        }
        try {
            if (remoteRobotService.getConnectedDevice() != null) {
                remoteRobotService.disconnectDevice();
                DeviceManager.getInstance().clear();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * Connects to a scanned pen and chooses the stack from its scan record. The digital check runs
     * first, so a record matching both tests is treated as digital, and a record matching neither
     * does nothing. Both branches first disconnect any pen on either stack, so only one pen is
     * linked at a time.
     */
    public static void connectRobotDevice(BleDevice bleDevice) {

        $.error("==========", "=========onReceive==connectRobotDevice=====11111=============" + bleDevice.getDevice().getName() + "===" + bleDevice.getMac() + "=====" + getDigitalController().getDeviceConnectStatus());

        if (HexUtil.isDigital(bleDevice.getScanRecord())) {
            disconnectDigital();
            disconnectRobot();
            // A new controller replaces the one disconnectDigital just released. The outcome of
            // the connection reaches listeners later, through onConnectStatusChanged.
            mDigitalController = new DigitalNoteController();
            getDigitalController().prepareDigitalNoteControllerServices(BaseApplication.getInstance(), controllerCallBack, bleDevice.getMac());
            getDigitalController().setRealTimeMode();
            // Saves the pen with type 2 unless DeviceManager already holds this MAC, so
            // reconnecting the same pen keeps its stored record, including a renamed name.
            if (!DeviceManager.getInstance().macStr().equals(bleDevice.getMac())) {
                DeviceManager.getInstance().save(bleDevice.getName(), bleDevice.getMac(), 2);
            }

            $.error("==========", "=========onReceive=======333=============" + bleDevice.getDevice().getName() + "===" + bleDevice.getMac() + "=====" + getDigitalController().getDeviceConnectStatus());
        } else if (HexUtil.isRobot(bleDevice.getScanRecord())) {
            $.error("==========", "=========onReceive=======2222=============" + bleDevice.getDevice().getName() + "===" + bleDevice.getMac() + "=====");
            disconnectRobot();
            disconnectDigital();
            // Unlike the posted reports elsewhere, the two failure reports below run synchronously
            // on the caller's thread.
            RobotPenAdapter adapter = getRobotPenAdapter();
            if (adapter == null) {
                notifyRobotDeviceConnectListener(false, false);

                return;
            }
            IRemoteRobotService remoteRobotService = adapter.getRobotServiceBinder();
            if (remoteRobotService == null) {
                notifyRobotDeviceConnectListener(false, false);
                return;
            }

            try {
                // On a true return the device is saved with type 4 and success is posted after
                // 1500 ms. On a false return or a RemoteException, this method reports nothing.
                if (remoteRobotService.connectDevice(bleDevice.getMac())) {
                    $.error("==========", "=========onReceive=======32534=============" + bleDevice.getDevice().getName() + "===" + bleDevice.getMac() + "=====");
                    if (!DeviceManager.getInstance().macStr().equals(bleDevice.getMac())) {
                        DeviceManager.getInstance().save(bleDevice.getName(), bleDevice.getMac(), 4);
                    }
                    sHandler.postDelayed(() -> {
                        notifyRobotDeviceConnectListener(true, false);
                    }, 1500);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the MAC of the connected pen of the type DeviceManager last stored. It returns null
     * when that pen is not linked or the stored type is neither 2 nor 4. As a side effect, it
     * saves the live device's name and MAC again, with the same type, whenever they differ from
     * the stored MAC.
     */
    public static String getCurrentAddress() {
        if (DeviceManager.getInstance().scanType() == 2) {
            if (getDigitalController() != null && getDigitalController().getDeviceConnectStatus()) {
                if (!DeviceManager.getInstance().macStr().equals(getDigitalController().getDeviceMacAddress())) {
                    DeviceManager.getInstance().save(getDigitalController().getNoteName(), getDigitalController().getDeviceMacAddress(), 2);
                }
                return getDigitalController().getDeviceMacAddress();
            }
        } else if (DeviceManager.getInstance().scanType() == 4) {
            RobotDevice device = getCurrentRobotDevice();
            if (device != null) {
                if (!DeviceManager.getInstance().macStr().equals(device.getAddress())) {
                    DeviceManager.getInstance().save(device.getName(), device.getAddress(), 4);
                }
                return device.getAddress();
            }
        }

        return null;
    }

    /**
     * 获取连接设备的信息（机器笔）
     */
    public static RobotDevice getCurrentRobotDevice() {
        // Returns null when Bluetooth, the service binder or a connected device is missing, or
        // when the remote call throws. Each call may also retry the service init through
        // getRobotPenAdapter.
        RobotPenAdapter adapter = getRobotPenAdapter();
        if (adapter == null) {
            return null;
        }
        IRemoteRobotService remoteRobotService = adapter.getRobotServiceBinder();
        if (remoteRobotService != null) {
            try {
                return remoteRobotService.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static boolean isConnected() {
        // True if either stack has a link: a robot device reported by the service, or a digital
        // controller that says it is connected. The robot side is asked first, and that query may
        // trigger a service init.
        return getCurrentRobotDevice() != null || (getDigitalController() != null && getDigitalController().getDeviceConnectStatus());
    }

    /**
     * 查询蓝牙信息（公共数据）
     */
    public static void queryBleInfo() {
        //数码笔
        if (DeviceManager.getInstance().scanType() == 2) {
            // For a digital pen, only the battery request is posted. The answer comes back
            // asynchronously through onBatteryStateRead and then onBLEVersionRead, which ends in
            // the listener call. If the controller is null, nothing is reported.
            if (getDigitalController() != null) {
                sHandler.post(() -> {
                    getDigitalController().getBatteryStatus();
                });
            }
        } else if (DeviceManager.getInstance().scanType() == 4) {
            // The device is checked now and fetched again inside the posted task, because the link
            // may drop before the task runs; in that case the task returns without notifying.
            if (getCurrentRobotDevice() != null) {
                sHandler.post(() -> {
                    RobotDevice device = getCurrentRobotDevice();
                    if (device == null) {
                        return;
                    }
                    BleInfo bleInfo=new BleInfo();
                    bleInfo.setDigital(false);
                    bleInfo.setName(DeviceManager.getInstance().nameStr());
                    // All fields come from one remote query made when the posted task runs.
                    bleInfo.setVersion("v" + device.getBleFirmwareVerStr());
                    bleInfo.setBattery(bleInfo.getBatteryPowerStr(device.getBattery()));
                    bleInfo.setAddress(device.getAddress());
                    notifyDeviceInfoListener(bleInfo);
                });
            }
        }else {
            // With no pen type stored, listeners are told synchronously with null, so onDeviceInfo
            // must accept a null BleInfo.
            notifyDeviceInfoListener(null);
        }
    }

    /**
     * 修改笔名字
     */
    public static void alertBleName(String name) {
        // The stored name is updated first, whether or not a pen is linked. The pen itself is
        // renamed later on the main thread, and only when its controller or device is available.
        DeviceManager.getInstance().alterName(name);
        if (DeviceManager.getInstance().scanType() == 2) {
            if (getDigitalController() != null) {
                sHandler.post(() -> {
                    getDigitalController().setDigitalNoteName(name);
                });
            }
        } else if (DeviceManager.getInstance().scanType() == 4) {
            if (getCurrentRobotDevice() != null) {
                sHandler.post(() -> {
                    RobotDevice device = getCurrentRobotDevice();
                    if (device != null) {
                        device.setName(name);
                    }
                });
            }
        }
    }

    /**
     * onRobotDeviceConnectListener
     */
    public static void addOnRobotDeviceConnectListener(OnRobotDeviceConnectListener onRobotDeviceConnectListener) {
        // An identity comparison keeps a listener from being registered twice. New listeners go to
        // the front, so the most recently added one is notified first.
        synchronized (sRobotDeviceConnectListeners) {
            boolean isAdd = false;
            for (Iterator<WeakReference<OnRobotDeviceConnectListener>> iterator = sRobotDeviceConnectListeners.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceConnectListener exitListener = iterator.next().get();

                if (exitListener == null) {
                    iterator.remove();
                } else if (exitListener == onRobotDeviceConnectListener) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                sRobotDeviceConnectListeners.addFirst(new WeakReference<>(onRobotDeviceConnectListener));
            }
        }
    }

    /**
     * Removes by identity and prunes cleared references in the same pass; removing a listener that
     * was never added changes nothing except that pruning.
     */
    public static void removeOnRobotDeviceConnectListener(OnRobotDeviceConnectListener onRobotDeviceConnectListener) {
        synchronized (sRobotDeviceConnectListeners) {
            for (Iterator<WeakReference<OnRobotDeviceConnectListener>> iterator = sRobotDeviceConnectListeners.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceConnectListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else if (listenerItem == onRobotDeviceConnectListener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Every caller in this class passes type true for the digital pen and false for the robot pen.
     */
    private static void notifyRobotDeviceConnectListener(boolean isConnect, boolean type) {
        synchronized (sRobotDeviceConnectListeners) {
            for (Iterator<WeakReference<OnRobotDeviceConnectListener>> iterator = sRobotDeviceConnectListeners.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceConnectListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else {
                    listenerItem.onRobotDeviceConnect(isConnect, type);
                }
            }
        }
    }

    /**
     * onRobotDeviceDisconnectListener
     */
    public static void addOnRobotDeviceDisconnectListener(OnRobotDeviceDisconnectListener onRobotDeviceConnectListener) {
        // Same registration rules as the connect listeners: identity check, newest entry first,
        // cleared entries pruned.
        synchronized (sRobotDeviceDisconnectListener) {
            boolean isAdd = false;
            for (Iterator<WeakReference<OnRobotDeviceDisconnectListener>> iterator = sRobotDeviceDisconnectListener.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceDisconnectListener exitListener = iterator.next().get();

                if (exitListener == null) {
                    iterator.remove();
                } else if (exitListener == onRobotDeviceConnectListener) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                sRobotDeviceDisconnectListener.addFirst(new WeakReference<>(onRobotDeviceConnectListener));
            }
        }
    }

    /**
     * Removes by identity and prunes cleared entries, as the other registries do.
     */
    public static void removeOnRobotDeviceDisconnectListener(OnRobotDeviceDisconnectListener onRobotDeviceConnectListener) {
        synchronized (sRobotDeviceDisconnectListener) {
            for (Iterator<WeakReference<OnRobotDeviceDisconnectListener>> iterator = sRobotDeviceDisconnectListener.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceDisconnectListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else if (listenerItem == onRobotDeviceConnectListener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Called only from the task that onDisconnected posts, so these listeners run on the main
     * thread.
     */
    private static void notifyRobotDeviceDisconnectListener() {
        synchronized (sRobotDeviceDisconnectListener) {
            for (Iterator<WeakReference<OnRobotDeviceDisconnectListener>> iterator = sRobotDeviceDisconnectListener.iterator(); iterator.hasNext(); ) {
                OnRobotDeviceDisconnectListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else {
                    listenerItem.onRobotDeviceDisconnect();
                }
            }
        }
    }

    /**
     * success carries the outcome; type names the stack that reported it, true for the digital pen
     * and false for the robot pen.
     */
    public interface OnRobotDeviceConnectListener {
        void onRobotDeviceConnect(boolean success, boolean type);
    }

    public interface OnRobotDeviceDisconnectListener {
        void onRobotDeviceDisconnect();
    }

    /**
     * type follows the same convention, true for digital and false for robot. down means pressure
     * above zero for the digital pen, and state equal to 17 for the robot pen.
     */
    public interface OnRobotDevicePointListener {
        void onRobotDevicePoint(int x, int y, int pressure, boolean down, boolean type);
    }

    /**
     * onRobotDevicePointListener
     */
    public static void addOnRobotDevicePointListener(OnRobotDevicePointListener onRobotDevicePointListener) {
        // Same identity check and newest-first order as the other registries.
        synchronized (sOnRobotDevicePointListener) {
            boolean isAdd = false;
            for (Iterator<WeakReference<OnRobotDevicePointListener>> iterator = sOnRobotDevicePointListener.iterator(); iterator.hasNext(); ) {
                OnRobotDevicePointListener exitListener = iterator.next().get();

                if (exitListener == null) {
                    iterator.remove();
                } else if (exitListener == onRobotDevicePointListener) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                sOnRobotDevicePointListener.addFirst(new WeakReference<>(onRobotDevicePointListener));
            }
        }
    }

    public static void removeOnRobotDevicePointListener(OnRobotDevicePointListener onRobotDevicePointListener) {
        synchronized (sOnRobotDevicePointListener) {
            for (Iterator<WeakReference<OnRobotDevicePointListener>> iterator = sOnRobotDevicePointListener.iterator(); iterator.hasNext(); ) {
                OnRobotDevicePointListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else if (listenerItem == onRobotDevicePointListener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reached only through tasks posted on sHandler, so point listeners always run on the main
     * thread.
     */
    private static void notifyRobotDevicePointListener(final int x, final int y, final int pressure, final boolean down, boolean type) {
        synchronized (sOnRobotDevicePointListener) {
            for (Iterator<WeakReference<OnRobotDevicePointListener>> iterator = sOnRobotDevicePointListener.iterator(); iterator.hasNext(); ) {
                OnRobotDevicePointListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else {
                    listenerItem.onRobotDevicePoint(x, y, pressure, down, type);
                }
            }
        }
    }

    /**
     * onDeviceInfoListener
     */
    public static void addDeviceInfoListener(OnDeviceInfoListener onDeviceInfoListener) {
        // Same identity check and newest-first order as the other registries.
        synchronized (sOnDeviceInfoListener) {
            boolean isAdd = false;
            for (Iterator<WeakReference<OnDeviceInfoListener>> iterator = sOnDeviceInfoListener.iterator(); iterator.hasNext(); ) {
                OnDeviceInfoListener exitListener = iterator.next().get();

                if (exitListener == null) {
                    iterator.remove();
                } else if (exitListener == onDeviceInfoListener) {
                    isAdd = true;
                }
            }
            if (!isAdd) {
                sOnDeviceInfoListener.addFirst(new WeakReference<>(onDeviceInfoListener));
            }
        }
    }

    public static void removeDeviceInfoListener(OnDeviceInfoListener onDeviceInfoListener) {
        synchronized (sOnDeviceInfoListener) {
            for (Iterator<WeakReference<OnDeviceInfoListener>> iterator = sOnDeviceInfoListener.iterator(); iterator.hasNext(); ) {
                OnDeviceInfoListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else if (listenerItem == onDeviceInfoListener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * bleInfo is either the shared digital instance, a fresh robot-pen instance, or null from
     * queryBleInfo when no pen type is stored.
     */
    private static void notifyDeviceInfoListener(BleInfo bleInfo) {
        synchronized (sOnDeviceInfoListener) {
            for (Iterator<WeakReference<OnDeviceInfoListener>> iterator = sOnDeviceInfoListener.iterator(); iterator.hasNext(); ) {
                OnDeviceInfoListener listenerItem = iterator.next().get();

                if (listenerItem == null) {
                    iterator.remove();
                } else {
                    listenerItem.onDeviceInfo(bleInfo);
                }
            }
        }
    }

    /**
     * bleInfo may be null, and from the digital stack it is the same object on every call.
     */
    public interface OnDeviceInfoListener {
        void onDeviceInfo(BleInfo bleInfo);
    }

    /**
     * Subclasses the library adapter with a listener that turns robot-service events into
     * main-thread notifications with type false. Callbacks this class does not need are left
     * empty.
     */
    private static class RobotPenAdapter extends cn.robotpen.pen.adapter.RobotPenAdapter<PenConnectListener, Byte> {

        private RobotPenAdapter(Context context) {
            super(context, new PenConnectListener() {
                @Override
                public void onPenServiceStarted() {
                    $.error("====", "===onReceive==========onPenServiceStarted=============");
                }

                // On a robot connection the digital pen is dropped first. disconnectDigital then
                // clears the DeviceManager record only if the controller still reports a link. The
                // robot device is saved with type 4 before listeners hear of the success.
                @Override
                public void onConnected(int i) {
                    $.error("====", "===onReceive==========onConnected=============");
                    sHandler.post(() -> {
                        if (getDigitalController() != null && getDigitalController().getDeviceConnectStatus()) {
                            getDigitalController().digitalNoteDisconnect();
                        }
                        disconnectDigital();
                        RobotDevice device = getCurrentRobotDevice();
                        if (device != null && !DeviceManager.getInstance().macStr().equals(device.getAddress())) {
                            DeviceManager.getInstance().save(device.getName(), device.getAddress(), 4);
                        }
                        notifyRobotDeviceConnectListener(true, false);
                    });
                }

                // Both failure callbacks report (false, false); the values they carry are not
                // passed on.
                @Override
                public void onConnectFailed(int i) {
                    $.error("====", "===onReceive==========onConnectFailed=============");
                    sHandler.post(() -> {
                        notifyRobotDeviceConnectListener(false, false);
                    });
                }

                @Override
                public void onConnectFailedAdr(int i, String s) {
                    $.error("====", "===onReceive==========onConnectFailedAdr=============");
                    sHandler.post(() -> {
                        notifyRobotDeviceConnectListener(false, false);
                    });
                }

                @Override
                public void onStartSyncNoteWithPassWord(int i) {

                }

                @Override
                public void onSetSyncPwdCallback(int i) {

                }

                @Override
                public void onCleanDataCallback(int i) {

                }

                @Override
                public void onReportPageNumberAndOther(int i, int i1) {

                }

                @Override
                public void onReportPageNumberOnly(int i) {

                }

                @Override
                public void onRemainBattery(int i) {

                }

                @Override
                public void onMemoryFillLevel(int i) {

                }

                // Forwards each dot with type false. down is true only when state equals 17; any
                // other state gives false. The timestamp is dropped.
                @Override
                public void onReceiveDot(long timestamp, int x, int y, int pressure, int state) {
                    $.error("====", "==========================" + x + "==" + y + "===" + state + "===" + pressure);
                    sHandler.post(() -> {
                        notifyRobotDevicePointListener(x, y, pressure, state == 17, false);
                    });
                }

                @Override
                public void onOfflineSyncStart(String s) {

                }

                @Override
                public void onOfflienSyncProgress(String s, int i, int i1) {

                }

                @Override
                public void onOffLineNoteSyncFinished(String s, byte[] bytes) {

                }

                @Override
                public void onLargeOffLineNoteSyncFinished(String s, String s1) {

                }

                @Override
                public void onOfflineDataReceived(byte[] bytes, boolean b) {

                }

                @Override
                public void onStartUploadDataCallback(int i) {

                }

                @Override
                public void onCloseUploadDataCallBack(int i) {

                }

                // Robot disconnections go to the dedicated disconnect listeners, not to the
                // connect listeners with false as digital ones do.
                @Override
                public void onDisconnected() {
                    sHandler.post(() -> {
                        notifyRobotDeviceDisconnectListener();
                    });
                }
            });
        }
    }

}
