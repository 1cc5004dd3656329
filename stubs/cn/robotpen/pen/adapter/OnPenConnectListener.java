/*
 * Stand-in for the robot pen SDK's listener (cn.robotpen.pen.adapter.OnPenConnectListener), which
 * is not served by Maven. Declares the events the app's listener overrides; the device side
 * (DeviceSide) sends the service, connect, battery and dot events. T is the SDK's type argument,
 * which none of these events use.
 */
package cn.robotpen.pen.adapter;

public interface OnPenConnectListener<T> {

    void onPenServiceStarted();

    void onConnected(int deviceType);

    void onConnectFailed(int reason);

    void onConnectFailedAdr(int reason, String address);

    void onStartSyncNoteWithPassWord(int status);

    void onSetSyncPwdCallback(int status);

    void onCleanDataCallback(int status);

    void onReportPageNumberAndOther(int page, int other);

    void onReportPageNumberOnly(int page);

    void onRemainBattery(int battery);

    void onMemoryFillLevel(int level);

    /**
     * One point of the pen tip. state 17 means the tip is down; any other value means up.
     */
    void onReceiveDot(long timestamp, int x, int y, int pressure, int state);

    void onOfflineSyncStart(String head);

    void onOfflienSyncProgress(String key, int total, int progress);

    void onOffLineNoteSyncFinished(String json, byte[] data);

    void onLargeOffLineNoteSyncFinished(String json, String path);

    void onOfflineDataReceived(byte[] data, boolean finished);

    void onStartUploadDataCallback(int status);

    void onCloseUploadDataCallBack(int status);

    void onDisconnected();
}
