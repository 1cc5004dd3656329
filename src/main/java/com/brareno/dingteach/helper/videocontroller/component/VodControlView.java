/*
 * Bottom bar over the video whose play button and seek bar act on the attached player. While the
 * player plays, a self-rescheduling runnable redraws the times and the progress every half second.
 * onPlayStateChanged cancels that runnable first, then restarts it, draws once or resets
 * everything according to the new state. Progress is kept on a 0 to PROGRESS_MAX scale shared by
 * the seek bar and the optional outside bar, and mTracking keeps timer updates from moving the
 * seek bar's thumb while the user drags it.
 */
package com.brareno.dingteach.helper.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brareno.dingteach.helper.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/**
 * Bottom bar of a playing video: a play/pause button, the time played, a seek bar and the length.
 * While the player plays, it also moves the outside progress bar given by setProgressBar (e.g.
 * the one of an audio row).
 */
public class VodControlView extends LinearLayout implements ControlComponent {

    /**
     * Milliseconds between redraws while playing.
     */
    private static final long UPDATE_INTERVAL = 500;
    /**
     * Both bars run from 0 to this, so progress has a thousand steps whatever the video's length.
     */
    private static final int PROGRESS_MAX = 1000;

    private final ImageView mPlayButton;
    private final TextView mCurrentTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;

    @Nullable
    private VideoView mPlayer;
    @Nullable
    private ProgressBar mProgressBar;
    /**
     * True between the start and the end of a drag on the seek bar.
     */
    private boolean mTracking;

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules itself only while the player plays; a state change also cancels it.
            if (mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public VodControlView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // 8 dp converted to pixels for the current screen.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(v -> {
            if (mPlayer == null) {
                return;
            }
            // The icon is not set here; onPlayStateChanged sets it when the resulting state
            // arrives.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
        });
        addView(mPlayButton);

        mCurrentTime = newTimeView(context);
        addView(mCurrentTime);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(PROGRESS_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    // While dragging, shows the time under the thumb: a 200000 ms video at
                    // progress 250 gives 50000 ms, shown as 00:50; the player is not moved yet.
                    mCurrentTime.setText(formatTime(mPlayer.getDuration() * progress / PROGRESS_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mPlayer != null) {
                    // The seek happens only on release, at the same share of the length.
                    mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / PROGRESS_MAX);
                    updateProgress();
                }
            }
        });
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTotalTime = newTimeView(context);
        addView(mTotalTime);
    }

    /**
     * An outside bar that follows the playback too, or null for none.
     */
    public void setProgressBar(@Nullable ProgressBar progressBar) {
        mProgressBar = progressBar;
        if (progressBar != null) {
            // Given the seek bar's scale so both bars take the same values.
            progressBar.setMax(PROGRESS_MAX);
        }
    }

    @Nullable
    public ProgressBar getProgressBar() {
        return mProgressBar;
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
        // Cancelled first so at most one update chain runs after any state change.
        removeCallbacks(mUpdateProgress);
        // Only STATE_PLAYING shows the pause icon; buffering and every other state show play.
        mPlayButton.setImageResource(playState == VideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        switch (playState) {
            case VideoView.STATE_PLAYING:
                post(mUpdateProgress);
                break;
            case VideoView.STATE_PAUSED:
                updateProgress();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Both bars are set full without asking the player.
                setProgress(PROGRESS_MAX);
                break;
            case VideoView.STATE_IDLE:
                // Idle clears both times and both bars.
                mCurrentTime.setText(formatTime(0));
                mTotalTime.setText(formatTime(0));
                mSeekBar.setProgress(0);
                if (mProgressBar != null) mProgressBar.setProgress(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update chain so it does not keep running after the view leaves the window.
        removeCallbacks(mUpdateProgress);
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        long duration = mPlayer.getDuration();
        long position = mPlayer.getCurrentPosition();
        mCurrentTime.setText(formatTime(position));
        mTotalTime.setText(formatTime(duration));
        // Multiplied before dividing to keep integer precision: 30000 ms of 120000 gives 250; a
        // length of 0 gives 0 instead of dividing by zero.
        setProgress(duration > 0 ? (int) (position * PROGRESS_MAX / duration) : 0);
    }

    private void setProgress(int progress) {
        // The outside bar always follows; the seek bar is left alone during a drag so the thumb
        // stays under the finger.
        if (!mTracking) {
            mSeekBar.setProgress(progress);
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    private static TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setText(formatTime(0));
        return view;
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 125000 gives "02:05".
     */
    private static String formatTime(long millis) {
        // Minutes do not roll over into hours: 3725000 ms gives 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
