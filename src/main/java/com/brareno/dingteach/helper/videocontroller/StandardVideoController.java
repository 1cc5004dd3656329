package com.brareno.dingteach.helper.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;

/**
 * Controller laid over a VideoView that passes the play state to its components. A component is
 * shown inside the controller, unless it is added as private: then it stays where it is (e.g. in
 * a list row) and only follows the state, until the player goes back to idle, when it is dropped.
 * With orientation enabled, turning the device sideways while a video plays shows it in full
 * screen, and turning it upright again ends full screen.
 */
public class StandardVideoController extends BaseVideoController {

    private final ArrayList<ControlComponent> mComponents = new ArrayList<>();
    private final ArrayList<ControlComponent> mPrivateComponents = new ArrayList<>();
    private final OrientationEventListener mOrientationListener;

    private boolean mEnableOrientation;
    private int mPlayState = VideoView.STATE_IDLE;

    public StandardVideoController(Context context) {
        super(context);
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                StandardVideoController.this.onOrientationChanged(orientation);
            }
        };
    }

    public void addControlComponent(ControlComponent component) {
        addControlComponent(component, false);
    }

    /**
     * Adds the component unless it is there already; it is told the current state at once.
     */
    public void addControlComponent(ControlComponent component, boolean isPrivate) {
        if (component == null || mComponents.contains(component)) {
            return;
        }
        mComponents.add(component);
        if (isPrivate) {
            mPrivateComponents.add(component);
        } else {
            View view = component.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        component.attach(mVideoView);
        component.onPlayStateChanged(mPlayState);
    }

    public void removeControlComponent(ControlComponent component) {
        if (!mComponents.remove(component)) {
            return;
        }
        if (!mPrivateComponents.remove(component)) {
            removeView(component.getView());
        }
        component.attach(null);
    }

    /**
     * Whether turning the device starts and ends full screen.
     */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
        if (!enableOrientation) {
            mOrientationListener.disable();
        } else if (isAttachedToWindow()) {
            mOrientationListener.enable();
        }
    }

    @Override
    public void setVideoView(VideoView videoView) {
        super.setVideoView(videoView);
        for (ControlComponent component : mComponents) {
            component.attach(videoView);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        for (ControlComponent component : new ArrayList<>(mComponents)) {
            component.onPlayStateChanged(playState);
        }
        if (playState == VideoView.STATE_IDLE) {
            // Private components belong to the playback that has just ended.
            for (ControlComponent component : new ArrayList<>(mPrivateComponents)) {
                removeControlComponent(component);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationListener.disable();
    }

    /**
     * Orientation in degrees, 0 upright, 90 and 270 sideways; ORIENTATION_UNKNOWN when flat.
     */
    private void onOrientationChanged(int orientation) {
        Activity activity = findActivity(getContext());
        if (mVideoView == null || activity == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (orientation >= 340 || orientation <= 20) {
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation >= 70 && orientation <= 110 || orientation >= 250 && orientation <= 290) {
            if (!mVideoView.isPlaying() && !mVideoView.isFullScreen()) {
                return;
            }
            // Turned clockwise (near 90) the top of the screen is on the right.
            activity.setRequestedOrientation(orientation <= 110
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (!mVideoView.isFullScreen()) {
                mVideoView.startFullScreen();
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
