/*
 * Overlay shown over the video only while the player reports STATE_PLAYBACK_COMPLETED and hidden
 * in every other state; a tap hides it and calls start() on the attached player.
 */
package com.brareno.dingteach.helper.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.helper.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Covers the video when it has played to the end; a tap plays it again.
 */
public class CompleteView extends FrameLayout implements ControlComponent {

    private VideoView mPlayer;

    public CompleteView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Partly transparent black, so the last frame stays visible under the message.
        setBackgroundColor(0x99000000);
        TextView message = new TextView(context);
        message.setText(R.string.videocontroller_replay);
        message.setTextColor(Color.WHITE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until the controller passes a state.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Taps before attach, or after attach(null), do nothing.
            if (mPlayer != null) {
                setVisibility(GONE);
                mPlayer.start();
            }
        });
    }

    @Override
    public void attach(VideoView player) {
        mPlayer = player;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any state but completed hides it, including whatever state follows the replay.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
