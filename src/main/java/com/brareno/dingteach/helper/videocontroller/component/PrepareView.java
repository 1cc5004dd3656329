package com.brareno.dingteach.helper.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brareno.dingteach.helper.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The face of a video before it plays (e.g. a cover and a play mark, given as children in XML).
 * Added to a controller as a private component, it gives way to the video while the player is
 * busy and shows again when the player is back to idle.
 */
public class PrepareView extends FrameLayout implements ControlComponent {

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attach(VideoView player) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
    }
}
