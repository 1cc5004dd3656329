/*
 * Stand-in for the robot pen SDK's remote service interface (cn.robotpen.pen.IRemoteRobotService),
 * which is not served by Maven. Only the calls the app makes are declared. The one implementation
 * is the plain device side in DeviceSide.
 */
package cn.robotpen.pen;

import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotService {

    /**
     * The pen linked to the service, or null when none is.
     */
    RobotDevice getConnectedDevice() throws RemoteException;

    /**
     * Drops the link to the connected pen. The listener hears onDisconnected.
     */
    void disconnectDevice() throws RemoteException;

    /**
     * Links the robot pen with this MAC. True when the pen is in range and now linked (the listener
     * then hears onConnected); false otherwise (the listener then hears onConnectFailed).
     */
    boolean connectDevice(String address) throws RemoteException;
}
