/*
 * Dialog that plays the media of one Part as a snapping list, using the shared player kept under
 * key "default" in PlayerManager. onDidCreateView builds one RecordMediaItem per media, wires up
 * the list and the player helper, and starts the first entry. Tapping an item calls back into
 * attachChapter, which switches the image or the player and notifies an OnMediaChangeListener.
 * Resume and pause start and stop the player and the orientation listener; turning the device to
 * landscape with auto-rotate on opens FullscreenPlayerActivity, and onDestroy destroys the shared
 * player.
 */
package com.brareno.dingteach.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.FullscreenPlayerActivity;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.item.RecordMediaItem;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.Part;
import com.brareno.media.video.PartMedia;

import java.util.ArrayList;
import java.util.Locale;

/**
 * locate: com.brareno.dingteach.dialog
 */
public class PlayMediaIndicator extends ButterKnifeDialogFragment implements RecordMediaItem.OnClickItemListener, PlayerHelper.OnFullscreen {
    /**
     * Arguments key under which open stores the Part that onDidCreateView reads back.
     */
    private static final String KEY_PART = "key-part";

    /**
     * Each instance keeps its own; onDidCreateView resets it to -1 so the first attachChapter is
     * not skipped.
     */
    private int mCurrentPosition = -1;

    private OrientationEventListener mOrientationEventListener;
    private OnMediaChangeListener mMediaChangeListener;

    @BindView(R.id.player_panel)
    View mPlayerPanel;
    @BindView(R.id.player_image)
    AppCompatImageView mImage;
    @BindView(R.id.bottom_play_bar)
    View mBottomView;

    @BindView(R.id.media_player_recycler)
    RecyclerView mRecycler;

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

    private PlayerHelper mPlayerHelper;
    /**
     * True when the player was already paused at the moment this dialog paused, so onResume does
     * not restart playback the user had stopped.
     */
    private boolean mBackPause;
    /**
     * Last orientation seen as landscape, so fullscreen opens only on the change into landscape
     * and not on every sensor reading.
     */
    private boolean mLandscape;
    /**
     * Posted with a delay from onResume and removed in onPause, so orientation events only start
     * 1500 ms after the dialog resumes.
     */
    private Runnable mEnableOrientationEvent = new Runnable() {
        @Override
        public void run() {
            if (null != mOrientationEventListener) {
                mOrientationEventListener.enable();
            }
        }
    };

    // Scales each visible child down the further its center is from the recycler's center.
    private final Runnable mCheckChild = () -> {
        // Example: with a 1000 px wide list, cx is 500 and distance is 900. A child centred at 950
        // is 0.5 away and scales to 0.925, while any child 900 px or more away stays at the 0.85
        // floor.
        float cx = mRecycler.getMeasuredWidth() * 0.5f;
        float distance = (float) (mRecycler.getMeasuredWidth() * 0.9);
        int childCount = mRecycler.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mRecycler.getChildAt(i);
            float newCx = (view.getLeft() + view.getRight()) * 0.5f;
            float distanceDuration = Math.abs(newCx - cx) / distance;
            float scale;
            if (distanceDuration >= 1) {
                scale = 0.85f;
            } else {
                scale = 1 - 0.15f * distanceDuration;
            }

            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    };

    /**
     * Set while FullscreenPlayerActivity has the player, so onPause leaves the player running.
     * Only a RESULT_OK return for request code 1 clears it.
     */
    private boolean mShouldFullScreen;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every back key event consumes it, so the back key does not
                // dismiss the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @OnClick(R.id.player_preview)
    public void onShowImage() {
        // Only type 2 media opens the ImageViewer; mCurrentPosition is the index last set by
        // attachChapter.
        PartMedia partMedia = mItems.get(mCurrentPosition).getPartMedia();
        if (partMedia.getType() == 2) {
            ImageViewer.create(getChildFragmentManager(), partMedia.getUrl());
        }
    }

    public static void open(@NonNull FragmentManager fragmentManager, Part part, OnMediaChangeListener listener) {
        final String tag = "PlayMediaIndicator";
        // Calling open while a dialog with this tag exists dismisses that dialog instead, so the
        // method toggles it.
        PlayMediaIndicator indicator = fromFragmentManager(fragmentManager, tag, PlayMediaIndicator.class);
        if (null == indicator) {
            indicator = new PlayMediaIndicator();
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_PART, part);
            indicator.mMediaChangeListener = listener;
            indicator.setArguments(bundle);
            indicator.show(fragmentManager, tag);
        } else {
            indicator.dismissAllowingStateLoss();
        }


    }

    @Override
    protected int getContentView() {
        return R.layout.indicator_play_media;
    }

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            Part part = bundle.getParcelable(KEY_PART);

            for (PartMedia media : part.getMedia()) {
                mItems.add(new RecordMediaItem(media, this));
            }

            mOrientationEventListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int i) {
                    PlayMediaIndicator.this.onOrientationChanged(i);
                }
            };

            mRecycler.setAdapter(mMediaAdapter);
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(mRecycler);
            // Rescaling on every scroll step keeps the item nearest the centre the largest while
            // the list moves.
            mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    mCheckChild.run();
                }
            });

            Player player = PlayerManager.getInstance().getPlayer("default", true);
            mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
            mCurrentPosition = -1;

            attachChapter(part.getMedia().get(0), 0);
        }
    }

    private void attachChapter(PartMedia part, int position) {
        // Tapping the entry that is already playing is ignored, so playback is not restarted and
        // the listener is not notified again.
        if (mCurrentPosition == position) {
            return;
        }

        // Type 0 hides the image and type 2 hides the bottom bar. Type 2 then pauses the player
        // and shows the image from its url. Other types set the player's chain from the media and
        // play it, and type 1 also shows the cover image stretched to fit.
        mImage.setVisibility(part.getType() == 0 ? View.GONE : View.VISIBLE);
        mBottomView.setVisibility(part.getType() == 2 ? View.GONE : View.VISIBLE);
        if (part.getType() == 2) {
            PlayerManager.getInstance().getPlayer("default").pause();
            mImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(part.getUrl()).into(mImage);
        } else {
            if (part.getType() == 1) {
                mImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(R.drawable.cover_image).into(mImage);
            }

            Player player = PlayerManager.getInstance().getPlayer("default");
            player.setChainInfo(Chain.Info.fromVideo(part));
            player.play();
        }

        if (null != mMediaChangeListener) {
            mMediaChangeListener.onMediaChange(part.getId());
        }

        // The position is stored before notifyDataSetChanged so that isPlaying answers with the
        // new index when the adapter rebinds. mCheckChild is posted so the scaling runs after the
        // list has laid out again.
        mCurrentPosition = position;
        mMediaAdapter.notifyDataSetChanged();
        post(mCheckChild);
    }

    private String getDurationString(int duration) {
        return String.format(Locale.ENGLISH, "时长：%02d:%02d", duration / 60, duration % 60);
    }

    @Override
    public void onClick(PartMedia media, int position) {
        attachChapter(media, position);
    }

    @Override
    public boolean isPlaying(int position) {
        return mCurrentPosition == position;
    }

    private void onOrientationChanged(int value) {
        try {
            // ACCELEROMETER_ROTATION reads 1 when auto-rotate is on, and a missing setting only
            // prints the stack trace. Readings of 80 to 100 or 260 to 280 degrees count as
            // landscape, so 90 is landscape and 180 is not.
            int isLocked = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            boolean landscape = (value >= 80 && value <= 100) || (value >= 260 && value <= 280);
            if (mLandscape != landscape) {
                mLandscape = landscape;

                if (mLandscape && isLocked == 1) {
                    onFullscreen();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFullscreen() {
        mShouldFullScreen = true;
        // Request code 1 is the one that onActivityResult checks before clearing
        // mShouldFullScreen.
        startActivityForResult(FullscreenPlayerActivity.createIntent(getActivity(), PlayerManager.getInstance().getPlayer("default")), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mShouldFullScreen = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        removeAction(mEnableOrientationEvent);
        postDelayed(mEnableOrientationEvent, 1500);

        mPlayerHelper.onResume();

        Player player = PlayerManager.getInstance().getPlayer("default");
        if (null != player && !mBackPause) {
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping pending and active orientation events here pairs with their delayed restart in
        // onResume.
        removeAction(mEnableOrientationEvent);
        mOrientationEventListener.disable();
        mPlayerHelper.onPause();

        // While fullscreen is set, the shared player is left running and mBackPause is not
        // updated.
        if (mShouldFullScreen) {
            return;
        }

        Player player = PlayerManager.getInstance().getPlayer("default");
        if (null != player) {
            mBackPause = player.isPaused();

            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is torn down before the shared "default" player is destroyed through
        // PlayerManager.
        mPlayerHelper.destroy();
        PlayerManager.getInstance().destroy("default");
    }

    public interface OnMediaChangeListener {
        void onMediaChange(int media);
    }
}
