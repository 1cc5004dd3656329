/*
 * Stand-in for the robot pen SDK's adapter (cn.robotpen.pen.adapter.RobotPenAdapter), which is not
 * served by Maven. init binds the listener to the plain robot service of DeviceSide; its events are
 * then posted on the Handler given to init.
 */
package cn.robotpen.pen.adapter;

import android.content.Context;
import android.os.Handler;

import cn.robotpen.pen.DeviceSide;
import cn.robotpen.pen.IRemoteRobotService;

public class RobotPenAdapter<L extends OnPenConnectListener<T>, T> {
    private final L mListener;
    private IRemoteRobotService mService;

    /**
     * The context is not needed: the stand-in service runs in-process.
     */
    public RobotPenAdapter(Context context, L listener) {
        mListener = listener;
    }

    /**
     * Binds to the robot service. True once bound; the listener then hears onPenServiceStarted.
     */
    public boolean init(Handler handler) {
        mService = DeviceSide.bind(mListener, handler);
        return mService != null;
    }

    /**
     * Null until init has bound the service, and again after the service dropped the binding
     * (DeviceSide.clear).
     */
    public IRemoteRobotService getRobotServiceBinder() {
        return mService != null && DeviceSide.isBound(mListener) ? mService : null;
    }
}
