/*
 * Connects a Player to a set of playback views. The constructor binds the views, registers this
 * object as the player's progress, caching and state listener, and hands the player's renderer to
 * an OpenGL ES 2 surface. Player events update the progress bar, the time labels, the loading
 * indicator and the play/pause control. Seek-bar releases and control clicks call back into the
 * player. The player is held only weakly, so each action first checks that it still exists. The
 * owner forwards onResume and onPause to the surface and calls destroy to unregister the
 * listeners.
 */
package com.brareno.dingteach.helper;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.media.player.Player;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PlayerHelper implements SeekBar.OnSeekBarChangeListener, Player.OnProgressChangeListener,
        Player.OnCachingListener, Player.OnStateChangeListener {
    @BindView(R.id.player_surface)
    GLSurfaceView mSurfaceView;
    @BindView(R.id.player_indicator)
    View mIndicator;
    @BindView(R.id.player_control)
    View mControl;
    @BindView(R.id.player_duration)
    TextView mDuration;
    @BindView(R.id.player_progress)
    TextView mProgress;
    @BindView(R.id.player_progress_bar)
    SeekBar mProgressBar;
    private final WeakReference<Player> mPlayerWeakRef;
    private int mProgressValue;
    private OnFullscreen mFullscreen;

    /**
     * The view fields are null until ButterKnife.bind runs, so binding must come first.
     * GLSurfaceView requires the client version to be set before setRenderer.
     */
    public PlayerHelper(View view, Player player, PlayerHelper.OnFullscreen fullscreen) {
        ButterKnife.bind(this, view);
        mProgressBar.setOnSeekBarChangeListener(this);
        mPlayerWeakRef = new WeakReference<>(player);
        mIndicator.setVisibility(View.GONE);
        player.addProgressChangeListener(this);
        player.addCachingListener(this);
        player.addStateChangeListener(this);
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(player.getRenderer());
        updateState();
        mFullscreen = fullscreen;
    }

    private void updateState() {
        Player player = mPlayerWeakRef.get();
        if (player != null) {
            mIndicator.setVisibility(player.isCaching() ? View.VISIBLE : View.GONE);
            mDuration.setText(getDurationString(player.getDuration()));
            // The bar's range and position use the player's duration and progress values cast to
            // int.
            mProgressBar.setMax((int) player.getDuration());
            mProgressBar.setProgress((int) player.getProgress());
            mProgress.setText(getDurationString(player.getProgress()));
            // The control is selected while the player is paused, so its selected state is also
            // the play/pause state that onControl reads.
            mControl.setSelected(!player.isPlaying());
        }
    }

    /**
     * Truncates to whole seconds and formats the result as minutes and seconds, for example 125900
     * ms gives 125 s and then 02:05. Minutes are not wrapped into hours, so 3725000 ms shows
     * 62:05.
     */
    protected String getDurationString(long durationMs) {
        int duration = (int) (durationMs / 1000);
        int m = duration / 60;
        int s = duration % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    @OnClick(R.id.player_fullscreen)
    void onFullscreen() {
        if (mFullscreen != null) {
            mFullscreen.onFullscreen();
        }
    }

    @OnClick(R.id.player_control)
    void onControl(View view) {
        Player player = mPlayerWeakRef.get();
        if (player != null) {
            // Unselected means playing, so a click pauses; selected means paused, so a click
            // plays. The control's look changes only when the player reports the state change to
            // onStateChange.
            if (!view.isSelected()) {
                player.pause();
            } else {
                player.play();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are stored, so progress set from onProgressChange never replaces the
        // seek target.
        if (fromUser) {
            mProgressValue = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks by calling play with the last dragged position. When the player is paused, it plays
     * and then pauses at once, so the position moves without playback resuming.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Player player = mPlayerWeakRef.get();
        if (player != null) {
            if (player.isPlaying()) {
                player.play(mProgressValue);
            } else {
                player.play(mProgressValue);
                player.pause();
            }
        }
    }

    @Override
    public void onProgressChange(Player player) {
        // Only the progress and its label are updated here. Duration and control state are
        // refreshed through onStateChange.
        mProgressBar.setProgress((int) player.getProgress());
        mProgress.setText(getDurationString(player.getProgress()));
    }

    @Override
    public void onCaching(Player player, boolean caching) {
        mIndicator.setVisibility(caching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateChange(Player player) {
        updateState();
    }

    /**
     * Listeners are removed only if the player is still reachable. The views stay bound.
     */
    public void destroy() {
        Player player = mPlayerWeakRef.get();
        if (player != null) {
            player.removeCachingListener(this);
            player.removeProgressChangeListener(this);
            player.removeStateChangeListener(this);
        }
    }

    public void onResume() {
        mSurfaceView.onResume();
    }

    public void onPause() {
        mSurfaceView.onPause();
    }

    public interface OnFullscreen {
        void onFullscreen();
    }
}
