/*
 * Connects an app to one note device over BLE. Public requests become named queue entries, and
 * each entry is turned into packets on the command characteristic. Each reply is matched against
 * the status string set when the command was sent, and that match decides whether the entry is
 * retired and the next one sent. A thread started on each connection drops a queue head that stays
 * unchanged across a one-second pass, except MCU_UPDATE, ASK_OLDEST_FILE and ASK_NEWEST_FILE.
 * Realtime points collect in discoverPoint, and uploaded file bytes collect in crcbyteStream and
 * are checked with CRC32 against the value the device reports. Messages posted to mHandler reach
 * the callback on the Looper of the thread that built the singleton, while getRealTimeXYP, the
 * button callback and the timer progress are called directly on the delivering thread.
 */
package com.dalnolio.digitalNote;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalnolio.a.s;
import com.dalnolio.model.DeviceInformation;
import com.dalnolio.model.DigitalNotePoint;

import digitalNoteUtils.ULog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * Singleton that drives one digital note through BluetoothLeService. Requests are queued by name
 * in schedule and sent one at a time. Replies arrive in parsingCommand, which reports through
 * mHandler to the DigitalNoteControllerCallBack and advances the queue. The same events can arrive
 * through the service callback or through mGattUpdateReceiver, whose action names carry a
 * "com.dalnolio.btLE." prefix.
 */
public class DigitalNoteController extends DigitalNoteConnectorInfo implements Runnable {
    /**
     * MAC address passed to bleService.connect once the service binds; set by
     * prepareDigitalNoteControllerServices.
     */
    String ADDRESS;
    BluetoothLeService bleService;
    DigitalNoteControllerCallBack callback;
    DeviceInformation deviceInfo;
    /**
     * Volatile because the watchdog loop in run reads it on its own thread; setting it false ends
     * that loop after the current one-second sleep.
     */
    volatile boolean isConnect;
    /**
     * Names the request that is waiting for an acknowledgement; parsingCommand picks its success
     * or failure branch from this string, so it must be set before the matching packet is written.
     */
    String status = "PENDING";
    /**
     * Built in the constructor without an explicit Looper, so every message is handled on the
     * Looper of the thread that first called getInstance.
     */
    Handler mHandler;
    private static DigitalNoteController instance = null;
    private int transferCount = 0;
    private Context context = null;
    private long startTransferTime = 0;
    Thread scheduleThread = null;
    private Intent gattServiceIntent = null;
    private Intent mServiceConnectionIntent = null;
    /**
     * Queue entries are plain strings compared with equals in _runSchedule and run, so each new
     * command needs a constant here and a branch there.
     */
    private final String SET_RT_MODE = "SET_REALTIME";
    private final String SET_UP_MODE = "SET_UPLOAD";
    private static int realDataPacketCount;
    private final String DISABLE_RT = "DISABLE_RT";
    private final String DISABLE_UP = "DISABLE_UP";
    private final String GET_DEVICE_INFO = "GET_DEVICE_INFO";
    private final String MCU_UPDATE = "MCU_UPDATE";
    private final String SET_BLE_SoC_MODE = "SET_BLE_SoC_MODE";
    private final String SET_DEVICE_NAME = "SET_DEVICE_NAME";
    private final String SET_DATE = "SET_DATE";
    private final String GET_DATE = "GET_DATE";
    private final String GET_DEVICE_NAME = "GET_DEVICE_NAME";
    private final String QUERY_SOC_FW = "QUERY_SOC_FW";
    private final String QUERY_MCU_FW = "QUERY_MCU_FW";
    private final String QUERY_BOTH_FW = "QUERY_BOTH_FW";
    private final String GET_BATTERY_STATE = "GET_BATTERY_STATE";
    private final String QUERY_FILE_COUNT = "QUERY_FILE_COUNT";
    private final String ASK_OLDEST_FILE = "ASK_OLDEST_FILE";
    private final String ASK_NEWEST_FILE = "ASK_NEWEST_FILE";

    private final String STOP_FILE_TRANSFER = "STOP_FILE_TRANSFER";
    private final String RESET_USER_INFORMATION = "RESET_USER_INFORMATION";
    private final String RESET_HARDWARE = "RESET_HARDWARE";
    private final String RESET_FACTORY = "RESET_FACTORY";
    private final String FORMAT_MEMORY = "FORMAT_MEMORY";

    private final String SET_FILE_ENCRYPTION = "SET_FILE_ENCRYPTION";
    private final String REMOVE_FILE_ENCRYPTION = "REMOVE_FILE_ENCRYPTION";
    private final String VERIFY_FILE_ENCRYPTION = "VERIFY_FILE_ENCRYPTION";
    private final String QUERY_FILE_ENCRYPTION_STATUS = "QUERY_FILE_ENCRYPTION_STATUS";

    private final String SET_ON_UPLOAD_MODEL_STATUS = "SET_ON_UPLOAD_MODEL_STATUS";
    private final String REOMVE_ON_UPLOAD_MODEL_STATUS = "REOMVE_ON_UPLOAD_MODEL_STATUS";

    private final String CRC_SUCCESS = "CRC_SUCCESS";
    private final String CRC_FAIL = "CRC_FAIL";
    private final String GET_NEWEST_FILE_TOTAL_SIZE = "GET_NEWEST_FILE_TOTAL_SIZE";
    private final String GET_OLDEST_FILE_TOTAL_SIZE = "GET_OLDEST_FILE_TOTAL_SIZE";

    private final String QUERY_SN_NUMBER = "QUERY_SN_NUMBER";

    private final String SET_ENABLE_USB = "SET_ENABLE_USB";
    private final String QUERY_USB = "QUERY_USB";

    private final String INIT_BLE_SERVICE = "INIT_BLE_SERVICE";

    private final String QUERY_PAGE_CODE = "QUERY_PAGE_CODE";

    /**
     * Set to "REAL TIME MODE" or "UPLOAD MODE" when a mode switch is acknowledged and back to "NO
     * DEFINE MODE" when the device reports that a mode stopped.
     */
    String mode = "NO DEFINE MODE";
    /**
     * FIFO of command names. Index 0 is the command in flight and stays there until its reply or
     * the watchdog removes it. Every access is guarded by synchronizing on the list itself.
     */
    private ArrayList schedule = new ArrayList();
    /**
     * Four-byte CRC32 of the last file read by readFile, least significant byte first; sent with
     * setCRCPacket after the bulk send completes.
     */
    byte[] CRCCheck = null;
    /**
     * True while upload progress reporting is on; set by the queued SET_ON_UPLOAD_MODEL_STATUS
     * entry and cleared when the device signals the end of a file.
     */
    boolean isOnUploadStatus = false;
    private final String TYPE_DUMMY = "DUMMY_DATA";
    private final String TYPE_FWBIN = "FW_DATA" ;
    /**
     * Byte count of the pending transfer. transferDummyData derives it from its packet list, and a
     * reply starting 0x36 0x08 overwrites it with the size the device announces.
     */
    private long transferSize = 0;
    /**
     * Created per file at the 0xBE start marker only when progress reporting is on, so it can be
     * null here; cancelled on disconnect, at end of file and when reporting is removed.
     */
    Timer onUploadTimer;
    /**
     * Ensures uploadStatus is scheduled once per file; scheduling the same TimerTask twice would
     * make Timer throw IllegalStateException.
     */
    boolean isOnuploadStatusStartSchedule = false;
    onUploadStatus uploadStatus;
    /**
     * Hex text of the chunks received since the last timer tick; the timer divides its length by
     * two to get bytes per second and then empties it. Guarded by the class lock.
     */
    public static String speedOfUploadFileStr;
    private byte[] transferData;
    private CRC32 crc;
    /**
     * Collects every uploaded chunk between the 0xBE start marker and the CRC reply; reset at
     * start, after the CRC comparison and when a transfer is stopped.
     */
    ByteArrayOutputStream crcbyteStream = new ByteArrayOutputStream();
    private long startTime = 0;
    private long endTime = 0;
    /**
     * File size announced by the device in the 0x36 0x08 reply, used for the final speed report
     * and the progress estimate.
     */
    int totalSizeOfUploadFile = 0;
    private String transferFileName;
    /**
     * Last realtime packet passed to parsingBleData; parsingRealData reads its points from here.
     */
    private byte[] mbyte;
    /**
     * Points decoded from realtime packets wait here until getNewestPointArray takes them or the
     * device reports that realtime mode stopped.
     */
    ArrayList discoverPoint;
    /**
     * Binding hands back the service's local binder, so bleService refers to the
     * BluetoothLeService instance directly.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            // initialize stores the callback before connect, so the first connection events
            // already reach this controller.
            // If initialization fails, nothing connects. ADDRESS must already be set, which
            // prepareDigitalNoteControllerServices does before binding.
            if (!bleService.initialize(bluetoothLeServiceCallBack)) {
                return;
            }
            bleService.connect(ADDRESS);

        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Later calls that dereference bleService need a new bind after this.
            bleService = null;
        }
    };
    /**
     * Service-side event path. Action names here carry no prefix, unlike the broadcast path in
     * mGattUpdateReceiver, but both are handled the same way.
     */
    BluetoothLeServiceCallBack bluetoothLeServiceCallBack = new BluetoothLeServiceCallBack() {
        @Override
        public void DataOnNotify(final String action, String address, final byte[] data) {
            // Every action, connection events included, is dropped when the service passes null
            // data.
            if(data == null) {
                return;
            }
            if (action.equals("COMMAND_NOTIFY")) {
                ULog.i(this,"Command");
                parsingCommand(data);
            } else if(action.equals(BluetoothLeService.ACTION_DATA_AVAILABLE) ) {
                parsingBleData(data, discoverPoint);
                mHandler.sendEmptyMessage(ACTION_DATA_AVAILABLE);
            } else if(action.equals("ACTION_GATT_CONNECTED")) {
                // Service discovery is requested only on the first connected event; a repeated
                // event while isConnect is already true skips it.
                if(bleService != null) {
                    if(isConnect == false){
                        bleService.discoverService();
                    }
                }
                isConnect = true;
                // isAlive avoids starting the watchdog twice. A finished Thread cannot be started
                // again, so a new one is made for each connection.
                try {
                    if(!scheduleThread.isAlive()){
                        scheduleThread = new Thread(DigitalNoteController.this);
                        scheduleThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isDeviceStatus is what getDeviceConnectStatus returns to the app.
                mHandler.sendEmptyMessage(ACTION_GATT_CONNECTED);
                isDeviceStatus = true;
            } else if(action.equals("ACTION_GATT_DISCONNECTED")) {
                // The progress timer must stop with the link, or it would keep reporting a
                // transfer that can no longer finish.
                if (onUploadTimer != null) {
                    onUploadTimer.cancel();
                    onUploadTimer.purge();
                }
                isConnect = false;
                mHandler.sendEmptyMessage(ACTION_GATT_DISCONNECTED);
                isDeviceStatus = false;
            } else if(action.equals("ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mHandler !=null) {
                    mHandler.sendEmptyMessage(ACTION_GATT_SERVICES_DISCOVERED);
                }
                isDeviceStatus = true;
            } else if(action.equals("NOTIFY_REAL_TIME")) {
                status = "ASK_REAL_TIME";
                ULog.i(this,"START_REAL_TIME");
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToRealTime());
            } else if(action.equals("NOTIFY_UPLOAD")) {
                status = "ASK_UPLOAD";
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToUpload());
                ULog.i(this,"NOTIFY_UPLOAD -- status = " +status);
            } else if(action.equals("NOTIFY_DATA_UPLOAD")) {
                try {
                    // Every chunk is buffered for the CRC check, whether progress reporting is on
                    // or not.
                    crcbyteStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isOnUploadStatus == true) {
                    synchronized (DigitalNoteController.class) {
                        // New chunk hex is prepended; only the string length matters to the timer,
                        // so order has no effect on the speed figure.
                        speedOfUploadFileStr = toHexadecimal(data)+speedOfUploadFileStr;
                        if (speedOfUploadFileStr != null) {
                            uploadStatus.setSpeedOfUploadFileStr(speedOfUploadFileStr);
                        }
                    }
                    uploadStatus.setTotalSizeOfUploadFile(totalSizeOfUploadFile);
                    // The first chunk after progress reporting is enabled starts the timer at
                    // once, then every 1000 ms.
                    if (isOnuploadStatusStartSchedule == true) {
                        onUploadTimer.schedule(uploadStatus, 0,1000);
                        isOnuploadStatusStartSchedule = false;
                    }
                }
            } else if(action.equals("NOTIFY_REAL_TIME_STOP") || action.equals("NOTIFY_UPLOAD_STOP")) {
                if (action.equals("NOTIFY_REAL_TIME_STOP")) {
                    ULog.i(this,"NOTIFY_REAL_TIME_STOP");
                    discoverPoint.clear();
                } else {
                    ULog.i(this,"NOTIFY_UPLOAD_STOP");
                }
                mode = "NO DEFINE MODE";
                removeSchedule();
                _runSchedule();
            } else if(action.equals("DEVICE_INFORMATION")) {
                // Copies the service's device information so the app can read it after the message
                // is handled.
                deviceInfo = bleService.getDeviceInformation();
                mHandler.sendEmptyMessage(DEVICE_INFORMATION);
            } else if(action.equals("ACTION_GATT_SERVICES_READY")) {
            } else if(action.equals("ACTION_GATT_SEND_COMPLETE")) {
                ULog.i(this,"ACTION_GATT_SEND_COMPLETE");
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_COMPLETE);
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, firmwareFileEnd());
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        setCRCPacket(CRCCheck));
            } else if(action.equals("ACTION_GATT_SEND_SIZE")) {
                // The first data byte plus one is kept; for example data[0] = 4 stores 5.
                upLoadTransferCount = data[0]+1;
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_SIZE);
            } else if(action.equals("ACTION_GATT_SEND_FAIL")) {
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_FAIL);
                // A failed send both notifies the app and drops the link.
                digitalNoteDisconnect();
            }
        }
    };
    /**
     * Reported by getDeviceConnectStatus: true after a connected or services-discovered event,
     * false after a disconnect.
     */
    Boolean isDeviceStatus = false;
    private boolean isUpdateMCU = false;
    String deviceName = "";
    /**
     * -1 means no time has been stored; once setDigitalNoteTime stores a value it is reused by
     * every later SET_DATE run, since nothing sets it back to -1.
     */
    private int mSeconds = -1;
    /**
     * Filled from the ACTION_GATT_SEND_SIZE event and set to 0 when the device confirms the send
     * with a 0xD3 reply.
     */
    int upLoadTransferCount = 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private boolean isStopTransfer = false;
    private ArrayList fileUploadData;
    private String setFileEncryptionKey = "";
    private String removeFileEncryptionKey = "";
    private String verifyFileEncryptionKey = "";
    /**
     * Broadcast path with the same handling as the service callback, reading its payload from the
     * EXTRA_DATA extra.
     */
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ULog.i(this, "intent.getAction = " + intent.getAction());
            final String action = intent.getAction();
            if (action.equals("com.dalnolio.btLE.COMMAND_NOTIFY")) {
                byte[] data = intent.getByteArrayExtra("com.dalnolio.btLE.EXTRA_DATA");
                ULog.i(this, "Command");
                parsingCommand(data);
            } else if (action.equals("com.dalnolio.btLE.ACTION_DATA_AVAILABLE")) {
                parsingBleData(intent.getByteArrayExtra("com.dalnolio.btLE.EXTRA_DATA"), discoverPoint);
                mHandler.sendEmptyMessage(ACTION_DATA_AVAILABLE);
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_CONNECTED")) {
                // Same rule as the service path: discovery runs only when the link was not already
                // marked connected.
                if (bleService != null && !isConnect) {
                    bleService.discoverService();
                }
                isConnect = true;
                try {
                    // The constructor leaves scheduleThread unstarted, so isAlive is false on the
                    // first connection and a fresh watchdog thread starts.
                    if (!scheduleThread.isAlive()) {
                        scheduleThread = new Thread(DigitalNoteController.this);
                        scheduleThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(ACTION_GATT_CONNECTED);
                isDeviceStatus = true;
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_DISCONNECTED")) {
                if (onUploadTimer != null) {
                    onUploadTimer.cancel();
                    onUploadTimer.purge();
                }
                isConnect = false;
                mHandler.sendEmptyMessage(ACTION_GATT_DISCONNECTED);
                isDeviceStatus = false;
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_SERVICES_DISCOVERED")) {
                mHandler.sendEmptyMessage(ACTION_GATT_SERVICES_DISCOVERED);
                isDeviceStatus = true;
            } else if (action.equals("com.dalnolio.btLE.NOTIFY_REAL_TIME")) {
                status = "ASK_REAL_TIME";
                ULog.i(this, "START_REAL_TIME");
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToRealTime());
            } else if (action.equals("com.dalnolio.btLE.NOTIFY_UPLOAD")) {
                status = "ASK_UPLOAD";
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToUpload());
                ULog.i(this, "NOTIFY_UPLOAD -- status = " + status);
            } else if (action.equals("com.dalnolio.btLE.NOTIFY_DATA_UPLOAD")) {
                // Unlike the service path, a null payload is not filtered here before it reaches
                // the buffer.
                byte[] data = intent.getByteArrayExtra("com.dalnolio.btLE.EXTRA_DATA");
                try {
                    crcbyteStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isOnUploadStatus) {
                    synchronized (DigitalNoteController.class) {
                        speedOfUploadFileStr = toHexadecimal(data) + speedOfUploadFileStr;
                        if (speedOfUploadFileStr != null) {
                            uploadStatus.setSpeedOfUploadFileStr(speedOfUploadFileStr);
                        }
                    }
                    uploadStatus.setTotalSizeOfUploadFile(totalSizeOfUploadFile);
                    if (isOnuploadStatusStartSchedule) {
                        onUploadTimer.schedule(uploadStatus, 0, 1000);
                        isOnuploadStatusStartSchedule = false;
                    }
                }
            } else if (action.equals("com.dalnolio.btLE.NOTIFY_REAL_TIME_STOP") || action.equals("com.dalnolio.btLE.NOTIFY_UPLOAD_STOP")) {
                if (action.equals("com.dalnolio.btLE.NOTIFY_REAL_TIME_STOP")) {
                    ULog.i(this, "NOTIFY_REAL_TIME_STOP");
                    discoverPoint.clear();
                } else {
                    ULog.i(this, "NOTIFY_UPLOAD_STOP");
                }
                mode = "NO DEFINE MODE";
                removeSchedule();
                _runSchedule();
            } else if (action.equals("com.dalnolio.btLE.DEVICE_INFORMATION")) {
                deviceInfo = bleService.getDeviceInformation();
                mHandler.sendEmptyMessage(DEVICE_INFORMATION);
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_SEND_COMPLETE")) {
                ULog.i(this, "ACTION_GATT_SEND_COMPLETE");
                // The broadcast path posts ACTION_FW_UPDATE_PROCESSING where the service path
                // posts ACTION_GATT_SEND_COMPLETE, so the two paths can notify the handler
                // differently for the same event.
                mHandler.sendEmptyMessage(ACTION_FW_UPDATE_PROCESSING);
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, firmwareFileEnd());
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        setCRCPacket(CRCCheck));
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_SEND_SIZE")) {
                // The int extra defaults to 1 when absent, which stores 2.
                upLoadTransferCount = intent.getIntExtra("com.dalnolio.btLE.EXTRA_DATA", 1) + 1;
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_SIZE);
            } else if (action.equals("com.dalnolio.btLE.ACTION_GATT_SEND_FAIL")) {
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_FAIL);
                digitalNoteDisconnect();
            }
        }
    };
    /**
     * Rebuilt for each name reply, so it only ever holds one fragment when it is read.
     */
    private ArrayList deviceNameByte = null;
    private boolean isDeviceName = false;
    /**
     * Message codes exchanged between the parsers and mHandler; they are private, so only this
     * class posts them. Several result messages use arg1 == 0 for success, which the handler turns
     * into true.
     */
    private final int ACTION_GATT_CONNECTED = 1000;
    private final int ACTION_GATT_DISCONNECTED = 1001;
    private final int ACTION_GATT_SERVICES_DISCOVERED = 1002;
    private final int ACTION_GATT_SERVICES_READY = 1003;
    private final int ACTION_DATA_AVAILABLE = 1004;
    private final int DEVICE_INFORMATION= 1005;
    private final int NOTIFY_DATA_UPLOAD = 1007;
    private final int ACTION_GATT_SEND_COMPLETE = 1008;
    private final int ACTION_GATT_SEND_SIZE = 1009;
    private final int FILE_TRANSFER_COMPLETE = 1010;
    private final int ACTION_GATT_SEND_FAIL = 1012;
    private final int ACTION_GATT_BLE_SOC_MODE = 1013;
    private final int DEVICE_TIME_NOTIFY = 1014;
    private final int ACTION_GET_DEVICE_NAME = 1015;
    private final int ACTION_FW_UPDATE_PROCESSING = 1016;
    private final int MCU_VERSION = 1017;
    private final int BATTERY_STATE_UPDATE = 1018;
    private final int REAL_TIME_NEWPAGE = 1019;
    private final int BLE_VERSION = 1020;
    private final int FILE_COUNT_NOTIFY = 1021;
    private final int NO_FILE_TO_TRANSFER = 1022;
    private final int RESET_USER_INFO_RESULT = 1023;
    private final int FORMAT_MEMORY_RESULT = 1024;
    private final int SET_DEVICE_TIME = 1025;
    private final int SET_DEVICE_NAME_STATUS = 1026;
    private final int ASK_OTA_MODE_FAIL = 1027;
    private final int CONNECTION_CONFIRM_COMPLETE = 1028;
    private final int CONNECTION_CONFIRM_FAIL = 1029;
    private final int CONNECTION_CONFIRM_NEED = 1030;
    private final int CONNECTION_CONFIRM_NO_NEED_FAIL = 1031;
    private final int SET_UPLOAD_MODEL = 1032;
    private final int SET_REAL_TIME_MODEL= 1033;
    private final int RESET_FACTORY_RESULT = 1034;
    private final int RESET_HARDWARE_RESULT= 1035;



    private final int SET_FILE_ENCRYPTION_SUCCESS = 1036;
    private final int SET_FILE_ENCRYPTION_FAIL= 1037;
    private final int QUERY_FILE_ENCRYPTION_SUCCESS = 1038;
    private final int QUERY_FILE_ENCRYPTION_FAIL= 1039;

    private final int QUERY_FILE_SIZE = 1040;
    private final int GET_SN_NUMBER = 1041;
    private final int QUERY_USB_STATES = 1042;
    private final int QUERY_FILE_DATE_TIME = 1043;
    private final int QUERY_PAGE_CODE_RESULT = 1044;
    /**
     * Creating the controller also creates the Handler, so getInstance must first be called on a
     * thread with a Looper, normally the main thread, or the Handler constructor throws.
     */
    public DigitalNoteController() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The success and failure codes map to the same callback; the boolean comes
                    // from arg1, not from which code was posted.
                    case QUERY_FILE_ENCRYPTION_FAIL:
                        callback.queryFileEncryptionStatusNotify((msg.arg1==0)?true:false);
                        break;
                    case QUERY_FILE_ENCRYPTION_SUCCESS:
                        callback.queryFileEncryptionStatusNotify((msg.arg1 == 0) ? true : false);
                        break;
                    case SET_FILE_ENCRYPTION_FAIL:
                        callback.onFileEncryptionNotify((msg.arg1==0)?true:false);
                        break;
                    case SET_FILE_ENCRYPTION_SUCCESS:
                        callback.onFileEncryptionNotify((msg.arg1==0)?true:false);
                        break;
                    case BLE_VERSION:
                        callback.onBLEVersionRead(msg.obj.toString());
                        break;
                    // arg1 0 reports success and 1 reports failure, as posted by the
                    // acknowledgement branch of parsingCommand or by setDigitalNoteTime.
                    case SET_DEVICE_TIME:
                        if (msg.arg1 == 0) {
                            callback.onSetDigitalNoteTimeStatus(true);
                        } else {
                            callback.onSetDigitalNoteTimeStatus(false);
                        }
                        break;
                    case DEVICE_TIME_NOTIFY:
                        callback.onDeviceTimeNotify((Integer) msg.obj);
                        break;

                    case ACTION_GET_DEVICE_NAME:
                        callback.onGetDeviceName(deviceName);
                        break;

                    // arg1 is the third reply byte as 0 to 255; the boolean is true only when the
                    // fourth byte was exactly 1.
                    case BATTERY_STATE_UPDATE:
                        callback.onBatteryStateRead(msg.arg1, (msg.arg2==1)?true:false);
                        break;
                    case MCU_VERSION:
                        callback.onMCUVersionRead(msg.obj.toString());
                        break;
                    case ACTION_GATT_CONNECTED:
                        callback.onConnectStatusChanged("com.dalnolio.btLE.ACTION_GATT_CONNECTED");
                        break;
                    case ACTION_GATT_DISCONNECTED:
                        callback.onConnectStatusChanged("com.dalnolio.btLE.ACTION_GATT_DISCONNECTED");
                        break;
                    case ACTION_GATT_SERVICES_DISCOVERED:
                        callback.onConnectStatusChanged("com.dalnolio.btLE.ACTION_GATT_SERVICES_DISCOVERED");
                        break;
                    case ACTION_DATA_AVAILABLE:
                        callback.onDrawPointNotify();
                        break;
                    case FILE_COUNT_NOTIFY:
                        callback.onFileCountNotify(msg.arg1);
                        break;
                    case NO_FILE_TO_TRANSFER:
                        callback.onFileCountNotify(-1);
                        break;
                    case SET_DEVICE_NAME_STATUS:
                        callback.onSetNameStatus((msg.arg1==0)?true:false);
                        break;
                    case SET_REAL_TIME_MODEL:
                        callback.isRealTimeModel();
                        break;
                    case SET_UPLOAD_MODEL:
                        callback.isUploadModel();
                        break;
                    // Here the convention is reversed: arg1 1 means the CRC matched.
                    case FILE_TRANSFER_COMPLETE:
                        callback.onFileTransferResult((msg.arg1==1)?true:false);
                        break;
                    // obj is the Long parsed from the size reply, passed on as decimal text.
                    case QUERY_FILE_SIZE:
                        callback.getTransferFileTotalSize(msg.obj.toString());
                        break;
                    case GET_SN_NUMBER:
                        callback.onQuerySnNumber(msg.obj.toString());
                        break;
                    case QUERY_USB_STATES:
                        callback.queryUSBStates((msg.arg1==0)?true:false);
                        break;

                    case QUERY_FILE_DATE_TIME:
                        callback.getFileTransferedDateTime(msg.obj.toString());
                        break;
                    case QUERY_PAGE_CODE_RESULT:
                        // obj is an Integer page number, turned back into an int through its text.
                        callback.getPageNumberCallback(Integer.parseInt(msg.obj.toString()));
                        break;
                    default:
                        break;
                }
            }
        };
        // discoverPoint exists before any packet arrives, and scheduleThread is non-null so the
        // isAlive check on the first connection does not fail.
        discoverPoint = new ArrayList();
        scheduleThread = new Thread(this);
    }

    private void registerReceiver() {

    }
    /**
     * Lazy singleton; synchronized so two first callers cannot build two controllers and two
     * Handlers.
     */
    public static synchronized DigitalNoteController getInstance() {
        if (instance == null) {
            instance = new DigitalNoteController();
        }
        return instance;
    }

    /**
     * Must run before any queued command. ADDRESS and callback are needed by onServiceConnected
     * and by the first events it triggers.
     */
    public void prepareDigitalNoteControllerServices(Context context, DigitalNoteControllerCallBack callback, String macAddress) {
        ADDRESS = macAddress;
        this.context = context;
        this.callback = callback;
        gattServiceIntent = new Intent(context, BluetoothLeService.class);
        // startService keeps the service running beyond the binding, and BIND_AUTO_CREATE creates
        // it if needed; unregisterReceiver undoes both.
        context.startService(gattServiceIntent);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns a shallow snapshot and empties the list, so each point is handed out at most once.
     */
    public ArrayList getNewestPointArray() {
        ArrayList temp = new ArrayList();
        temp = (ArrayList) discoverPoint.clone();
        discoverPoint.clear();
        return temp;
    }

    public void setRealTimeMode(){
        setSchedule(SET_RT_MODE);

    }

    /**
     * Progress reporting is queued like a device command, so it takes effect only after earlier
     * entries have finished.
     */
    public void setUploadFileStatus() {
        setSchedule(SET_ON_UPLOAD_MODEL_STATUS);
    }

    /**
     * Sends nothing to the device, so this entry stays at the head until something else removes
     * it, such as the stall check in run or the next reply that advances the queue.
     */
    private void _setUploadFileStatus() {
        isOnUploadStatus = true;
        isOnuploadStatusStartSchedule = true;
    }

    public void removeUploadFileStatus() {
        setSchedule(REOMVE_ON_UPLOAD_MODEL_STATUS);
    }

    /**
     * Cancelling the timer here stops progress callbacks at once; purge drops the cancelled task
     * from the timer's queue.
     */
    private void _removeUploadFileStatus() {
        isOnUploadStatus = false;
        isOnuploadStatusStartSchedule = false;
        if (onUploadTimer != null) {
            onUploadTimer.cancel();
            onUploadTimer.purge();
        }
    }

    public void setUploadMode(){
        setSchedule(SET_UP_MODE);
    }

    /**
     * Enables notifications first, waits 300 ms on the calling thread, then asks for the mode;
     * status is set just before the write so the acknowledgement is matched to this request.
     */
    private void _setRealTimeMode(){
        bleService.enableRealTimeNotify();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        status = "ASK_REAL_TIME";
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToRealTime());
    }

    /**
     * Same sequence as _setRealTimeMode but for the upload notifications and mode.
     */
    private void _setUploadMode(){
        bleService.enableDiscoveryUploadFileServiceNotify();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        status = "ASK_UPLOAD";
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, switchModeToUpload());
    }

    /**
     * Lists the prefixed actions mGattUpdateReceiver is meant to receive; actions with no branch
     * in onReceive, such as BATTERY_UPDATE, pass through without effect.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_CONNECTING");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.dalnolio.btLE.DEVICE_INFORMATION");
        intentFilter.addAction("com.dalnolio.btLE.BATTERY_UPDATE");
        intentFilter.addAction("com.dalnolio.btLE.COMMAND_NOTIFY");
        intentFilter.addAction("com.dalnolio.btLE.NOTIFY_REAL_TIME");
        intentFilter.addAction("com.dalnolio.btLE.NOTIFY_UPLOAD");
        intentFilter.addAction("com.dalnolio.btLE.NOTIFY_REAL_TIME_STOP");
        intentFilter.addAction("com.dalnolio.btLE.NOTIFY_UPLOAD_STOP");
        intentFilter.addAction("com.dalnolio.btLE.NOTIFY_DATA_UPLOAD");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_SERVICES_READY");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_SEND_COMPLETE");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_SEND_SIZE");
        intentFilter.addAction("com.dalnolio.btLE.ACTION_GATT_SEND_FAIL");
        return intentFilter;
    }

    /**
     * Reads one point of three values at fixLen, fixLen + 2 and fixLen + 4, stores it and passes
     * the same three values to getRealTimeXYP.
     */
    private void parsingRealData(int fixLen){
        discoverPoint.add(new DigitalNotePoint(new IntegerCompute(mbyte).getIntValue(18,0+fixLen),
                new IntegerCompute(mbyte).getIntValue(18,2+fixLen),
                new IntegerCompute(mbyte).getIntValue(18, 4+fixLen)));
        callback.getRealTimeXYP(new IntegerCompute(mbyte).getIntValue(18,0+fixLen),
                new IntegerCompute(mbyte).getIntValue(18,2+fixLen),
                new IntegerCompute(mbyte).getIntValue(18, 4+fixLen));
    }

    /**
     * Replaces the mbyte and discoverPoint fields with the arguments; both callers pass
     * discoverPoint itself, so points still land in the shared list.
     */
    public void parsingBleData(byte[] mbyte,ArrayList discoverPoint) {
        this.mbyte = mbyte;
        this.discoverPoint = discoverPoint;

        // Only packets whose first byte is 0x11 are handled. The second byte gives the payload
        // length 6, 12 or 18, meaning one, two or three 6-byte points at offsets 2, 8 and 14; any
        // other length is ignored.
        if(mbyte[0] != 0x11) {
            return;
        } else {
            if(0x06 == mbyte[1]) {
                realDataPacketCount++;
                parsingRealData(2);
            } else if(0x0c == mbyte[1]) {
                // realDataPacketCount counts points, not packets: a 12-byte payload adds two.
                realDataPacketCount += 2;
                parsingRealData(2);
                parsingRealData(8);
            } else if(0x12 == mbyte[1]) {
                realDataPacketCount += 3;
                parsingRealData(2);
                parsingRealData(8);
                parsingRealData(14);
            }
        }
    }

    /**
     * Reads the whole file using available() as its size and keeps its CRC32 in CRCCheck. For
     * example a CRC of 0x12345678 is stored as {0x78, 0x56, 0x34, 0x12}. Returns null when the
     * file cannot be opened.
     */
    private byte[] readFile(String path) {
        File file = null;
        FileInputStream mFileInputStream = null;
        byte[] code = null;
        try {
            file = new File(path);
            mFileInputStream = new FileInputStream(file);
            code = new byte[mFileInputStream.available()];
            mFileInputStream.read(code);
            mFileInputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (code == null) {
            return null;
        } else {
            ULog.i(this,"len = "+code.length);
            CRCCheck = int2byteArray(countCRC(code), 4);
        }
        return code;

    }

    // Splits data into BLE packets: dummy data gets a 2-byte packet index plus 18 data bytes, firmware data 20 bytes each
    private ArrayList _parsingData(byte[] code, String type) {
        ULog.i(this, type);
        ArrayList packets = new ArrayList();
        // Worked example for 40 input bytes: indexes 0 and 18 give two 20-byte packets numbered 0
        // and 1, and the 4 bytes left become a 6-byte packet numbered 2.
        if (type.equals(TYPE_DUMMY)) {
            int index = 0;
            int packetIndex = 0;
            while (index <= code.length - 18) {
                byte[] packet = new byte[20];
                System.arraycopy(int2byteArray(packetIndex, 2), 0, packet, 0, 2);
                System.arraycopy(code, index, packet, 2, 18);
                packets.add(packet);
                index += 18;
                packetIndex++;
            }
            if (code.length % 18 != 0) {
                byte[] packet = new byte[code.length % 18 + 2];
                System.arraycopy(int2byteArray(packetIndex, 2), 0, packet, 0, 2);
                System.arraycopy(code, code.length / 18 * 18, packet, 2, code.length % 18);
                packets.add(packet);
            }
            return packets;
        }
        // 45 bytes of firmware data become packets of 20, 20 and 5 bytes. A type that is neither
        // constant gives an empty list.
        if (type.equals(TYPE_FWBIN)) {
            for (int index = 0; index <= code.length - 20; index += 20) {
                byte[] packet = new byte[20];
                System.arraycopy(code, index, packet, 0, 20);
                packets.add(packet);
            }
            if (code.length % 20 != 0) {
                byte[] packet = new byte[code.length % 20];
                System.arraycopy(code, code.length / 20 * 20, packet, 0, code.length % 20);
                packets.add(packet);
            }
            return packets;
        }
        return packets;
    }

    /**
     * The size counts packet bytes, headers included: 40 dummy bytes give packets of 20, 20 and 6,
     * so (3 - 1) * 20 + 6 = 46.
     */
    private void transferDummyData(byte[] code,boolean isDummy) {
        fileUploadData = _parsingData(code,isDummy?TYPE_DUMMY:TYPE_FWBIN);
        transferSize = (fileUploadData.size() - 1) * 20 + ((byte[])fileUploadData.get(fileUploadData.size() - 1)).length;
        synchronized (schedule) {
            // MCU_UPDATE is added directly rather than through setSchedule, and _runSchedule is
            // called whether or not the queue was empty.
            schedule.add(MCU_UPDATE);
        }
        _runSchedule();
    }

    /**
     * Adds the command and sends it at once only when the queue was empty; otherwise it waits
     * until the entry ahead is removed and _runSchedule runs again.
     */
    final void setSchedule(String command) {
        ULog.i(this,"Add Schedule "+command);
        ULog.i(this,"schedule.size() = "+schedule.size());
        boolean isFirst;
        synchronized (schedule) {
            schedule.add(command);
            isFirst = schedule.size() == 1;
        }
        // The send happens outside the lock, so packet writes and their sleeps do not block other
        // threads from queueing.
        if (isFirst) {
            _runSchedule();
        }
    }

    /**
     * Removes only index 0, the command in flight; an empty queue is left as is.
     */
    final void removeSchedule() {
        ULog.i(this, "removeSchedule");
        synchronized (schedule) {
            if (schedule.size() > 0) {
                try {
                    ULog.i(this, "removeSchedule = " +(String)schedule.get(0));
                    schedule.remove(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the head without removing it; the head leaves only through removeSchedule, called on a
     * reply or by the watchdog.
     */
    final void _runSchedule(){
        ULog.i(this,"_runSchedule.size() = "+schedule.size());
        // On an empty queue get(0) throws and the empty catch ends the call, so calling this with
        // nothing queued does nothing. Any exception from a command method is swallowed the same
        // way.
        try{
            String schedItem;
            synchronized (schedule) {
                schedItem = (String) schedule.get(0);
            }
            ULog.i("AA", System.currentTimeMillis()+" , action = "+schedItem);

            if (schedItem.equals(SET_RT_MODE)) {
                _setRealTimeMode();
            } else if(schedItem.equals(SET_UP_MODE)) {
                _setUploadMode();
            } else if(schedItem.equals(SET_DEVICE_NAME)) {
                _setDeviceName();
            } else if(schedItem.equals(GET_DEVICE_NAME)) {
                _getDeviceName();
            } else if(schedItem.equals(SET_DATE)) {
                // Without a stored time the value comes from System.currentTimeMillis.
                if (mSeconds == -1) {
                    mSeconds = (int)System.currentTimeMillis()/1000;
                }
                _setDeviceDate(mSeconds);
            } else if(schedItem.equals(GET_DATE)) {
                _getDeviceDate();
            } else if(schedItem.equals(GET_BATTERY_STATE)) {
                _getBatteryStatus();
            } else if(schedItem.equals(QUERY_FILE_COUNT)) {
                _queryFileCount();
            } else if(schedItem.equals(ASK_OLDEST_FILE)) {
                _askOldestFileTransfer();
            } else if(schedItem.equals(ASK_NEWEST_FILE)) {
                _askNewestFileTransfer();
            } else if(schedItem.equals(RESET_HARDWARE)) {
                _resetHardware();
            } else if(schedItem.equals(RESET_FACTORY)) {
                _resetFactory();
            } else if(schedItem.equals(CRC_SUCCESS)) {
                _crcCheckSuccessDeleteFile();
            } else if(schedItem.equals(CRC_FAIL)) {
                _crcCheckFail();
            } else if(schedItem.equals(SET_FILE_ENCRYPTION)) {
                _setFileEncryptionWithKey();
            } else if(schedItem.equals(VERIFY_FILE_ENCRYPTION)) {
                _verifyFileEncryptionByKey();
            } else if(schedItem.equals(REMOVE_FILE_ENCRYPTION)) {
                _removeFileEncryptionWithKey();
            } else if(schedItem.equals(GET_NEWEST_FILE_TOTAL_SIZE)) {
                _getNewestTransferFileTotalSize();
            } else if(schedItem.equals(GET_OLDEST_FILE_TOTAL_SIZE)) {
                _getOldestTransferFileTotalSize();
            } else if(schedItem.equals(QUERY_FILE_ENCRYPTION_STATUS)) {
                _queryFileEncryptionStatus();
            } else if(schedItem.equals(SET_ON_UPLOAD_MODEL_STATUS)) {
                _setUploadFileStatus();
            } else if(schedItem.equals(REOMVE_ON_UPLOAD_MODEL_STATUS)) {
                _removeUploadFileStatus();
            }else if(schedItem.equals(QUERY_SN_NUMBER)) {
                _querySNnumber();
            }else if(schedItem.equals(SET_ENABLE_USB)) {
                _setEnableUsb();
            }else if(schedItem.equals(QUERY_USB)) {
                _queryUsb();
            }else if(schedItem.equals(QUERY_SOC_FW)) {
                _queryBleSocVerision();
            }else if(schedItem.equals(QUERY_MCU_FW)) {
                _queryMCUVerision();
            }else if(schedItem.equals(INIT_BLE_SERVICE)) {
                _initBle();
            }else if(schedItem.equals(QUERY_PAGE_CODE)) {
                _readPageCode();
            }
        }catch(Exception e){

        }
    }

    /**
     * Each private underscore method like this one sends one request and leaves the queue entry in
     * place; the reply handled in parsingCommand decides when the queue moves on.
     */
    private void _readPageCode() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, queryPageCodePacket());
    }

    private void _initBle() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, null);
    }

    private void _queryMCUVerision() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, queryMCUFWVersion());
    }

    private void _queryUsb(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, queryUsbFunction());
    }

    private void _querySNnumber(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, querySNnumberPacket());
    }

    private void _setEnableUsb(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, enableUsbFunction());
    }

    private void _queryFileEncryptionStatus() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, requestDiscoveryFileEncryptionStatus());
    }

    /**
     * Does not wait for the size reply: the entry is dropped and the next command sent right after
     * the write, and the 0x36 0x08 reply is handled whenever it arrives.
     */
    private void _getNewestTransferFileTotalSize() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionNewestDataTranfer());
        removeSchedule();
        _runSchedule();
    }

    private void _getOldestTransferFileTotalSize() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionDataTranfer());
        removeSchedule();
        _runSchedule();
    }

    public void getNewestTransferFileTotalSize() {
        setSchedule(GET_NEWEST_FILE_TOTAL_SIZE);
    }
    public void getOldestTransferFileTotalSize() {
        setSchedule(GET_OLDEST_FILE_TOTAL_SIZE);
    }

    /**
     * Queued so the device is told to delete the file only after the commands ahead of it have
     * finished.
     */
    public void crcCheckSuccessDeleteFile() {
        setSchedule(CRC_SUCCESS);
    }

    public void crcCheckFail() {
        setSchedule(CRC_FAIL);
    }

    /**
     * No reply is awaited here either: the result is written and the queue advances at once.
     */
    private void _crcCheckSuccessDeleteFile() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                transferFileComplete());
        removeSchedule();
        _runSchedule();
    }

    private void _crcCheckFail() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                transferFileFail());
        removeSchedule();
        _runSchedule();
    }

    /**
     * Runs immediately instead of being queued. It clears the collected bytes, asks the device to
     * stop and retires whatever command is at the head.
     */
    public void stopDigitalNoteTransferFile() {
        isStopTransfer = true;
        crcbyteStream.reset();

        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                stopTransferFile());
        removeSchedule();
        _runSchedule();
    }

    /**
     * The key is kept in a field so the queued entry can read it when it runs; a later call before
     * then replaces it.
     */
    public void setFileEncryptionWithKey(String encryptionKey) {
        setFileEncryptionKey = encryptionKey;
        setSchedule(SET_FILE_ENCRYPTION);
    }

    /**
     * Writes each packet with a 10 ms gap. An empty packet list is reported as a failure right
     * away, and the entry then waits at the head like other unanswered requests.
     */
    private void _setFileEncryptionWithKey() {
        ArrayList<byte[]> packetData = setFileEncryptionPacket(setFileEncryptionKey);
        if(packetData.size() != 0) {
            for(byte[] packet : packetData){
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        packet);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mHandler.obtainMessage(SET_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
        }

    }

    public void removeFileEncryptionWithKey(String encryptionKey) {
        removeFileEncryptionKey = encryptionKey;
        setSchedule(REMOVE_FILE_ENCRYPTION);
    }

    /**
     * Empty packet lists are reported through the same SET_FILE_ENCRYPTION_FAIL message as the set
     * request, so the app sees onFileEncryptionNotify(false).
     */
    private void _removeFileEncryptionWithKey() {
        ArrayList<byte[]> packetData = removeFileEncryptionPacket(removeFileEncryptionKey);
        if (packetData.size() != 0) {
            for(byte[] packet : packetData){
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        packet);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mHandler.obtainMessage(SET_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
        }

    }

    public void verifyFileEncryptionByKey(String verifyKey) {
        verifyFileEncryptionKey = verifyKey;
        setSchedule(VERIFY_FILE_ENCRYPTION);
    }

    /**
     * Reports an empty packet list through the same failure message as setting a key.
     */
    private void _verifyFileEncryptionByKey() {
        ArrayList<byte[]> packetData = verifyFileEncryptionPacket(verifyFileEncryptionKey);
        if (packetData.size() != 0) {
            for(byte[] packet : packetData){
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        packet);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mHandler.obtainMessage(SET_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
        }
    }

    /**
     * Not queued: the request is written at once, even while another command is in flight.
     */
    public void askNewestFileTransfer() {
        _askNewestFileTransfer();
    }
    public void askOldestFileTransfer() {
        _askOldestFileTransfer();
    }

    /**
     * Sends the request, waits 200 ms, signals readiness and sends the request again. A failed
     * acknowledgement with status ASK_NEWELST then reports -1 through onFileCountNotify, meaning
     * no file.
     */
    private void _askNewestFileTransfer() {
        isStopTransfer = false;
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionNewestDataTranfer());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, appReady());
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionNewestDataTranfer());
        status= "ASK_NEWELST";
    }

    /**
     * Same sequence as the newest-file request, with status ASK_OLDELST.
     */
    private void _askOldestFileTransfer() {
        isStopTransfer = false;
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionDataTranfer());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, appReady());
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, actionDataTranfer());
        status= "ASK_OLDELST";
    }

    public void queryFileCount() {
        setSchedule(QUERY_FILE_COUNT);
    }

    private void _queryFileCount() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, requestDiscoveryFilecount());
    }

    public void getBatteryStatus() {
        setSchedule(GET_BATTERY_STATE);
    }

    private void _getBatteryStatus() {
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, getBatteryState());
    }

    public Boolean getDeviceConnectStatus() {
        return isDeviceStatus;
    }

    public void getDigitalNoteDate() {
        setSchedule(GET_DATE);
    }

    public void getDigitalNoteName() {
        setSchedule(GET_DEVICE_NAME);
    }

    private void _getDeviceDate(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, queryDeviceTime());
    }

    /**
     * A negative time is reported as failure at once and not queued. status is set when the
     * command runs, not when it is queued.
     */
    public void setDigitalNoteTime(int unixtime) {
        if (unixtime >= 0) {
            mSeconds = unixtime;
            setSchedule(SET_DATE);
        } else {
            mHandler.obtainMessage(SET_DEVICE_TIME,1,0).sendToTarget();
        }
    }

    /**
     * status must be BLE_MODE_SET_TIME before the write so the acknowledgement lands in the time
     * branch.
     */
    private void _setDeviceDate(int unixtime) {
        status = "BLE_MODE_SET_TIME";
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, syncDateTime(unixtime));
    }

    /**
     * Same as setDigitalNoteName: both store the name and queue SET_DEVICE_NAME.
     */
    public void setA5DigitalNoteName(String name) {
        deviceName = name;
        setSchedule(SET_DEVICE_NAME);
    }

    public void setDigitalNoteName(String name) {
        deviceName = name;
        setSchedule(SET_DEVICE_NAME);
    }

    /**
     * Writes the name packets 10 ms apart; if no packets are produced, failure is reported and
     * nothing is sent.
     */
    private void _setDeviceName() {
        status = "BLE_MODE_SET_NAME";
        ArrayList<byte[]> packetData = setDeviceNamePacket(deviceName);
        if (packetData.size() != 0) {
            for(byte[] packet : packetData){
                bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                        packet);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mHandler.obtainMessage(SET_DEVICE_NAME_STATUS,1,0).sendToTarget();
        }
    }

    private void _getDeviceName(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, getDeviceNameCommand());
    }

    public void resetHardware() {
        setSchedule(RESET_HARDWARE);
    }

    public void resetFactory() {
        setSchedule(RESET_FACTORY);
    }

    private void _resetHardware() {
        status = "BLE_MODE_RESET_HARDWARE";
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, resetHardwarePacket());
    }

    private void _resetFactory() {
        status = "BLE_MODE_RESET_FACTORY";
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, resetFactoryPacket());
    }

    private void _queryBleSocVerision(){
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, queryBLEFWVersion());
    }

    /**
     * isUpdateMCU is set when the query is queued, and the 0x28 reply handler reads it to label
     * the version text. With both queries queued, it reflects whichever call came last.
     */
    public void queryBleVerision(){
        isUpdateMCU = false;
        setSchedule(QUERY_SOC_FW);
    }

    public void queryMCUVerision(){
        isUpdateMCU = true;
        setSchedule(QUERY_MCU_FW);
    }

    public void queryFileEncryptionStatus(){
        setSchedule(QUERY_FILE_ENCRYPTION_STATUS);
    }

    public void setEnableUsb(){
        setSchedule(SET_ENABLE_USB);
    }

    public void querySNnumber() {
        setSchedule(QUERY_SN_NUMBER);
    }

    public void queryUsb() {
        setSchedule(QUERY_USB);
    }

    public void readPageCode(){
        setSchedule(QUERY_PAGE_CODE);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the page query is queued only after duration milliseconds.
     */
    public void readPageCodeAfterDelay(int duration){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readPageCode();
            }
        }, duration);
    }

    /**
     * Sets status so that a successful acknowledgement starts the bulk packet send in
     * parsingCommand.
     */
    private void _setMCUUpload() {
        status = "BLE_MODE_SENDING_DATA";
        startTransferTime = System.currentTimeMillis() - 1;
        bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, updateMCU());
    }

    /**
     * Dispatches on the first byte, and for most types the second byte as well. Replies that do
     * not return early fall through to the end, where the head entry is removed and the next
     * command sent.
     */
    final void parsingCommand(final byte[] command) {
        for(int a = 0;a < command.length;a++)
            ULog.i(this,"get command 0x" + String.format("%02X", command[a]));
        // Button reports are checked separately from the chain below, so the value is passed on
        // and the chain then returns without touching the queue. toHexButton turns the payload
        // into decimal text.
        if (command[0] == 0x2e || command[0] == 0x45 || command[0] == 0x44) {
            callback.getButtonCallback(toHexButton(command));
        }

        // Command acknowledgement: third byte 0 means success
        if (command[0] == 35&&command[1] == 1) {
            ULog.i(this,"Status = "+status);
            ULog.i(this,"Mode = "+mode);

            // On success, each known status goes back to PENDING, posts its result and falls
            // through to removeSchedule and _runSchedule. An unknown status returns without
            // touching the queue.
            if(0 == command[2]){
                if (status.equals("ASK_REAL_TIME")) {
                    mode = "REAL TIME MODE";
                    status = "PENDING";
                    mHandler.sendEmptyMessage(SET_REAL_TIME_MODEL);
                } else if (status.equals("ASK_UPLOAD")) {
                    mode = "UPLOAD MODE";
                    status = "PENDING";
                    mHandler.sendEmptyMessage(SET_UPLOAD_MODEL);
                } else if (status.equals("ASK_STOP_TRANSFER_FILE")) {
                    if(onUploadTimer != null) {
                        onUploadTimer.cancel();
                        onUploadTimer.purge();
                    }
                    mode = "UPLOAD MODE";
                    status = "PENDING";
                } else if(status.equals("BLE_MODE_SENDING_DATA")) {
                    bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null,
                            firmwareFileStart());
                    status = "BLE_MODE_TRANSFER_DUMMY_DATA";
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    bleService.writeCharacteristic(SERVICE_UPLOAD, CHARACTERISTIC_UPLOAD_WRITE, fileUploadData);
                    return;
                } else if(status.equals("BLE_MODE_SET_TIME")){
                    status = "PENDING";
                    mHandler.obtainMessage(SET_DEVICE_TIME,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_RESET_USER_INFORMATION")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_USER_INFO_RESULT,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_RESET_FACTORY")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_FACTORY_RESULT,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_RESET_HARDWARE")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_HARDWARE_RESULT,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_FORMAT_MEMORY")){
                    status = "PENDING";
                    mHandler.obtainMessage(FORMAT_MEMORY_RESULT,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_SET_NAME")){
                    status = "PENDING";
                    mHandler.obtainMessage(SET_DEVICE_NAME_STATUS,0,0).sendToTarget();
                } else if(status.equals("BLE_MODE_ASK_Ble_SoC_MODE")){
                    status = "PENDING";
                    mHandler.obtainMessage(ACTION_GATT_BLE_SOC_MODE,0,0).sendToTarget();
                    isConnect = false;
                    scheduleThread.interrupt();
                } else if(status.equals("BLE_MODE_ASK_CONNECTION_CONFIRM")){
                    status = "PENDING";
                    bleService.queryDeviceInfo();
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(CONNECTION_CONFIRM_COMPLETE);
                        }}).start();
                    return;
                } else {
                    return;
                }
                removeSchedule();
            } else {
                // A refused realtime switch is retried by queueing another SET_RT_MODE. It lands
                // behind the current head, so it runs once that entry is removed.
                if (status.equals("ASK_REAL_TIME")) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    setRealTimeMode();
                    return;
                } else if (status.equals("ASK_UPLOAD")) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    removeSchedule();

                } else if(status.equals("BLE_MODE_SENDING_DATA")){
                    status = "PENDING";
                    mHandler.sendEmptyMessage(ASK_OTA_MODE_FAIL);
                    removeSchedule();
                } else if(status.equals("BLE_MODE_SET_TIME")){
                    mHandler.obtainMessage(SET_DEVICE_TIME,1,0).sendToTarget();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                } else if(status.equals("BLE_MODE_RESET_USER_INFORMATION")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_USER_INFO_RESULT,1,0).sendToTarget();
                    removeSchedule();
                } else if(status.equals("BLE_MODE_RESET_FACTORY")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_FACTORY_RESULT,1,0).sendToTarget();
                    removeSchedule();
                } else if(status.equals("BLE_MODE_RESET_HARDWARE")){
                    status = "PENDING";
                    mHandler.obtainMessage(RESET_HARDWARE_RESULT,1,0).sendToTarget();
                    removeSchedule();
                } else if(status.equals("BLE_MODE_FORMAT_MEMORY")){
                    status = "PENDING";
                    mHandler.obtainMessage(FORMAT_MEMORY_RESULT,1,0).sendToTarget();
                    removeSchedule();
                } else if(status.equals("BLE_MODE_SET_NAME")){
                    mHandler.obtainMessage(SET_DEVICE_NAME_STATUS,1,0).sendToTarget();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                } else if(status.equals("ASK_OLDELST") || status.equals("ASK_NEWELST")){
                    mHandler.sendEmptyMessage(NO_FILE_TO_TRANSFER);
                    status = "PENDING";
                    removeSchedule();
                } else if(status.equals("BLE_MODE_ASK_Ble_SoC_MODE")){
                    status = "PENDING";
                    mHandler.obtainMessage(ACTION_GATT_BLE_SOC_MODE,1,0).sendToTarget();
                    removeSchedule();
                } else {
                    return;
                }
            }
            // Reached by every acknowledgement that does not return early.
            _runSchedule();
            return;
        } else if (command[0] == 0x32 && command[1] == 2) {
            // Little-endian 16-bit count; the mask keeps the high byte unsigned. For example bytes
            // 0x05 0x01 give 5 + 256 = 261.
            int count = ((command[2]&0xff)+((command[3]<<8)&0xffff));
            ULog.i(this, "fileCount = "+count);
            mHandler.obtainMessage(FILE_COUNT_NOTIFY,count,0).sendToTarget();
        } else if (command[0] == (byte) 0xC4 && command[1] == 0x05) {
            return;
        } else if(command[0] == (byte) 0xCb && command[1] == 0x01) {
            mHandler.sendEmptyMessage(REAL_TIME_NEWPAGE);
            return;
        } else if(command[0] == (byte) 0x36 && command[1] == (byte) 0x08) {
            status= "PENDING";
            transferSize = Long.parseLong(getInteger(command, 2, 4), 16);
            long unixtime = Long.parseLong(getInteger(command, 6, 4),16);
            totalSizeOfUploadFile = (int)transferSize;
            mHandler.obtainMessage(QUERY_FILE_SIZE,transferSize).sendToTarget();

            mHandler.obtainMessage(QUERY_FILE_DATE_TIME,new StringBuilder().append(unixtime).toString()).sendToTarget();
            return;

        } else if(command[0] == (byte) 0xCD && command[1] == (byte) 0x06) {
            bleService.writeCharacteristic(SERVICE_COMMAND, CHARACTERISTIC_COMMAND_WRITE, null, appReady());
            return;
        } else if (command[0] == (byte) 0x3E && command[1] == 2) {

            // Little-endian page number with both bytes masked; 0x2C 0x01 gives 44 + 256 = 300. It
            // goes straight to the callback, not through mHandler.
            int pageNumber = (command[2]&0xff)+((command[3]&0xff)<<8);
            callback.getFileTransferedPageNumber(pageNumber);
            return;
        } else if(command[0] == (byte) 0x37 && command[1] == 01) {
            // The start marker sets up a fresh CRC32, empty buffer, start time and progress task.
            // A new timer is made only when progress reporting is on.
            if (command[2] == (byte)0xBE){

                crc = new CRC32();
                crcbyteStream.reset();
                startTime = System.currentTimeMillis();
                uploadStatus = new onUploadStatus();
                if (onUploadTimer != null) {
                    onUploadTimer.cancel();
                }
                if (isOnUploadStatus) {
                    onUploadTimer = new Timer();
                }


                status = "TRANSFER_FILE";
                transferCount=0;
                startTransferTime=System.currentTimeMillis()-1;
            } else if(command[2] == (byte)0xED){
                isOnUploadStatus = false;
                isOnuploadStatusStartSchedule = false;
                endTime = System.currentTimeMillis();
                crcbyteStream.toByteArray();
                callback.onUploadStatusResult(totalSizeOfUploadFile/1024.0, (float)((endTime-startTime)/1000.0), (float)(totalSizeOfUploadFile/1024.0)/(float)((endTime-startTime)/1000.0));
                if(onUploadTimer != null) {
                    onUploadTimer.cancel();
                    onUploadTimer.purge();
                }
                if (totalSizeOfUploadFile > 0) {
                    callback.onUploadStatusNotify(0, 100, totalSizeOfUploadFile);
                }
                status = "PENDING";
                ULog.i(this,"END = "+System.currentTimeMillis());
            }
            return;
        } else if (command[0] == (byte) 0x38 && command[1] == 4) {
            String receiveCRC=getInteger(command, 2, 4);
            byte[] buf = crcbyteStream.toByteArray();
            crc.update(buf);

            String getCRC = intToHexString((int)crc.getValue(), 4);
            if (getCRC.equals(receiveCRC)) {
                ULog.i(this, "CRC Check OK");
                new s(buf).e();
                mHandler.obtainMessage(FILE_TRANSFER_COMPLETE,1,0).sendToTarget();
                callback.uploadModelwithPointArray(s.a(),s.b(),s.c(),s.d());
            } else {
                ULog.i(this, "CRC Check FAIL");
                mHandler.obtainMessage(FILE_TRANSFER_COMPLETE,0,0).sendToTarget();
            }

            // The buffer is cleared after either outcome, and execution falls through to advance
            // the queue.
            crcbyteStream.reset();
            transferCount = 0;
            transferData = null;
        } else if (command[0] == (byte) 0xD3 && command[1] == 1) {
            // Zero confirms the send: the queue moves on before the app is told. Any other value
            // stops the big transfer, reports failure and falls through to advance the queue.
            if (command[2] == 0) {
                status = "PENDING";
                removeSchedule();
                _runSchedule();
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_COMPLETE);
                upLoadTransferCount = 0;
                return;
            } else {
                bleService.stopBigFileTransfer();
                mHandler.sendEmptyMessage(ACTION_GATT_SEND_FAIL);
            }
        } else if (command[0] == (byte) 0x2D && command[1] == 4) {
            // Bytes 5, 4, 3 and 2 are joined as hex, so the time is little-endian. Bytes 0x80 0x51
            // 0x01 0x00 give "00015180", which is 86400.
            int totalSecond=Integer.parseInt(toHexadecimal(command).substring(10, 12)+toHexadecimal(command).substring(8, 10)+toHexadecimal(command).substring(6, 8)+toHexadecimal(command).substring(4, 6), 16);
            mHandler.obtainMessage(DEVICE_TIME_NOTIFY,0,0,totalSecond).sendToTarget();
        }else if (command[0] == 0x2C) {
            // A name ending in 0x0a is decoded as UTF-8 with that last byte removed. For example
            // payload "Not" followed by 0x0a gives "Not". Otherwise the payload is decoded with
            // the platform default charset.
            if (command[command.length - 1] == 0x0a) {
                deviceNameByte = new ArrayList();
                deviceNameByte.add(subBytes(command, 2, command.length-2));
                int count = 0;
                for(byte[] getBytePacket : (ArrayList<byte[]>) deviceNameByte){
                    count += getBytePacket.length;
                }
                byte[] rebuildActoion = new byte[count];
                System.arraycopy(deviceNameByte.get(0), 0, rebuildActoion, 0, ((byte[]) deviceNameByte.get(0)).length);
                if (deviceNameByte.size() > 1) {
                    System.arraycopy(deviceNameByte.get(1), 0, rebuildActoion, ((byte[]) deviceNameByte.get(0)).length, ((byte[]) deviceNameByte.get(1)).length);
                }
                byte[] rebuild = new byte[rebuildActoion.length - 1];
                System.arraycopy(rebuildActoion, 0, rebuild, 0, rebuild.length);
                try {
                    deviceName = new String(rebuild, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                deviceName = new String(subBytes(command, 2, command.length-2));
            }
            // The name reply completes GET_DEVICE_NAME, so the queue advances here and the method
            // returns.
            mHandler.sendEmptyMessage(ACTION_GET_DEVICE_NAME);
            removeSchedule();
            _runSchedule();
            isDeviceName = false;
            return;
        } else if(command[0] == 0x28) {
            // The same reply type carries either version, so isUpdateMCU, set by the last query
            // call, chooses which callback receives the text.
            if (isUpdateMCU) {
                mHandler.obtainMessage(MCU_VERSION, new String(subBytes(command, 2, command.length-2))).sendToTarget();
            } else {
                mHandler.obtainMessage(BLE_VERSION, new String(subBytes(command, 2, command.length-2))).sendToTarget();
            }
        } else if(command[0] == 0x2a && command[1] == 2) {
            mHandler.obtainMessage(BATTERY_STATE_UPDATE,(int)(command[2]&0xff),(int)(command[3]&0xff)).sendToTarget();
        } else if(command[0] == (byte) 0xBF && command[1] == 8) {
            String deviceID = "";
            for(int i=2;i<command.length;i++) {
                deviceID += String.format("%02X", command[i]);
            }
            if (deviceInfo == null) {
                deviceInfo = bleService.getDeviceInformation();
            }
            deviceInfo.setDeviceID(deviceID);
            mHandler.sendEmptyMessage(DEVICE_INFORMATION);
            return;
        } else if(command[0] == 0x61) {
            if (command[2] == 0x01) {
                mHandler.obtainMessage(SET_FILE_ENCRYPTION_SUCCESS,0,0).sendToTarget();
            } else if (command[2] == 0x00) {
                mHandler.obtainMessage(SET_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
            }
        } else if(command[0] == 0x65) {
            if (command[2] == 0x01) {
                mHandler.obtainMessage(SET_FILE_ENCRYPTION_SUCCESS,0,0).sendToTarget();
            } else if (command[2] == 0x00) {
                mHandler.obtainMessage(SET_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
            }
        } else if(command[0] == 0x63) {
            if (command[2] == 0x01) {
                mHandler.obtainMessage( QUERY_FILE_ENCRYPTION_SUCCESS,0,0).sendToTarget();
            } else if (command[2] == 0x00) {
                mHandler.obtainMessage(QUERY_FILE_ENCRYPTION_FAIL,1,0).sendToTarget();
            }
        } else if(command[0] == 0x71) {
            try {
                byte[] rebuild = new byte[command.length - 2];
                System.arraycopy(command, 2, rebuild, 0, command.length - 2);
                deviceName = new String(rebuild, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mHandler.obtainMessage(GET_SN_NUMBER,deviceName).sendToTarget();
            return;
        } else if(command[0] == 0x77) {
            if (command[2] == 0x01) {
                mHandler.obtainMessage(QUERY_USB_STATES,0,0).sendToTarget();
            } else if (command[2] == 0x00) {
                mHandler.obtainMessage(QUERY_USB_STATES,1,0).sendToTarget();
            }
            return;
        } else if(command[0] == 0x3a) {
            int pageNumber = 0;
            // A second byte of 4 means a two-byte little-endian page, so 0x2C 0x01 gives "012c",
            // which is 300; otherwise only the third byte is used.
            if (command[1] == 4) {
                pageNumber = Integer.parseInt(new StringBuilder().append(toHexadecimal(command).substring(6, 8)).append(toHexadecimal(command).substring(4, 6)).toString(), 16);
            } else {
                pageNumber = (command[2]&0xff);
            }
            mHandler.obtainMessage(QUERY_PAGE_CODE_RESULT,1,0,pageNumber).sendToTarget();
            return;
        }else {
            return;
        }
        // Shared tail for reply types that did not return, retiring the command they answer.
        removeSchedule();
        _runSchedule();
    }

    /**
     * Copies count bytes starting at begin; indexes past the end of src throw
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];
        return bs;
    }

    /**
     * Always returns exactly four bytes as eight hex digits, namely the bytes ending at offset +
     * count - 1; with count 4 that is bytes offset to offset + 3.
     */
    private String getInteger(byte [] data, int offset, int count){
        String dataString = toHexadecimal(data);
        StringBuilder number = new StringBuilder();
        // 高低位調換
        number.append(dataString.substring(count*2+offset*2-2, count*2+offset*2));
        number.append(dataString.substring(count*2+offset*2-4, count*2+offset*2-2));
        number.append(dataString.substring(count*2+offset*2-6, count*2+offset*2-4));
        number.append(dataString.substring(count*2+offset*2-8, count*2+offset*2-6));

        return new StringBuilder(number.toString()).toString();
    }

    /**
     * Returns the CRC32 as a signed int, with 0 for a null buffer; callers that print it with
     * toHexString still get the unsigned digits.
     */
    private int countCRC(byte[] buf) {
        CRC32 crc = new CRC32();
        if(buf==null)
            return 0;
        crc.update(buf);
        return (int)crc.getValue();
    }
    /**
     * Least significant byte first: value 0x0102 with size 2 gives {0x02, 0x01}. Bits beyond size
     * bytes are dropped.
     */
    private byte[] int2byteArray(int value,int size){
        byte[] array = new byte[size];
        int len = array.length;
        while(len>0){
            array[len-1]=(byte) (value>>(8*(len-1)));
            len--;
        }
        return array;
    }

    /**
     * Two lowercase hex digits per byte, zero padded: {0x0A, 0xFF} gives "0aff".
     */
    final String toHexadecimal(byte[] array) {
        String returnString = "";
        for (byte b : array) {
            int i = (b & 0xff);
            if (Integer.toHexString(i).length() == 1)
                returnString = returnString + "0";
            returnString = returnString + Integer.toHexString(i);
        }
        return returnString;
    }

    /**
     * Reads array[1] bytes from index 2 as a little-endian unsigned number in decimal text: {0x2e,
     * 2, 0x34, 0x12} gives "4660".
     */
    private String toHexButton(byte[] array) {

        int m=array[1]-1;
        int n=0;
        for (; m>=0; m--) {
            int d = array[m+2];
            if (d < 0) {
                d += 256;
            }
            n = (n << 8) + d;
        }
        return new StringBuilder().append(n).toString();
    }

    /**
     * Reads each hex digit as a decimal digit: 0x25, which is 37, gives 25.
     */
    private int Hex2Oct(int i){
        int returnInt=(i/16)*10+(i%16);
        return returnInt;
    }

    /**
     * Left-pads with zeros to 2 * size digits; longer results are returned unchanged.
     */
    private static String intToHexString(int i, int size){
        String result = "";
        result = Integer.toHexString(i);
        int l = (2*size - result.length());
        if(0 < l){
            String appendZero = "";
            for(int index = 0;index < l;index++){
                appendZero = appendZero + "0";
            }
            result = appendZero + result;
        }
        return result;
    }

    /**
     * Acts only when given the same Context object that prepareDigitalNoteControllerServices
     * stored, compared by reference. It stops and unbinds the service and discards every queued
     * command.
     */
    public void unregisterReceiver(Context context) {
        if (context != null && this.context != null) {
            if (context != this.context) return;
            if (gattServiceIntent != null)
                this.context.stopService(gattServiceIntent);
            if (mServiceConnection != null) {
                this.context.unbindService(mServiceConnection);
            }
            synchronized (schedule) {
                schedule.clear();
            }
        }
    }

    /**
     * Watchdog loop. Each second it compares the head with the head seen on the previous pass. If
     * it has not changed, it is dropped and the next entry run. For example [GET_DATE] with no
     * reply is removed on the second pass.
     */
    @Override
    public void run() {
        String tempRun = null;
        while (isConnect) {
            ULog.i(this, "Thread = "+tempRun);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // MCU_UPDATE and the file requests may take longer than a pass, so they are never
            // dropped here.
            boolean isStalled;
            synchronized (schedule) {
                isStalled = schedule.size() > 0 && ((String)schedule.get(0)).equals(tempRun) &&
                        !((String)schedule.get(0)).equals(MCU_UPDATE) &&
                        !((String)schedule.get(0)).equals(ASK_OLDEST_FILE) &&
                        !((String)schedule.get(0)).equals(ASK_NEWEST_FILE);
                // removeSchedule locks schedule again, which is allowed because Java monitors are
                // reentrant.
                if (isStalled) {
                    removeSchedule();
                }
            }
            if (isStalled) {
                _runSchedule();
            }
            // tempRun keeps its last value while the queue is empty, so a later entry with the
            // same name can be dropped after a single pass.
            synchronized (schedule) {
                if (schedule.size() > 0) {
                    tempRun = (String)schedule.get(0);
                }
            }
        }

    }

    public String getDeviceMacAddress() {
        return bleService.getMACADDRESS();
    }

    public String getNoteName() {
        return bleService.getDviceName();
    }

    /**
     * Only asks the service to disconnect; isConnect and the app are updated when the disconnected
     * event comes back.
     */
    public void digitalNoteDisconnect() {
        bleService.disconnect();
    }

    /**
     * Timer task that reports upload progress once per second while a file is coming in; created
     * at each start marker and scheduled on the first chunk.
     */
    public class onUploadStatus extends TimerTask {
        private String mSpeedOfUploadFileStr;
        private float mSpeedOfUploadFile = 0;
        private float mTotalSizeOfUploadFile;
        private int mUseTime = 0;
        private float mPercentageOfUploadFile= 0;

        public onUploadStatus() {
        }

        public onUploadStatus(String speedStr, int totalSizeOfUploadFile) {
            mSpeedOfUploadFileStr = speedStr;
            mTotalSizeOfUploadFile = totalSizeOfUploadFile;
        }

        public void setSpeedOfUploadFileStr(String speedStr) {
            mSpeedOfUploadFileStr = speedStr;
        }

        public void setTotalSizeOfUploadFile(int totalSizeOfUploadFile) {
            mTotalSizeOfUploadFile = totalSizeOfUploadFile;
        }

        /**
         * Both getters return the outer class fields, not this task's copies.
         */
        public String getSpeedOfUploadFileStr() {
            return speedOfUploadFileStr;
        }

        public int getTotalSizeOfUploadFile() {
            return totalSizeOfUploadFile;

        }
        /**
         * Speed is the byte count received since the last tick. The estimate assumes the transfer
         * takes a third of the size divided by that speed. Example: size 30000 at 1000 bytes per
         * second gives 10 s, so the fifth tick reports 50 percent.
         */
        public void run() {
            synchronized (DigitalNoteController.class) {
                // Both strings are cleared under the class lock, the same lock the chunk handlers
                // use, so chunks arriving during a tick count toward the next one.
                mSpeedOfUploadFile = mSpeedOfUploadFileStr.length() /2;
                mSpeedOfUploadFileStr="";
                speedOfUploadFileStr= "";
            }
            if (mTotalSizeOfUploadFile > 0 && mSpeedOfUploadFile > 0) {
                mPercentageOfUploadFile = (float)(mUseTime*100.0)/((float)((mTotalSizeOfUploadFile/3.0)/mSpeedOfUploadFile));
            }
            if(mTotalSizeOfUploadFile > 0) {
                // Capped at 90 so only the end marker in parsingCommand reports 100.
                if (mPercentageOfUploadFile > 90) {
                    mPercentageOfUploadFile = 90;
                }
                callback.onUploadStatusNotify(mSpeedOfUploadFile, (int)(mPercentageOfUploadFile), mTotalSizeOfUploadFile);
            } else {
                // With no known size, only the speed is reported, with -1 for both percentage and
                // size.
                callback.onUploadStatusNotify(mSpeedOfUploadFile, -1, -1);
            }
            mUseTime++;
        }

    }
}
