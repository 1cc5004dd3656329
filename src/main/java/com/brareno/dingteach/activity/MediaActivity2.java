/*
 * Shows a JSON list of media entries in a snapping list and plays them in a VideoView from
 * SeamlessPlayHelper, which is moved into this activity's player panel. Tapping an entry calls
 * attachChapter. On the panel's message queue it detaches and releases the view, gives it a fresh
 * SeamlessVideoController for the entry's type and adds it back. mCurrentPosition records the
 * active entry for that guard and for isPlaying. A RotationObserver follows the system auto-rotate
 * setting while the activity is resumed. onDestroy strips the view of this activity's listener and
 * controller before releasing it.
 */
package com.brareno.dingteach.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.helper.video.SeamlessPlayHelper;
import com.brareno.dingteach.helper.video.SeamlessVideoController;
import com.brareno.dingteach.helper.video.listener.OnVideoViewStateChangeListener;
import com.brareno.dingteach.helper.video.player.VideoView;
import com.brareno.dingteach.item.RecordMediaItem;
import com.brareno.media.video.PartMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaActivity2 extends ButterKnifeActivity implements RecordMediaItem.OnClickItemListener {

    /**
     * Intent extra key written by start and read in onCreate.
     */
    private static String KEY_MEDIA = "key-media";
    /**
     * Each instance keeps its own, and onCreate resets it before the first attachChapter.
     */
    private int mCurrentPosition = -1;
    @BindView(R.id.player_panel)
    FrameLayout mPlayerView;
    @BindView(R.id.media_time)
    AppCompatTextView mTime;
    @BindView(R.id.media_recycler)
    RecyclerView mRecycler;
    private final ArrayList<RecordMediaItem> mItems = new ArrayList<>();
    private final BaseRecyclerAdapter mMediaAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int i) {
            return mItems.get(i);
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so auto-rotate follows the system
     * setting only while the activity is in front.
     */
    private RotationObserver mRotationObserver;
    /**
     * Installed in onDestroy in place of the listener attachChapter sets, so the VideoView no
     * longer calls back into the destroyed activity.
     */
    private static final OnVideoViewStateChangeListener NO_OP_STATE_LISTENER = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    };
    /**
     * Replaced on each attachChapter; onResume uses the latest one to show the thumbnail again.
     */
    SeamlessVideoController mSeamlessController;
    /**
     * Obtained from SeamlessPlayHelper in onCreate and stays null if the activity finished early,
     * which onDestroy checks.
     */
    VideoView mVideoView;

    public static void start(Context context, String json) {
        context.startActivity(new Intent(context, MediaActivity2.class).putExtra(KEY_MEDIA, json));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_media;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String data = getIntent().getStringExtra(KEY_MEDIA);
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        final List<PartMedia> list = new Gson().fromJson(data, new TypeToken<List<PartMedia>>() {
        }.getType());

        for (final PartMedia item : list) {
            mItems.add(new RecordMediaItem(item, this));
        }

        mRecycler.setAdapter(mMediaAdapter);
        new LinearSnapHelper().attachToRecyclerView(mRecycler);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                mCheckChild.run();
            }
        });
        mRotationObserver = new RotationObserver(new Handler());
        mSeamlessController = new SeamlessVideoController(this);

        // The view is configured here before the first attachChapter, which then swaps in a
        // controller of its own.
        mVideoView = SeamlessPlayHelper.getInstance().getVideoView();
        mSeamlessController.setShowBottomContainer(true);
        mVideoView.setVideoController(mSeamlessController);
        mVideoView.setScreenScale(0);
        // Auto-rotate is switched on first, then setScreenOrientation turns it off unless the
        // system setting is 1. It stays on when the setting cannot be read.
        mVideoView.setAutoRotate(true);
        setScreenOrientation();
        mCurrentPosition = -1;
        attachChapter(list.get(0), 0);
    }

    @OnClick(R.id.media_chapter)
    public void onViewClicked() {
        finish();
    }

    /**
     * Same scaling as in MediaActivity: entries shrink linearly from 1 at the list centre to 0.85
     * at 0.9 of the list width away.
     */
    private final Runnable mCheckChild = () -> {
        final float width = mRecycler.getMeasuredWidth();
        final float centerX = width * 0.5f;
        final float zoneWidth = (float) ((double) width * 0.9);
        final int childCount = mRecycler.getChildCount();

        for (int index = 0; index < childCount; index += 1) {
            final View child = mRecycler.getChildAt(index);
            final float childCenterX = (child.getLeft() + child.getRight()) * 0.5f;
            final float value = Math.abs(childCenterX - centerX) / zoneWidth;
            final float scale = value >= 1 ? 0.85f : 1 - 0.15f * value;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    };

    private void attachChapter(final PartMedia media, final int position) {
        // The guard reads mCurrentPosition, which changes only when the posted block runs, so two
        // taps before it runs can both pass.
        if (mCurrentPosition == position) return;
        // Defers the swap to the panel's message queue; everything below, including the position
        // update, happens there.
        mPlayerView.post(() -> {
            mTime.setVisibility(2 == media.getType() ? View.GONE : View.VISIBLE);
            // The view must leave its old parent before addView, which throws for a view that
            // still has a parent; release clears what the previous entry was playing.
            removePlayerFormParent();
            mVideoView.release();
            // Image entries show the picture as the controller's thumbnail, with no URL set and no
            // start. Tapping the thumbnail opens the full viewer.
            if (media.getType() == 2) {
                mSeamlessController = new SeamlessVideoController(this);
                mSeamlessController.setShowBottomContainer(false);
                mSeamlessController.displayThumbImage(this, media.getUrl());
                mSeamlessController.getThumb().setOnClickListener(v -> {
                    if (media.getType() == 2) {
                        ImageViewer.create(getSupportFragmentManager(), media.getUrl());
                    }
                });
                mVideoView.setVideoController(mSeamlessController);
                mPlayerView.addView(mVideoView);
            } else {

                mTime.setText(getDurationString(media.getDuration()));
                mVideoView.setUrl(media.getUrl());
                mSeamlessController = new SeamlessVideoController(this);
                mSeamlessController.setShowBottomContainer(true);
                // Type 1 keeps the cover thumbnail over playback; other playable types hide it.
                mSeamlessController.setShowThumb(media.getType() == 1);
                mSeamlessController.displayThumbImage(this, R.drawable.cover_image);
                mVideoView.setVideoController(mSeamlessController);
                mVideoView.start();
                mPlayerView.addView(mVideoView);
                // When the reported play state equals 5, the view is rebuilt with the same URL and
                // controller and put back in the panel, but start is not called.
                mVideoView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        if (playState == 5) {
                            removePlayerFormParent();
                            mVideoView.release();
                            mVideoView.setUrl(media.getUrl());
                            mVideoView.setVideoController(mSeamlessController);
                            mPlayerView.addView(mVideoView);
                        }
                    }
                });
            }
            // Set inside the posted block, so isPlaying and the redraw see the entry that is
            // actually attached.
            mCurrentPosition = position;
            mMediaAdapter.notifyDataSetChanged();
            post(mCheckChild);
        });
    }

    /**
     * Takes seconds, so 65 gives 01:05 after the label; minutes are not capped at 59.
     */
    private String getDurationString(final long duration) {
        return String.format(Locale.ENGLISH, "时长：%02d:%02d", duration / 60, duration % 60);
    }

    /**
     * Only a FrameLayout parent is handled; under any other kind of parent the view is left in
     * place.
     */
    final void removePlayerFormParent() {
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mVideoView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
        mVideoView.resume();
        // Type 1 entries get their thumbnail back after resuming. The -1 check covers a resume
        // that runs before the first posted attachChapter block.
        if (mCurrentPosition != -1 && mItems.get(mCurrentPosition).getPartMedia().getType() == 1 && mSeamlessController != null) {
            mSeamlessController.setShowThumb(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRotationObserver.stopObserver();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not set when the activity finished early in onCreate
        if (mVideoView == null) {
            return;
        }
        // Order matters: the listener that refers to this activity goes first, then the view
        // leaves the panel and drops its controller before release.
        mVideoView.setOnVideoViewStateChangeListener(NO_OP_STATE_LISTENER);
        removePlayerFormParent();
        mVideoView.setVideoController(null);
        mVideoView.release();
    }

    @Override
    public void onClick(PartMedia media, int position) {
        attachChapter(media, position);
    }

    @Override
    public boolean isPlaying(int position) {
        return mCurrentPosition == position;
    }

    /**
     * 设置是否开启屏幕自动旋转
     */
    private void setScreenOrientation() {
        // Reads the system auto-rotate setting: 1 turns the view's auto-rotate on and any other
        // value turns it off. A missing setting is printed with no change.
        try {
            int isAutoRotateOn =
                    Settings.System.getInt(
                            getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (isAutoRotateOn == 1) {
                mVideoView.setAutoRotate(true);
            } else {
                mVideoView.setAutoRotate(false);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls setScreenOrientation on the given Handler whenever the auto-rotate setting changes.
     */
    private class RotationObserver extends ContentObserver {

        /**
         * Initialized with the activity's resolver when the observer is constructed in onCreate.
         */
        ContentResolver mResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }


        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }
}
