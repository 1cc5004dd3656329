/*
 * Stand-in for the dueeeke video player's VideoView (the player is not served by Maven Central):
 * a FrameLayout that plays a URL or file path with android.media.MediaPlayer on a TextureView,
 * with an optional controller laid over it and a full-screen mode that moves it into the
 * activity's window.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Plays through one android.media.MediaPlayer, made afresh on each start from idle or error. The
 * library's VideoView instead takes its player from a pluggable factory, so the decoder can be
 * swapped there but not here. Each state change goes to the controller first and then to the
 * listener. This stub has no buffering states and no tiny-window mode, both of which the library
 * reports.
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoView";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    private final TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mUrl;
    private int mPlayState = STATE_IDLE;
    private boolean mFullScreen;
    private View mController;
    private SimpleOnStateChangeListener mListener;

    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    public VideoView(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnStateChangeListener(SimpleOnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Lays the controller over the video; a BaseVideoController also gets this player and its
     * states.
     */
    public void setVideoController(View controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        if (controller == null) return;
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (controller instanceof BaseVideoController) {
            ((BaseVideoController) controller).setVideoView(this);
            ((BaseVideoController) controller).onPlayStateChanged(mPlayState);
            ((BaseVideoController) controller).onPlayerStateChanged(mFullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        }
    }

    /**
     * A web address or a local path; takes effect at the next start from idle.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Starts from idle (prepares, then plays), or plays on from pause or the end.
     */
    public void start() {
        if (mPlayState == STATE_IDLE || mPlayState == STATE_ERROR) {
            openVideo();
        } else if (mPlayState == STATE_PAUSED || mPlayState == STATE_PREPARED
                || mPlayState == STATE_PLAYBACK_COMPLETED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (mPlayState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Plays on after pause(); does nothing in other states.
     */
    public void resume() {
        if (mPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Stops and frees the media player; the state goes back to idle.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setKeepScreenOn(false);
        if (mPlayState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    /**
     * In milliseconds; 0 before the video is prepared.
     */
    public long getDuration() {
        return hasPreparedPlayer() ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * In milliseconds.
     */
    public long getCurrentPosition() {
        return hasPreparedPlayer() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (hasPreparedPlayer()) mMediaPlayer.seekTo((int) position);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Moves this view into the activity's window, over everything else.
     */
    public void startFullScreen() {
        // The library also hides the system bars when it enters full screen. This stub only moves
        // the view into the window, so the status and navigation bars stay as they were.
        Activity activity = findActivity(getContext());
        if (mFullScreen || activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mNormalParent = (ViewGroup) getParent();
        if (mNormalParent != null) {
            mNormalIndex = mNormalParent.indexOfChild(this);
            mNormalParams = getLayoutParams();
            mNormalParent.removeView(this);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /**
     * Puts this view back where it was before startFullScreen.
     */
    public void stopFullScreen() {
        if (!mFullScreen) return;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (mNormalParent != null) {
            mNormalParent.addView(this, Math.min(mNormalIndex, mNormalParent.getChildCount()), mNormalParams);
        }
        mNormalParent = null;
        mNormalParams = null;
        mFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void openVideo() {
        if (mUrl == null || mUrl.isEmpty()) return;
        if (mMediaPlayer != null) mMediaPlayer.release();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mMediaPlayer) return;
            setPlayState(STATE_PREPARED);
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mMediaPlayer) return;
            setKeepScreenOn(false);
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp != mMediaPlayer) return true;
            Log.e(TAG, "cannot play " + mUrl + ": " + what + "/" + extra);
            setKeepScreenOn(false);
            setPlayState(STATE_ERROR);
            return true;
        });
        try {
            if (mUrl.contains("://")) {
                player.setDataSource(getContext(), Uri.parse(mUrl));
            } else {
                player.setDataSource(mUrl);
            }
            if (mSurface != null) player.setSurface(mSurface);
            setKeepScreenOn(true);
            setPlayState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + mUrl, e);
            setKeepScreenOn(false);
            setPlayState(STATE_ERROR);
        }
    }

    private boolean hasPreparedPlayer() {
        return mMediaPlayer != null && mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING
                && mPlayState != STATE_ERROR;
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        if (mController instanceof BaseVideoController) {
            ((BaseVideoController) mController).onPlayStateChanged(playState);
        }
        if (mListener != null) mListener.onPlayStateChanged(playState);
    }

    private void setPlayerState(int playerState) {
        if (mController instanceof BaseVideoController) {
            ((BaseVideoController) mController).onPlayerStateChanged(playerState);
        }
        if (mListener != null) mListener.onPlayerStateChanged(playerState);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Hears the player's states; both methods do nothing unless overridden.
     */
    public static class SimpleOnStateChangeListener {

        /**
         * PLAYER_NORMAL or PLAYER_FULL_SCREEN.
         */
        public void onPlayerStateChanged(int playerState) {
        }

        /**
         * One of the STATE_* values.
         */
        public void onPlayStateChanged(int playState) {
        }
    }
}
