/*
 * Shows the media entries of one Part as a snapping list and plays the selected entry in a panel
 * above it. View creation reads the Part from the arguments, builds one RecordMediaItem per entry
 * with this fragment as click listener, and attaches the first entry; later clicks reach
 * attachChapter through onClick. attachChapter moves a single shared VideoView into the panel with
 * a fresh controller: images get a tappable thumbnail that opens a viewer, other media get a URL
 * and start playing. mCurrentPosition is shared with the items through isPlaying, and a settings
 * observer keeps the player's auto-rotation in step with the system switch while the fragment is
 * resumed.
 */
package com.brareno.dingteach.fragment;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.helper.video.SeamlessPlayHelper;
import com.brareno.dingteach.helper.video.SeamlessVideoController;
import com.brareno.dingteach.helper.video.listener.OnVideoViewStateChangeListener;
import com.brareno.dingteach.helper.video.player.VideoView;
import com.brareno.dingteach.item.RecordMediaItem;
import com.brareno.media.video.Part;
import com.brareno.media.video.PartMedia;

import java.util.ArrayList;

public class MediaDialogFragment extends ButterKnifeFragment implements RecordMediaItem.OnClickItemListener {
    /**
     * Argument key under which createFragment stores the Part that onDidCreateView reads back.
     */
    private static final String KEY_PART = "key-part";

    public static MediaDialogFragment createFragment(Part part) {
        MediaDialogFragment fragment = new MediaDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PART, part);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.player_panel)
    FrameLayout mPanel;
    @BindView(R.id.media_player_recycler)
    RecyclerView mRecycler;

    /**
     * Taken from SeamlessPlayHelper rather than created here, so it must be removed from any
     * previous parent before each addView.
     */
    VideoView mVideoView;
    /**
     * Replaced on every attach; onResume works on whichever controller was set last.
     */
    SeamlessVideoController mSeamlessController;

    /**
     * Each instance keeps its own position, and -1 means nothing is attached. It is reset
     * on each view creation so the first attachChapter call is not skipped.
     */
    private int mCurrentPosition = -1;
    /**
     * Rebuilt from the Part's media each time the view is created; the adapter reads it directly
     * by position.
     */
    private final ArrayList<RecordMediaItem> mItems = new ArrayList<>();
    private final BaseRecyclerAdapter mMediaAdapter = new BaseRecyclerAdapter() {

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    };

    // Scales each child down the further it sits from the horizontal center of the list.
    private final Runnable mCheckChild = () -> {

        // With a list 1000 px wide, center is 500 and threshold 900, so a child centred at 950
        // gets offset 450 / 900 = 0.5 and scale 1 - 0.5 * 0.15 = 0.925, while one centred 900 px
        // or more from the middle is clamped at 0.85.
        float center = mRecycler.getMeasuredWidth() * 0.5F;
        float threshold = (float) (mRecycler.getMeasuredWidth() * 0.9);
        for (int i = 0, l = mRecycler.getChildCount(); i < l; i++) {
            View child = mRecycler.getChildAt(i);
            final float maxOffset = Math.abs((child.getLeft() + child.getRight()) * 0.5F - center) / threshold;
            final float scale;
            if (maxOffset >= 1) {
                scale = 0.85F;
            } else {
                scale = 1.0F - maxOffset * 0.15F;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    };

    @Override
    protected void onDidCreateView(View v, Bundle savedInstanceState) {
        super.onDidCreateView(v, savedInstanceState);
        // Nothing below runs when no Part was passed.
        Part part = getArguments().getParcelable(KEY_PART);

        if (part != null) {
            mItems.clear();
            for (PartMedia media : part.getMedia()) {
                mItems.add(new RecordMediaItem(media, this));
            }

            mRecycler.setAdapter(mMediaAdapter);

            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mRecycler);

            // Rescales the children on every scroll step so the scaling follows the snapping
            // motion.
            mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    mCheckChild.run();
                }
            });

            // A Handler built with no arguments uses the calling thread's looper, so onChange is
            // delivered on this thread.
            mRotationObserver = new RotationObserver(new Handler());
            mVideoView = SeamlessPlayHelper.getInstance().getVideoView();
            mSeamlessController = new SeamlessVideoController(getActivity());
            mSeamlessController.setClickFull(true);
            mSeamlessController.setShowBottomContainer(true);
            mVideoView.setVideoController(mSeamlessController);
            mVideoView.setScreenScale(0);
            mVideoView.setAutoRotate(true);
            setScreenOrientation();
            mCurrentPosition = -1;
            // The Part must hold at least one media entry, since get(0) throws on an empty list.
            RecordMediaItem item = mItems.get(0);
            attachChapter(item.getPartMedia(), 0);
        }
    }

    private void attachChapter(PartMedia media, int clickPosition) {

        // mCurrentPosition is only updated inside the posted block, so this compares against the
        // last attach that actually ran; choosing that entry again does nothing.
        if (mCurrentPosition == clickPosition) return;
        // Posting to the panel runs the swap later on the UI thread's message queue rather than
        // inside the current call.
        mPanel.post(() -> {

            // A view that still has a parent cannot be added to the panel, so the player is
            // detached and released before being reattached.
            removePlayerFormParent();
            mVideoView.release();

            // Type 2 entries never get a URL or start playing: the controller only shows the
            // entry's URL as a thumbnail, and tapping that thumbnail opens the image viewer.
            if (media.getType() == 2) {
                mSeamlessController = new SeamlessVideoController(getActivity());
                mSeamlessController.setShowBottomContainer(false);
                mSeamlessController.displayThumbImage(getActivity(), media.getUrl());
                mSeamlessController.getThumb().setOnClickListener(view -> {

                    if (media.getType() == 2) {
                        ImageViewer.create(getChildFragmentManager(), media.getUrl());
                    }
                });
                mVideoView.setVideoController(mSeamlessController);
                mPanel.addView(mVideoView);
            } else {
                mVideoView.setUrl(media.getUrl());
                mSeamlessController = new SeamlessVideoController(getActivity());
                mSeamlessController.setShowBottomContainer(true);
                // Only type 1 entries show the bundled cover image as a thumbnail over the player.
                mSeamlessController.setShowThumb(media.getType() == 1);
                mSeamlessController.displayThumbImage(getActivity(), R.drawable.cover_image);
                mVideoView.setVideoController(mSeamlessController);
                mVideoView.start();
                mPanel.addView(mVideoView);
                mVideoView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        // On play state 5 the player is detached, released and reattached with the
                        // same URL and controller, but it is not started again.
                        if (playState == 5) {
                            removePlayerFormParent();
                            mVideoView.release();
                            mVideoView.setUrl(media.getUrl());
                            mVideoView.setVideoController(mSeamlessController);
                            mPanel.addView(mVideoView);
                        }
                    }
                });
            }

            // Publishes the attached media id on the app event bus together with the value 1.
            XEventBus.getDefault().post(media.getId(), 1);

            mCurrentPosition = clickPosition;
            // Rebinding every item lets each one ask isPlaying again with the new position;
            // mCheckChild is then queued to rescale the rebound children.
            mMediaAdapter.notifyDataSetChanged();
            post(mCheckChild);
        });
    }

    /**
     * Detaches the player only when its parent is a FrameLayout; any other parent is left alone.
     */
    final void removePlayerFormParent() {
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mVideoView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so rotation setting changes are followed
        // only while the fragment is resumed.
        mRotationObserver.startObserver();
        mVideoView.resume();

        // When the attached entry is type 1, its thumbnail is shown again on returning to the
        // fragment.
        if (mCurrentPosition != -1) {
            if (mItems.get(mCurrentPosition).getPartMedia().getType() == 1) {
                if (mSeamlessController != null) {
                    mSeamlessController.setShowThumb(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mRotationObserver.stopObserver();
        mVideoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching, clearing the controller and listener, then releasing leaves the shared player
        // without references to this fragment's controller or callbacks.
        removePlayerFormParent();
        mVideoView.setVideoController(null);
        mVideoView.setOnVideoViewStateChangeListener(null);
        mVideoView.release();
    }

    @Override
    public void onClick(PartMedia media, int position) {
        attachChapter(media, position);
    }

    @Override
    public boolean isPlaying(int position) {
        // Items pass their own position to learn whether they are the attached entry; while the
        // value is -1, no position matches.
        return mCurrentPosition == position;
    }

    private void setScreenOrientation() {
        try {
            // The system setting reads 1 when auto-rotate is on; if the setting is missing, the
            // exception is only logged and the player keeps its current auto-rotate flag.
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                mVideoView.setAutoRotate(true);
            } else {
                mVideoView.setAutoRotate(false);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private RotationObserver mRotationObserver;

    /**
     * Calls setScreenOrientation each time the accelerometer-rotation setting changes while
     * registered.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            // getActivity() is called here, so the fragment must be attached to an activity when
            // the observer is built.
            mResolver = getActivity().getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        public void startObserver() {
            // Passing false observes only this exact setting URI, not URIs beneath it.
            mResolver.registerContentObserver(Settings.System.getUriFor
                    (Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    public static String createTag() {
        // Returns the same string on every call, so the fragment can be found again by this tag.
        return "MediaDialogFragment-tag";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_media_dialoh;
    }
}
