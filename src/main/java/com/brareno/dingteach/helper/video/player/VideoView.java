/*
 * Plays a url with a MediaPlayer onto the Surface of a child TextureView and keeps one play state
 * (STATE_*) and one player state (PLAYER_*), which setPlayState and setPlayerState report on each
 * change to the controller and the listener. start, pause, resume and togglePlay pick their step
 * by the current play state. The MediaPlayer callbacks set in openPlayer then move that state on
 * asynchronously. The Surface comes and goes with the texture and is handed to whichever player
 * exists at that moment, so start may run before or after the view is shown. The orientation
 * listener is created and dropped from setPlayState and the attach callbacks, and it calls
 * startFullScreen and stopFullScreen, which move this view between its own parent and the
 * activity's decor view.
 */
package com.brareno.dingteach.helper.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brareno.dingteach.helper.video.SeamlessVideoController;
import com.brareno.dingteach.helper.video.listener.OnVideoViewStateChangeListener;
import com.brareno.util.$;

/**
 * Plays one url with a MediaPlayer onto a TextureView, with a SeamlessVideoController drawn on
 * top. The view can be moved between parents while it plays; it can also go full screen, which
 * puts it over the whole activity in landscape.
 */
public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";

    /**
     * Play states, set only through setPlayState; STATE_BUFFERING and STATE_BUFFERED are entered
     * only from the info callback while isPlaying() holds, and both still count as playing.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /**
     * Player states, changed only by startFullScreen and stopFullScreen through setPlayerState.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * setScreenScale value that fills the view, ignoring the video's aspect ratio. Any other value
     * fits the whole video into the view.
     */
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;

    private final TextureView mTextureView;
    /**
     * Non-null from openPlayer until release; release clears the field before freeing the player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the current SurfaceTexture; null while the TextureView has none, in which case the
     * player gets its surface later from onSurfaceTextureAvailable.
     */
    private Surface mSurface;
    private String mUrl;
    private SeamlessVideoController mController;
    private OnVideoViewStateChangeListener mListener;

    private int mPlayState = STATE_IDLE;
    private int mPlayerState = PLAYER_NORMAL;
    private int mScreenScale;
    /**
     * Size reported by the player, 0 until known; while either is 0, onLayout lets the texture
     * fill the whole view.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    // Start once prepared; cleared by a pause while preparing
    private boolean mStartWhenPrepared;
    // Set by pause() when it stopped playback, so resume() starts it again
    private boolean mResumeWhenResumed;

    private boolean mAutoRotate;
    /**
     * Exists only while updateOrientationListener decides it should; null otherwise.
     */
    private OrientationEventListener mOrientationListener;

    // Where the view was before it went full screen
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;
    private int mNormalOrientation;
    private int mNormalSystemUi;

    public VideoView(Context context) {
        super(context);
        // Added first so that a controller added later is drawn above the video; the black
        // background shows in the bars left when onLayout fits the video.
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        setBackgroundColor(0xFF000000);
    }

    /**
     * Replaces the controller drawn over the video; null leaves none.
     */
    public void setVideoController(SeamlessVideoController controller) {
        // The old controller is taken out and unhooked so it no longer drives this view.
        if (mController != null) {
            removeView(mController);
            mController.setMediaPlayer(null);
        }
        mController = controller;
        if (controller != null) {
            // A view can have only one parent and addView throws if it already has one, so the
            // controller is detached first.
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            // The new controller starts with the current states, since it only learns of later
            // ones through setPlayerState and setPlayState.
            controller.setPlayerState(mPlayerState);
            controller.setPlayState(mPlayState);
        }
    }

    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mListener = listener;
    }

    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
        requestLayout();
    }

    /**
     * When on, turning the device to landscape while playing goes full screen and turning it back
     * leaves full screen.
     */
    public void setAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
        updateOrientationListener();
    }

    /**
     * The url (http or a local path) the next start() plays.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Starts playback: prepares the url when idle, continues when paused or prepared, and starts
     * over when finished.
     */
    public void start() {
        // STATE_PLAYING and STATE_BUFFERING fall to default and change nothing.
        switch (mPlayState) {
            case STATE_IDLE:
            case STATE_ERROR:
                // openPlayer does nothing when no url is set, leaving the state as it is.
                openPlayer();
                break;
            case STATE_PREPARING:
                // Prepare is already running; the prepared callback starts playback.
                mStartWhenPrepared = true;
                break;
            case STATE_PLAYBACK_COMPLETED:
                // From the end, playback is rewound to 0 and then started by the cases below.
                mMediaPlayer.seekTo(0);
                // fall through
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_BUFFERED:
                mMediaPlayer.start();
                setPlayState(STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    /**
     * Pauses playback; resume() continues it.
     */
    public void pause() {
        // While preparing there is nothing to pause, so whether the prepared callback would have
        // started moves into mResumeWhenResumed; resume() then calls start(), which in
        // STATE_PREPARING sets the flag back and in STATE_PREPARED starts at once.
        if (mPlayState == STATE_PREPARING) {
            mResumeWhenResumed = mStartWhenPrepared;
            mStartWhenPrepared = false;
        } else if (isPlaying()) {
            mMediaPlayer.pause();
            mResumeWhenResumed = true;
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Continues what pause() stopped.
     */
    public void resume() {
        if (!mResumeWhenResumed) {
            return;
        }
        // Cleared first so a second resume() without a pause in between does nothing.
        mResumeWhenResumed = false;
        start();
    }

    /**
     * Pauses when playing, otherwise starts. Unlike pause(), a pause from here is not undone by
     * resume().
     */
    public void togglePlay() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            mResumeWhenResumed = false;
            setPlayState(STATE_PAUSED);
        } else {
            start();
        }
    }

    /**
     * Stops playback and frees the player; the url is kept. Full screen is left first.
     */
    public void release() {
        // Full screen is left first, while the saved parent, orientation and system UI flags are
        // still there for stopFullScreen.
        if (mPlayerState == PLAYER_FULL_SCREEN) {
            stopFullScreen();
        }
        // Flags and video size are reset even when no player exists, so a later openPlayer starts
        // fresh.
        mStartWhenPrepared = false;
        mResumeWhenResumed = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (mMediaPlayer != null) {
            // The field is cleared and the callbacks removed before release, so no callback of the
            // old player can change this view's state afterwards.
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.release();
            // STATE_IDLE is set only when a player was released; otherwise the state stays as it
            // was.
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING || mPlayState == STATE_BUFFERING
                || mPlayState == STATE_BUFFERED;
    }

    public boolean isFullScreen() {
        return mPlayerState == PLAYER_FULL_SCREEN;
    }

    /**
     * @return the length in milliseconds, or 0 before the url is prepared
     */
    public long getDuration() {
        return hasPreparedPlayer() ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * @return the position in milliseconds, or 0 before the url is prepared
     */
    public long getCurrentPosition() {
        return hasPreparedPlayer() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (hasPreparedPlayer()) {
            // Milliseconds are cast to int, the type MediaPlayer.seekTo takes.
            mMediaPlayer.seekTo((int) position);
        }
    }

    /**
     * True once prepare has finished and no error came; until then duration and position return 0
     * and seeks are dropped.
     */
    private boolean hasPreparedPlayer() {
        return mMediaPlayer != null && mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING
                && mPlayState != STATE_ERROR;
    }

    private void openPlayer() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Any previous player is freed first. release() also clears mStartWhenPrepared, so the
        // flag is set again only below. If the view is full screen, release() leaves it.
        release();
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Runs when prepare completes: reports STATE_PREPARED, then starts unless a pause during
        // preparing cleared mStartWhenPrepared.
        player.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        player.setOnErrorListener((mp, what, extra) -> {
            $.error(TAG, "play error " + what + "/" + extra + ": " + mUrl);
            setPlayState(STATE_ERROR);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            // Buffering events become states only while playing, so they cannot overwrite paused
            // or completed.
            if (!isPlaying()) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
            }
            return false;
        });
        // The new size reaches onLayout through requestLayout.
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        });
        mMediaPlayer = player;
        // openPlayer is reached only from start(), so the new player starts once prepared unless
        // it is paused first.
        mStartWhenPrepared = true;
        try {
            player.setDataSource(mUrl);
            // The surface may not exist yet; onSurfaceTextureAvailable sets it on the player
            // later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
            // Set after prepareAsync so that a throwing setDataSource goes straight to STATE_ERROR
            // instead.
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            $.error(TAG, "play error " + e + ": " + mUrl);
            setPlayState(STATE_ERROR);
        }
    }

    /**
     * Controller first, then listener; the orientation listener is checked last because whether it
     * runs depends on isPlaying().
     */
    private void setPlayState(int state) {
        mPlayState = state;
        if (mController != null) {
            mController.setPlayState(state);
        }
        if (mListener != null) {
            mListener.onPlayStateChanged(state);
        }
        updateOrientationListener();
    }

    private void setPlayerState(int state) {
        mPlayerState = state;
        if (mController != null) {
            mController.setPlayerState(state);
        }
        if (mListener != null) {
            mListener.onPlayerStateChanged(state);
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Each new texture gets a new Surface, handed to the current player if there
                    // is one; a player created later takes it in openPlayer.
                    mSurface = new Surface(surface);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                /**
                 * The texture goes away whenever the view leaves a window, e.g. while it moves to
                 * another parent; the next one is set when it becomes available.
                 */
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(null);
                    }
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    /**
     * The video is fitted into the view keeping its aspect ratio, unless the scale is
     * SCREEN_SCALE_MATCH_PARENT.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        // Until the video size is known, or when the view has no size, the texture simply fills
        // the view.
        if (mScreenScale == SCREEN_SCALE_MATCH_PARENT || mVideoWidth <= 0 || mVideoHeight <= 0
                || width <= 0 || height <= 0) {
            mTextureView.layout(0, 0, width, height);
            return;
        }
        // The smaller ratio keeps the whole video inside: a 1920x1080 video in a 1080x800 view
        // gives min(0.5625, 0.74) = 0.5625, so 1080x608 placed at left 0 and top 96.
        float scale = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
        int w = Math.round(mVideoWidth * scale);
        int h = Math.round(mVideoHeight * scale);
        int l = (width - w) / 2;
        int t = (height - h) / 2;
        mTextureView.layout(l, t, l + w, t + h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching and detaching change isAttachedToWindow(), so the orientation listener is
        // checked again.
        updateOrientationListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateOrientationListener();
    }

    /**
     * The sensor is watched only while auto-rotate is on, the view is shown and it plays (or is
     * full screen).
     */
    private void updateOrientationListener() {
        boolean enable = mAutoRotate && isAttachedToWindow() && (isPlaying() || isFullScreen());
        if (enable && mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // Landscape is 60 to 120 or 240 to 300 degrees and portrait is within 30 of 0;
                    // angles in the gaps change nothing, so small shakes near the edges do not
                    // flip modes.
                    boolean landscape = (orientation > 60 && orientation < 120)
                            || (orientation > 240 && orientation < 300);
                    boolean portrait = orientation < 30 || orientation > 330;
                    // Turning sideways enters full screen only during playback, but turning
                    // upright leaves it in any state.
                    if (landscape && !isFullScreen() && isPlaying()) {
                        startFullScreen();
                    } else if (portrait && isFullScreen()) {
                        stopFullScreen();
                    }
                }
            };
            mOrientationListener.enable();
        } else if (!enable && mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    private Activity findActivity() {
        // While full screen the parent is the decor view, so the saved normal parent's context is
        // used instead; the context chain is then unwrapped until an Activity is found.
        View view = mNormalParent != null ? mNormalParent : (View) getParent();
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Moves the view over the whole activity, in landscape without system bars.
     */
    public void startFullScreen() {
        // A ViewGroup parent is needed so there is somewhere to return to.
        if (isFullScreen() || !(getParent() instanceof ViewGroup)) {
            return;
        }
        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Parent, index and layout params are saved before removeView, after which the index can
        // no longer be read.
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalOrientation = activity.getRequestedOrientation();
        mNormalSystemUi = decor.getSystemUiVisibility();
        // The move leaves the MediaPlayer untouched, so playback goes on across it.
        mNormalParent.removeView(this);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Sensor landscape lets either sideways direction be used.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /**
     * Puts the view back where it was before startFullScreen.
     */
    public void stopFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        Activity activity = findActivity();
        ViewGroup parent = (ViewGroup) getParent();
        // The view is taken out of the decor view only if it is still in a parent.
        if (parent != null) {
            parent.removeView(this);
        }
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(mNormalSystemUi);
            activity.setRequestedOrientation(mNormalOrientation);
        }
        if (mNormalParent != null) {
            // The saved index is clamped to the current child count: a saved 3 with only 2
            // children now adds at 2, the end, instead of throwing.
            int index = Math.min(mNormalIndex, mNormalParent.getChildCount());
            mNormalParent.addView(this, index, mNormalParams);
        }
        // Cleared so findActivity goes back to the real parent.
        mNormalParent = null;
        mNormalParams = null;
        // Reported only once the view is back in place.
        setPlayerState(PLAYER_NORMAL);
    }
}
