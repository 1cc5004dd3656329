/*
 * Plain device side for the smart pens (stand-in only, not part of the robot pen SDK). The caller
 * (the start command or a test) says which pens are in range and what they do; this class hands
 * that to the stand-in libraries as the pens would:
 *  - FastBle's BleManager.scan reports the pens in range, each with a scan record of its kind;
 *  - the robot service (IRemoteRobotService, bound by RobotPenAdapter.init) links robot pens and
 *    sends connect, disconnect, battery and dot events to the bound listeners, each posted on the
 *    Handler its adapter was bound with.
 * A digital pen only shows in scans: once chosen, it is driven by the app's own BLE code
 * (com.dalnolio BluetoothLeService over android.bluetooth GATT), which this class does not reach.
 */
package cn.robotpen.pen;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import cn.robotpen.pen.adapter.OnPenConnectListener;
import cn.robotpen.pen.model.RobotDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceSide {
    /**
     * Pen kinds, the values the app stores for them.
     */
    public static final int DIGITAL = 2;
    public static final int ROBOT = 4;

    /**
     * Tip state sent with a dot: 17 down, 16 up.
     */
    public static final int STATE_DOWN = 17;
    public static final int STATE_UP = 16;

    /**
     * Reason sent with onConnectFailed: no robot pen with that MAC in range, or Bluetooth off.
     */
    public static final int FAIL_NOT_IN_RANGE = 1;

    private static final Map<String, Pen> sPens = new LinkedHashMap<>();
    private static final Map<OnPenConnectListener<?>, Handler> sListeners = new LinkedHashMap<>();
    private static final Service sService = new Service();
    private static Pen sConnected;

    private DeviceSide() {
    }

    /**
     * Puts a pen in range (replacing one with the same MAC) and returns it.
     *
     * @param type ROBOT or DIGITAL
     */
    public static Pen addPen(String name, String mac, int type) {
        if (type != ROBOT && type != DIGITAL) {
            throw new IllegalArgumentException("type must be ROBOT or DIGITAL: " + type);
        }
        removePen(mac);
        Pen pen = new Pen(name, mac, type);
        synchronized (DeviceSide.class) {
            sPens.put(mac, pen);
        }
        return pen;
    }

    /**
     * Takes a pen out of range; a linked pen loses its link.
     */
    public static void removePen(String mac) {
        Pen pen;
        synchronized (DeviceSide.class) {
            pen = sPens.remove(mac);
        }
        if (pen != null) {
            pen.disconnect();
        }
    }

    /**
     * The pen in range with this MAC, or null.
     */
    public static Pen getPen(String mac) {
        synchronized (DeviceSide.class) {
            return sPens.get(mac);
        }
    }

    /**
     * The pens in range, in the order they were added.
     */
    public static List<Pen> getPens() {
        synchronized (DeviceSide.class) {
            return new ArrayList<>(sPens.values());
        }
    }

    /**
     * Takes every pen out of range and unbinds every listener, as if the robot service restarted:
     * each adapter then has no binder until its init binds again. Call it between tests, so that
     * the listeners of an earlier app instance hear nothing more.
     */
    public static void clear() {
        for (Pen pen : getPens()) {
            removePen(pen.getMac());
        }
        synchronized (DeviceSide.class) {
            sListeners.clear();
        }
    }

    /**
     * Called by RobotPenAdapter.init: binds the listener (once; a second bind only changes the
     * Handler) and returns the robot service.
     */
    public static IRemoteRobotService bind(OnPenConnectListener<?> listener, Handler handler) {
        boolean first;
        synchronized (DeviceSide.class) {
            first = sListeners.put(listener, handler) == null;
        }
        if (first) {
            handler.post(listener::onPenServiceStarted);
        }
        return sService;
    }

    /**
     * Whether the listener is bound; RobotPenAdapter has a binder only while it is.
     */
    public static boolean isBound(OnPenConnectListener<?> listener) {
        synchronized (DeviceSide.class) {
            return sListeners.containsKey(listener);
        }
    }

    private interface Event {
        void send(OnPenConnectListener<?> listener);
    }

    private static void post(Event event) {
        Map<OnPenConnectListener<?>, Handler> listeners;
        synchronized (DeviceSide.class) {
            listeners = new LinkedHashMap<>(sListeners);
        }
        for (Map.Entry<OnPenConnectListener<?>, Handler> entry : listeners.entrySet()) {
            OnPenConnectListener<?> listener = entry.getKey();
            entry.getValue().post(() -> event.send(listener));
        }
    }

    private static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * A pen in range.
     */
    public static final class Pen {
        private final RobotDevice mDevice;
        private final int mType;

        private Pen(String name, String mac, int type) {
            mDevice = new RobotDevice(name, mac);
            mType = type;
        }

        public String getName() {
            return mDevice.getName();
        }

        public String getMac() {
            return mDevice.getAddress();
        }

        /**
         * The advertisement a scan sees: flags, the kind's maker data, then the name. A robot pen
         * carries A3 B5 01 00 40 6E, a digital pen has 50 44 at bytes 5 and 6.
         */
        public byte[] getScanRecord() {
            byte[] kind = mType == ROBOT
                    ? new byte[]{(byte) 0xA3, (byte) 0xB5, 0x01, 0x00, 0x40, 0x6E}
                    : new byte[]{0x50, 0x44};
            byte[] name = getName() == null ? new byte[0] : getName().getBytes(StandardCharsets.UTF_8);
            int nameLen = Math.min(name.length, 62 - 5 - kind.length - 2);
            byte[] record = new byte[62];
            int i = 0;
            record[i++] = 0x02;
            record[i++] = 0x01;
            record[i++] = 0x06;
            record[i++] = (byte) (kind.length + 1);
            record[i++] = (byte) 0xFF;
            System.arraycopy(kind, 0, record, i, kind.length);
            i += kind.length;
            record[i++] = (byte) (nameLen + 1);
            record[i++] = 0x09;
            System.arraycopy(name, 0, record, i, nameLen);
            return record;
        }

        /**
         * Sets the battery code (0..7 steps, 0xFE charging, 0xFF charged); a linked robot pen
         * also reports it with onRemainBattery.
         */
        public Pen setBattery(int battery) {
            mDevice.setBattery(battery);
            if (isConnected()) {
                post(listener -> listener.onRemainBattery(battery));
            }
            return this;
        }

        /**
         * Sets the firmware version string the pen reports.
         */
        public Pen setFirmware(String version) {
            mDevice.setBleFirmwareVerStr(version);
            return this;
        }

        public boolean isConnected() {
            synchronized (DeviceSide.class) {
                return sConnected == this;
            }
        }

        /**
         * Links this robot pen to the robot service, as the service does on connectDevice.
         */
        public boolean connect() {
            requireRobot();
            return sService.connectDevice(getMac());
        }

        /**
         * The link drops (pen off, or out of range); the listeners hear onDisconnected.
         */
        public void disconnect() {
            synchronized (DeviceSide.class) {
                if (sConnected != this) {
                    return;
                }
                sConnected = null;
            }
            post(OnPenConnectListener::onDisconnected);
        }

        /**
         * One point of the tip of this linked robot pen, in pen units; dropped when not linked.
         */
        public void dot(int x, int y, int pressure, boolean down) {
            requireRobot();
            if (isConnected()) {
                long timestamp = System.currentTimeMillis();
                int state = down ? STATE_DOWN : STATE_UP;
                post(listener -> listener.onReceiveDot(timestamp, x, y, pressure, state));
            }
        }

        private void requireRobot() {
            if (mType != ROBOT) {
                throw new IllegalStateException("a digital pen is driven by the app's own BLE code");
            }
        }
    }

    /**
     * The robot service: at most one linked pen.
     */
    private static final class Service implements IRemoteRobotService {

        @Override
        public RobotDevice getConnectedDevice() {
            synchronized (DeviceSide.class) {
                return sConnected == null ? null : sConnected.mDevice;
            }
        }

        @Override
        public void disconnectDevice() {
            Pen pen;
            synchronized (DeviceSide.class) {
                pen = sConnected;
            }
            if (pen != null) {
                pen.disconnect();
            }
        }

        @Override
        public boolean connectDevice(String address) {
            Pen pen = getPen(address);
            if (pen == null || pen.mType != ROBOT || !isBluetoothOn()) {
                post(listener -> listener.onConnectFailed(FAIL_NOT_IN_RANGE));
                return false;
            }
            if (pen.isConnected()) {
                return true;
            }
            disconnectDevice();
            synchronized (DeviceSide.class) {
                sConnected = pen;
            }
            post(listener -> listener.onConnected(ROBOT));
            return true;
        }
    }
}
