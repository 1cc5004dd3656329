/*
 * Plays a chain of media fragments by driving a Downloader thread and two TrackController
 * instances, one for audio and one for video. The public controls change mStatus under mStatusLock
 * and pass the chosen sub-chain to the downloader and both tracks. The tracks report back through
 * the package-private notify methods, which update the caching and decoding sets and progress and
 * then post listener callbacks to the main looper. Frames target a detached SurfaceTexture that
 * renderers from getRenderer attach to. Renderers and listeners are held weakly and cleared
 * entries are pruned while iterating. Nothing restarts the threads after release.
 */
package com.brareno.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brareno.util.$;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 播放器，负责视频与音频播放
 */
public final class Player {
	// 当前播放链
	private Chain.Info mCurrentChainInfo;
	// 播放器就绪时时间戳
	private long mPlayerStartTime;
	// 播放时长
	private long mDuration;
	// 播放进度
	private long mProgress;
	// 视频宽度
	private int mVideoWidth;
	// 视频高度
	private int mVideoHeight;
	protected boolean mIsMute = false;
	protected AudioManager mAudioManager;

	// 播放Tag,内部使用
	private final String mTag;
	// 设置了缓存目录,内部使用
	private final String mCacheDir;

	// 播放列表下载器
	private Downloader mDownloader;
	// 视频纹理
	private SurfaceTexture mSurfaceTexture;
	// 视频画布
	private Surface mSurface;
	// 音频控制器
	TrackController mAudio;
	// 视频控制器
	TrackController mVideo;


	// 播放器状态
	private Status mStatus = Status.Init;

	// 状态锁
	private final Object mStatusLock = new Object();

	// 回调锁
	private final Object mNotifyLock = new Object();

	// 正在缓存的轨道控制器
	private final LinkedList<TrackController> mCacheManager = new LinkedList<>();

	// 正在解码的轨道控制器
	private final LinkedList<TrackController> mCodecManager = new LinkedList<>();

	// 记录渲染器
	private final LinkedList<WeakReference<TextureRenderer>> mRenderer = new LinkedList<>();

	// 记录监听器
	private final LinkedList<WeakReference<OnProgressChangeListener>> mProgressChangeListeners = new LinkedList<>();
	private final LinkedList<WeakReference<OnCachingListener>> mCachingListeners = new LinkedList<>();
	private final LinkedList<WeakReference<OnStateChangeListener>> mStateChangeListeners = new LinkedList<>();

	private final Handler mMainHandler;

	public interface OnStateChangeListener {
		void onStateChange(Player player);
	}

	public interface OnCachingListener {
		void onCaching(Player player, boolean isCaching);
	}

	public interface OnProgressChangeListener {
		void onProgressChange(Player player);
	}

	/**
	 * @param tag      播放Tag
	 * @param cacheDir 设置了缓存目录,内部使用
	 */
	public Player(Context context, String tag, String cacheDir) {

		mTag = tag;
		// 设置缓存目录
		mCacheDir = cacheDir;
		// 创建初始游离纹理
		mSurfaceTexture = createSurfaceTexture();
		// 3072 by 3072 matches the region that setBackgroundColor(int) fills.
		mSurfaceTexture.setDefaultBufferSize(3072, 3072);
		// 创建游离Surface
		mSurface = new Surface(mSurfaceTexture);
		// 下载器
		mDownloader = new Downloader(tag, cacheDir);
		// The constructor starts the downloader and both tracks at once, so release must be called
		// to stop them.
		mDownloader.start();
		// 音频控制器
		mAudio = new TrackAudioController(this);
		mAudio.start();
		// 视频控制器
		mVideo = new TrackVideoController(this);
		mVideo.start();
		mAudioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * @return 当前播放器tag
	 */
	public String getTag() {
		return mTag;
	}

	/**
	 * @return 获取可配置的Renderer
	 */
	public GLSurfaceView.Renderer getRenderer() {
		synchronized (mRenderer) {
			checkRenderer(false);
			// Each renderer shares the one texture and starts with the last size passed to
			// setVideoSize, so one created after the video size is known draws at that size at
			// once.
			TextureRenderer renderer = new TextureRenderer();
			renderer.attachTexture(mSurfaceTexture);
			renderer.setVideoSize(mVideoWidth, mVideoHeight);
			mRenderer.addFirst(new WeakReference<>(renderer));
			return renderer;
		}
	}

	/**
	 * @return 获取播放链信息
	 */
	public Chain.Info getCurrentChain() {
		synchronized (mStatusLock) {
			return mCurrentChainInfo;
		}
	}

	/**
	 * @return 播放器进度,单位毫秒
	 */
	public long getProgress() {
		synchronized (mStatusLock) {
			return mProgress;
		}
	}

	/**
	 * @return 播放器时长,单位毫秒
	 */
	public long getDuration() {
		synchronized (mStatusLock) {
			return mDuration;
		}
	}

	/**
	 * @return 播放器是否停止
	 */
	public boolean isStop() {
		synchronized (mStatusLock) {
			return mStatus == Status.Stop;
		}
	}

	/**
	 * @return 播放器是否正在播放
	 */
	public boolean isPlaying() {
		synchronized (mStatusLock) {
			return mStatus == Status.Playing;
		}
	}

	/**
	 * @return 播放器是否正静音
	 */
	public boolean isMute() {
		return mIsMute;
	}

	/**
	 * 设置播放器是否静音
	 */
	public void setMute(boolean isMute) {
		if (mAudioManager != null) {
			mIsMute = isMute;
			if (isMute) {
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			} else {
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		}
	}

	/**
	 * @return 播放器是否暂停
	 */
	public boolean isPaused() {
		synchronized (mStatusLock) {
			return mStatus == Status.Paused;
		}
	}

	/**
	 * 播放器播放
	 */
	public void play() {
		synchronized (mStatusLock) {
			if (mCurrentChainInfo != null) {
				// 停止时,播放全部
				if (mStatus == Status.Stop) {
					// From Stop, the whole range 0 to mDuration is requested again. Paused only
					// resumes, with no new chain request. Playing does nothing.
					Chain.Info info = mCurrentChainInfo.find(0, mDuration);
					if (info != null) {
						mStatus = Status.Playing;
						mDownloader.requestChainInfo(info);
						mAudio.requestChain(info.first);
						mVideo.requestChain(info.first);
						// Integer division rounds down to whole seconds: an offset of 2500 gives
						// progress 2000. Because notifyProgress only accepts larger stamps, this
						// also lets a seek move progress backwards.
						mProgress = info.first.offset / 1000 * 1000;
						mMainHandler.post(this::notifyStateChangeListeners);
					}
					// 暂停时,继续播放
				} else if (mStatus == Status.Paused) {
					mStatus = Status.Playing;
					mAudio.requestPaused(false);
					mVideo.requestPaused(false);
					mMainHandler.post(this::notifyStateChangeListeners);
				}
			}
		}
	}

	/**
	 * 根据时间戳播放
	 *
	 * @param stamp 单位毫秒
	 */
	public void play(long stamp) {
		play(stamp, mDuration);
	}

	/**
	 * Works from any status, including Playing, so it serves as a seek. When find returns null,
	 * status and chains stay as they were.
	 */
	public void play(long startStamp, long endStamp) {
		synchronized (mStatusLock) {
			if (mCurrentChainInfo != null) {
				Chain.Info info = mCurrentChainInfo.find(startStamp, endStamp);
				if (info != null) {
					mStatus = Status.Playing;
					mDownloader.requestChainInfo(info);
					mAudio.requestChain(info.first);
					mVideo.requestChain(info.first);
					mProgress = info.first.offset / 1000 * 1000;
					mMainHandler.post(this::notifyStateChangeListeners);
				}
			}
		}
	}

	/**
	 * 播放器暂停
	 */
	public void pause() {
		synchronized (mStatusLock) {
			if (mStatus == Status.Playing) {
				mStatus = Status.Paused;
				mAudio.requestPaused(true);
				mVideo.requestPaused(true);
				mMainHandler.post(this::notifyStateChangeListeners);
			}
		}
	}

	/**
	 * 播放器停止
	 */
	public void stop() {
		synchronized (mStatusLock) {
			if (mCurrentChainInfo != null) {
				if (mStatus == Status.Paused || mStatus == Status.Playing) {
					mStatus = Status.Stop;
					// Only the tracks are cleared here. The downloader keeps its current request.
					mAudio.requestChain(null);
					mVideo.requestChain(null);
					mMainHandler.post(this::notifyStateChangeListeners);
				}
			}
		}
	}

	/**
	 * 播放器设置播放列表
	 *
	 * @param chain 播放链
	 */
	public void setChainInfo(Chain.Info chain) {
		synchronized (mStatusLock) {
			mCurrentChainInfo = chain;
			if (chain != null) {
				// A null chain keeps the previous duration. Playback starts only on a later play
				// call, because the downloader is not told here.
				mDuration = chain.duration();
			}
			mStatus = Status.Stop;
			mAudio.requestChain(null);
			mVideo.requestChain(null);
			mMainHandler.post(this::notifyStateChangeListeners);
		}
	}

	/**
	 * 释放播放器，同时纹理会销毁
	 */
	public void release() {
		// Release happens once and later calls do nothing. The downloader and both tracks are
		// stopped and waited for before the surface and texture are released. The waits run
		// outside mStatusLock, which a quitting track takes in notifyProgress and notifyCodecStop.
		synchronized (mStatusLock) {
			if (mStatus == Status.Release) {
				return;
			}
			mStatus = Status.Release;
		}
		mDownloader.requestQuitAndWait();
		mAudio.requestQuitAndWait();
		mVideo.requestQuitAndWait();

		// Every live renderer drops the texture before it is released below.
		synchronized (mRenderer) {
			for (WeakReference<TextureRenderer> weakReference : mRenderer) {
				TextureRenderer renderer = weakReference.get();
				if (renderer != null) {
					renderer.detachTexture();
				}
			}
			mRenderer.clear();
		}

		mSurface.release();
		mSurfaceTexture.release();
		// Afterwards the status is Release, so listeners see isStop, isPlaying and isPaused all
		// return false.
		mMainHandler.post(this::notifyStateChangeListeners);
	}

	/**
	 * @return 播放器是否正在缓存
	 */
	public boolean isCaching() {
		// True from a track's notifyCacheStart until its matching notifyCacheEnd.
		synchronized (mCacheManager) {
			return !mCacheManager.isEmpty();
		}
	}

	/**
	 * Listeners match by identity and are added at most once. New ones go first, so the newest is
	 * notified first. Cleared references are pruned on the way. The caching and state listener
	 * methods below follow the same scheme.
	 */
	public void addProgressChangeListener(OnProgressChangeListener listener) {
		synchronized (mProgressChangeListeners) {
			boolean isExist = false;
			for (Iterator<WeakReference<OnProgressChangeListener>> it = mProgressChangeListeners.iterator();
			     it.hasNext(); ) {
				OnProgressChangeListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				if (item == listener) {
					isExist = true;
				}
			}
			if (!isExist) {
				mProgressChangeListeners.addFirst(new WeakReference<>(listener));
			}
		}
	}

	public void removeProgressChangeListener(OnProgressChangeListener listener) {
		synchronized (mProgressChangeListeners) {
			for (Iterator<WeakReference<OnProgressChangeListener>> it = mProgressChangeListeners.iterator();
			     it.hasNext(); ) {
				OnProgressChangeListener item = it.next().get();
				if (item == null || item == listener) {
					it.remove();
				}
			}
		}
	}

	public void addCachingListener(OnCachingListener listener) {
		synchronized (mCachingListeners) {
			boolean isExist = false;
			for (Iterator<WeakReference<OnCachingListener>> it = mCachingListeners.iterator(); it.hasNext(); ) {
				OnCachingListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				if (item == listener) {
					isExist = true;
				}
			}
			if (!isExist) {
				mCachingListeners.addFirst(new WeakReference<>(listener));
			}
		}
	}

	public void removeCachingListener(OnCachingListener listener) {
		synchronized (mCachingListeners) {
			for (Iterator<WeakReference<OnCachingListener>> it = mCachingListeners.iterator(); it.hasNext(); ) {
				OnCachingListener item = it.next().get();
				if (item == null || item == listener) {
					it.remove();
				}
			}
		}
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		synchronized (mStateChangeListeners) {
			boolean isExist = false;
			for (Iterator<WeakReference<OnStateChangeListener>> it = mStateChangeListeners.iterator(); it.hasNext(); ) {
				OnStateChangeListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				if (item == listener) {
					isExist = true;
				}
			}
			if (!isExist) {
				mStateChangeListeners.addFirst(new WeakReference<>(listener));
			}
		}
	}

	public void removeStateChangeListener(OnStateChangeListener listener) {
		synchronized (mStateChangeListeners) {
			for (Iterator<WeakReference<OnStateChangeListener>> it = mStateChangeListeners.iterator(); it.hasNext(); ) {
				OnStateChangeListener item = it.next().get();
				if (item == null || item == listener) {
					it.remove();
				}
			}
		}
	}

	/**
	 * These fields use the player's own monitor, which is separate from mStatusLock and the list
	 * locks.
	 */
	void setPlayerStartTime(long stamp) {
		synchronized (this) {
			mPlayerStartTime = stamp;
		}
	}

	long getPlayerStartTime() {
		synchronized (this) {
			return mPlayerStartTime;
		}
	}

	Surface getSurface() {
		synchronized (this) {
			return mSurface;
		}
	}

	void setBackgroundColor(int color) {
		synchronized (this) {
			// A temporary Surface over the shared texture fills the full 3072 buffer and is
			// released right after posting.
			Surface surface = new Surface(mSurfaceTexture);
			Canvas canvas = surface.lockCanvas(new Rect(0, 0, 3072, 3072));
			canvas.drawColor(color);
			surface.unlockCanvasAndPost(canvas);
			surface.release();
		}
	}

	private static void setBackgroundColor(SurfaceTexture surfaceTexture, int color) {
		Surface surface = new Surface(surfaceTexture);
		Canvas canvas = surface.lockCanvas(new Rect(0, 0, 1024, 1024));
		canvas.drawColor(color);
		surface.unlockCanvasAndPost(canvas);
		surface.release();
	}

	private SurfaceTexture createSurfaceTexture() {
		// The texture is detached from the GL context it was made on so that a renderer can attach
		// it to its own, and it is painted white before any frame arrives.
		SurfaceTexture texture = new SurfaceTexture(0);
		texture.detachFromGLContext();
		setBackgroundColor(texture, Color.WHITE);
		return texture;
	}


	/**
	 * Shown callers pass false, which only prunes cleared renderers. True would also detach the
	 * live ones.
	 */
	private void checkRenderer(boolean isDetach) {
		for (Iterator<WeakReference<TextureRenderer>> it = mRenderer.iterator(); it.hasNext(); ) {
			TextureRenderer item = it.next().get();
			if (item == null) {
				it.remove();
				continue;
			}
			if (isDetach) {
				item.detachTexture();
			}
		}
	}

	void setVideoSize(int width, int height) {
		// Stored under the renderer lock so getRenderer reads a width and height that belong
		// together.
		synchronized (mRenderer) {
			mVideoWidth = width;
			mVideoHeight = height;

			for (Iterator<WeakReference<TextureRenderer>> it = mRenderer.iterator(); it.hasNext(); ) {
				TextureRenderer item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				item.setVideoSize(width, height);
			}
		}
	}

	void notifyProgress(long stamp) {
		synchronized (mStatusLock) {
			// Progress only moves forward. For example, after a seek sets 5000, a late report of
			// 4990 is dropped.
			if (stamp > mProgress) {
				mProgress = stamp;
				$.debug(getTag(), "P: " + stamp);
				mMainHandler.post(this::notifyProgressChangeListeners);
			}
		}
	}

	void notifyCodecStart(TrackController trackController) {
		synchronized (mCodecManager) {
			mCodecManager.addFirst(trackController);
		}
	}

	void notifyCodecStop(TrackController trackController) {
		synchronized (mCodecManager) {
			mCodecManager.remove(trackController);
			// Playback counts as finished when the last decoding track stops and neither track
			// still has a chain. Lock order here is mCodecManager, then mStatusLock.
			if (mCodecManager.isEmpty()) {
				if (!mAudio.hasChain() && !mVideo.hasChain()) {
					synchronized (mStatusLock) {
						// A track quitting under release() leaves the player released.
						if (mStatus != Status.Release) {
							mStatus = Status.Stop;
							mProgress = 0;
						}
					}
					mMainHandler.post(this::notifyStateChangeListeners);
					$.info(getTag(), "播放完成");
				}
			}
		}
	}

	void notifyCacheStart(TrackController trackController) {
		synchronized (mCacheManager) {
			// Listeners hear true only on the change from no caching track to some. With audio and
			// video both caching, one true is posted, and false comes only when the second calls
			// notifyCacheEnd.
			if (mCacheManager.isEmpty()) {
				mMainHandler.post(() -> notifyCachingListeners(true));
			}
			mCacheManager.addFirst(trackController);
		}
	}

	void notifyCacheEnd(TrackController trackController) {
		synchronized (mCacheManager) {
			mCacheManager.remove(trackController);
			if (mCacheManager.isEmpty()) {
				mMainHandler.post(() -> notifyCachingListeners(false));
			}
		}
	}


	void notifyError(TrackController trackController) {
		// Runs on the main thread. It clears the other track's chain and resets to Stop with zero
		// progress, then notifies state listeners directly while still holding mStatusLock.
		mMainHandler.post(() -> {
			synchronized (mStatusLock) {
				if (trackController == mAudio) {
					mVideo.requestChain(null);
				} else {
					mAudio.requestChain(null);
				}
				mStatus = Status.Stop;
				mProgress = 0;
				notifyStateChangeListeners();
			}
		});
	}


	public void notifyStateChangeListeners() {
		$.debug(getTag(), "Status=" + mStatus);
		// These notify methods are meant for the main thread, where the posts above run them. Each
		// iterates under its list lock and calls listeners synchronously.
		synchronized (mStateChangeListeners) {
			for (Iterator<WeakReference<OnStateChangeListener>> it = mStateChangeListeners.iterator();
			     it.hasNext(); ) {
				OnStateChangeListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				item.onStateChange(this);
			}
		}
	}

	public void notifyCachingListeners(boolean isCaching) {
		synchronized (mCachingListeners) {
			for (Iterator<WeakReference<OnCachingListener>> it = mCachingListeners.iterator(); it.hasNext(); ) {
				OnCachingListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				item.onCaching(this, isCaching);
			}
		}
	}

	public void notifyProgressChangeListeners() {
		synchronized (mProgressChangeListeners) {
			for (Iterator<WeakReference<OnProgressChangeListener>> it = mProgressChangeListeners.iterator();
			     it.hasNext(); ) {
				OnProgressChangeListener item = it.next().get();
				if (item == null) {
					it.remove();
					continue;
				}
				item.onProgressChange(this);
			}
		}
	}
}
