/*
 * Builds every child view in code in the constructor; the order of addView sets the layering, so
 * the cover lies under the buttons, spinner, error text and bottom bar. The VideoView drives it
 * through setMediaPlayer, setPlayState and setPlayerState. updateViews derives every visibility
 * from mPlayState and the flags, which is why each setter ends by calling it. While playback runs,
 * mProgressUpdater reposts itself to move the seek bar and the times. Any pending run is removed
 * on each state change, when the player is taken off and on detach.
 */
package com.brareno.dingteach.helper.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.helper.video.player.VideoView;
import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * The controls drawn over a VideoView: a cover image (thumb), a play button in the middle, a
 * loading spinner, and a bottom bar with play/pause, position, seek bar, length and, when
 * click-full is on, a full-screen button. Tapping the video shows or hides the bottom bar.
 */
public class SeamlessVideoController extends FrameLayout {

    /**
     * Delay between two reads of position and duration while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final ImageView mThumb;
    private final ImageView mStartButton;
    private final ProgressBar mLoading;
    private final TextView mError;
    private final LinearLayout mBottomContainer;
    private final ImageView mPlayButton;
    private final TextView mCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mTotalTime;
    private final ImageView mFullScreenButton;

    private VideoView mVideoView;
    /**
     * Starting at STATE_IDLE means that before any state arrives the cover shows and the start
     * button shows, since idle counts as neither started nor loading.
     */
    private int mPlayState = VideoView.STATE_IDLE;
    private boolean mShowBottomContainer = true;
    private boolean mShowThumb;
    private boolean mClickFull;
    /**
     * Toggled by taps on the video; the bar shows only when this is false and mShowBottomContainer
     * is true.
     */
    private boolean mBottomHidden;
    /**
     * True while the user holds the seek bar, so the updater does not pull the thumb back under
     * the finger.
     */
    private boolean mDragging;

    public SeamlessVideoController(Context context) {
        super(context);
        // Converts dp to pixels, e.g. at density 3.0 the 56 dp start button becomes 168 px.
        final float density = context.getResources().getDisplayMetrics().density;

        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> {
            if (mVideoView != null) {
                mVideoView.togglePlay();
            }
        });
        int startSize = (int) (56 * density);
        addView(mStartButton, new LayoutParams(startSize, startSize, Gravity.CENTER));

        mLoading = new ProgressBar(context);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mError = new TextView(context);
        mError.setText(R.string.video_play_error);
        mError.setTextColor(Color.WHITE);
        // Tapping the error text retries by calling start again.
        mError.setOnClickListener(v -> {
            if (mVideoView != null) {
                mVideoView.start();
            }
        });
        addView(mError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black (alpha 0x80) behind the bottom bar.
        mBottomContainer.setBackgroundColor(0x80000000);
        int padding = (int) (8 * density);
        mBottomContainer.setPadding(padding, 0, padding, 0);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density), Gravity.BOTTOM));

        int iconSize = (int) (32 * density);
        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(v -> {
            if (mVideoView != null) {
                mVideoView.togglePlay();
            }
        });
        mBottomContainer.addView(mPlayButton, new LinearLayout.LayoutParams(iconSize, iconSize));

        mCurrentTime = createTimeView(context);
        mBottomContainer.addView(mCurrentTime);

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags need this; the updater writes the time text itself when it sets the
                // progress.
                if (fromUser) {
                    mCurrentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is issued once, on release, and clearing the flag lets the updater
                // drive the bar again.
                mDragging = false;
                if (mVideoView != null) {
                    mVideoView.seekTo(seekBar.getProgress());
                }
            }
        });
        // Width 0 with weight 1 gives the seek bar all the width the fixed items leave.
        mBottomContainer.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTotalTime = createTimeView(context);
        mBottomContainer.addView(mTotalTime);

        mFullScreenButton = new ImageView(context);
        mFullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullScreenButton.setOnClickListener(v -> {
            if (mVideoView == null) {
                return;
            }
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            } else {
                mVideoView.startFullScreen();
            }
        });
        mBottomContainer.addView(mFullScreenButton, new LinearLayout.LayoutParams(iconSize, iconSize));

        // Taps that land on a child with its own click listener are handled by that child, not
        // here.
        setOnClickListener(v -> {
            mBottomHidden = !mBottomHidden;
            updateViews();
        });
        updateViews();
    }

    private static TextView createTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setText(formatTime(0));
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /**
     * mm:ss, minutes not wrapping at 60.
     */
    private static String formatTime(long millis) {
        // Integer division drops the sub-second part, e.g. 3,725,400 ms gives 3725 s, shown as
        // "62:05".
        long seconds = millis / 1000;
        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public ImageView getThumb() {
        return mThumb;
    }

    /**
     * Shows the full-screen button in the bottom bar.
     */
    public void setClickFull(boolean clickFull) {
        mClickFull = clickFull;
        updateViews();
    }

    public void setShowBottomContainer(boolean show) {
        mShowBottomContainer = show;
        updateViews();
    }

    /**
     * Keeps the cover image shown while playing, e.g. over an audio. Without it the cover shows
     * only until playback starts.
     */
    public void setShowThumb(boolean show) {
        mShowThumb = show;
        updateViews();
    }

    public void displayThumbImage(Context context, String url) {
        Glide.with(context).load(url).into(mThumb);
    }

    public void displayThumbImage(Context context, int resId) {
        Glide.with(context).load(resId).into(mThumb);
    }

    /**
     * Called by the VideoView this controller is set on; null when it is taken off.
     */
    public void setMediaPlayer(VideoView videoView) {
        mVideoView = videoView;
        if (videoView == null) {
            // Without a player the updater would have nothing to read, so its pending run is
            // dropped.
            removeCallbacks(mProgressUpdater);
        }
    }

    /**
     * Called by the VideoView with its VideoView.STATE_* value.
     */
    public void setPlayState(int playState) {
        mPlayState = playState;
        // Removing first keeps at most one update chain; otherwise each state change during
        // playback would start another.
        removeCallbacks(mProgressUpdater);
        if (mVideoView != null && mVideoView.isPlaying()) {
            post(mProgressUpdater);
        } else if (playState == VideoView.STATE_IDLE) {
            // Back at idle, the bar and position return to zero.
            mSeekBar.setProgress(0);
            mCurrentTime.setText(formatTime(0));
        }
        updateViews();
    }

    /**
     * Called by the VideoView with PLAYER_NORMAL or PLAYER_FULL_SCREEN.
     */
    public void setPlayerState(int playerState) {
        mFullScreenButton.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    private void updateViews() {
        // Buffering counts both as playing and as loading, so the spinner shows together with the
        // pause icon.
        final boolean playing = mPlayState == VideoView.STATE_PLAYING
                || mPlayState == VideoView.STATE_BUFFERING || mPlayState == VideoView.STATE_BUFFERED;
        final boolean loading = mPlayState == VideoView.STATE_PREPARING || mPlayState == VideoView.STATE_BUFFERING;
        final boolean started = playing || mPlayState == VideoView.STATE_PAUSED;
        // E.g. STATE_PAUSED counts as started, so the cover hides unless mShowThumb is set.
        mThumb.setVisibility(mShowThumb || !started ? VISIBLE : GONE);
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mError.setVisibility(mPlayState == VideoView.STATE_ERROR ? VISIBLE : GONE);
        // Hidden on error so the retry text is alone in the centre.
        mStartButton.setVisibility(mShowBottomContainer && !playing && !loading
                && mPlayState != VideoView.STATE_ERROR ? VISIBLE : GONE);
        mBottomContainer.setVisibility(mShowBottomContainer && !mBottomHidden ? VISIBLE : GONE);
        mFullScreenButton.setVisibility(mClickFull ? VISIBLE : GONE);
        int icon = playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
        mPlayButton.setImageResource(icon);
    }

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mVideoView == null) {
                return;
            }
            long duration = mVideoView.getDuration();
            long position = mVideoView.getCurrentPosition();
            // The total time is written even while dragging; only the bar and the position wait
            // for the release.
            if (!mDragging) {
                mSeekBar.setMax((int) duration);
                mSeekBar.setProgress((int) position);
                mCurrentTime.setText(formatTime(position));
            }
            mTotalTime.setText(formatTime(duration));
            // The chain ends by itself once playback stops, after one last update.
            if (mVideoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates while the view is off the window.
        removeCallbacks(mProgressUpdater);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the chain that detach cancelled, if the player is still playing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            post(mProgressUpdater);
        }
    }
}
