/*
 * Shows a list of media entries passed as JSON in the launch intent and loads one entry at a time
 * into a player kept by PlayerManager under the key "default". onCreate builds a RecordMediaItem
 * for each entry in a snapping list. Tapping an entry reaches attachChapter through onClick, which
 * updates the panel for the entry's type and then either starts playback or shows an image.
 * mCurrentPosition is the shared state: it stops the current entry from being reloaded and tells
 * each item, through isPlaying, whether it is the active one. Lifecycle callbacks pause and resume
 * the player, and turning to landscape with system auto-rotate on opens FullscreenPlayerActivity.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.item.RecordMediaItem;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.PartMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaActivity extends ButterKnifeActivity implements RecordMediaItem.OnClickItemListener, PlayerHelper.OnFullscreen {

    /**
     * Intent extra key shared by start and onCreate; its value is a JSON array of PartMedia.
     */
    private static String KEY_MEDIA = "key-media";
    /**
     * Each instance keeps its own, and onCreate resets it before the first attachChapter.
     */
    private int mCurrentPosition = -1;
    @BindView(R.id.player_panel)
    View mPlayerPanel;
    @BindView(R.id.media_time)
    AppCompatTextView mTime;
    @BindView(R.id.player_fullscreen)
    AppCompatImageView mFullscreen;
    @BindView(R.id.player_image)
    AppCompatImageView mImage;
    @BindView(R.id.media_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.media_title)
    AppCompatTextView mTitle;
    @BindView(R.id.bottom_play_bar)
    View mBottomView;
    /**
     * True when the player was already paused as the activity paused, so onResume does not restart
     * playback that was stopped before leaving.
     */
    private boolean mBackPause;
    private boolean mLandscape;
    /**
     * Set while FullscreenPlayerActivity is open, so onPause leaves the player running for it; a
     * RESULT_OK return clears it.
     */
    private boolean mShouldFullScreen;
    private PlayerHelper mPlayerHelper;
    private OrientationEventListener mOrientationEventListener;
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
     * Callers pass the entries already serialized as JSON; a missing or empty string makes the
     * activity finish at once.
     */
    public static void start(Context context, String json) {
        context.startActivity(new Intent(context, MediaActivity.class).putExtra(KEY_MEDIA, json));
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
        // Gson needs the TypeToken to keep the List<PartMedia> element type at runtime.
        final List<PartMedia> list = new Gson().fromJson(data, new TypeToken<List<PartMedia>>() {
        }.getType());

        for (final PartMedia item : list) {
            mItems.add(new RecordMediaItem(item, this));
        }

        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                MediaActivity.this.onOrientationChanged(rotation);
            }
        };
        mRecycler.setAdapter(mMediaAdapter);
        // Snaps the nearest entry into place after a fling, and every scroll step rescales the
        // children through mCheckChild.
        new LinearSnapHelper().attachToRecyclerView(mRecycler);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                mCheckChild.run();
            }
        });
        // Fetches the player under "default" with the extra true argument; every later lookup uses
        // the same key without it.
        final Player player = PlayerManager.getInstance().getPlayer("default", true);
        mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
        // Reset so attachChapter for entry 0 below is not skipped as already current.
        mCurrentPosition = -1;
        attachChapter(list.get(0), 0);
    }

    @OnClick(R.id.media_chapter)
    public void onViewClicked() {
        finish();
    }

    /**
     * Scales each visible entry by its distance from the list centre over a zone 0.9 of the list
     * width. For example, with width 1000 the centre is 500 and the zone is 900. A child centred
     * at 950 gives value 0.5 and scale 0.925, and one 900 or more away stays at the floor of 0.85.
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
        // Tapping the entry that is already current does nothing, so playback is not restarted.
        if (mCurrentPosition == position) return;

        // Type 0 hides the image, type 2 hides the duration and bottom bar, and type 1 hides the
        // fullscreen button. Each view is set on every call, so nothing carries over from the
        // previous entry.
        mImage.setVisibility(0 == media.getType() ? View.GONE : View.VISIBLE);
        mTime.setVisibility(2 == media.getType() ? View.GONE : View.VISIBLE);
        mBottomView.setVisibility(2 == media.getType() ? View.GONE : View.VISIBLE);
        mFullscreen.setVisibility(1 == media.getType() ? View.GONE : View.VISIBLE);

        if (2 == media.getType()) {
            // An image entry pauses whatever the player had been playing, then loads the picture
            // with the cover drawable as placeholder.
            PlayerManager.getInstance().getPlayer("default").pause();
            Glide.with(this).load(media.getUrl()).placeholder(R.drawable.cover_image).into(mImage);
        } else {
            if (1 == media.getType()) {
                // Type 1 plays through the player but shows the stretched cover image in the image
                // view.
                mImage.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(R.drawable.cover_image).into(mImage);
            }
            mTime.setText(getDurationString(media.getDuration()));
            final Player player = PlayerManager.getInstance().getPlayer("default");
            player.setChainInfo(Chain.Info.fromVideo(media));
            player.play();
        }
        // Set only after the panel is configured; the adapter then redraws so isPlaying marks the
        // new entry, and mCheckChild is queued to rescale after the change.
        mCurrentPosition = position;
        mMediaAdapter.notifyDataSetChanged();
        post(mCheckChild);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds after the label, so 125 becomes 02:05;
     * minutes are not capped at 59.
     */
    private String getDurationString(final int duration) {
        return String.format(Locale.ENGLISH, "时长：%02d:%02d", duration / 60, duration % 60);
    }

    @Override
    public void onClick(final PartMedia media, final int position) {
        attachChapter(media, position);
    }

    @Override
    public boolean isPlaying(final int position) {
        return mCurrentPosition == position;
    }

    /**
     * Treats 80 to 100 and 260 to 280 degrees as landscape and acts only when the state flips. It
     * opens fullscreen only on entering landscape while the system auto-rotate setting is 1; a
     * missing setting is printed and ignored.
     */
    private void onOrientationChanged(int rotate) {
        boolean changedValue = false;
        try {
            int int_origin = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if ((rotate >= 80 && rotate <= 100) || (rotate >= 260 && rotate <= 280)) {
                changedValue = true;
            } else {
                changedValue = false;
            }
            if (mLandscape != changedValue) {
                mLandscape = changedValue;
                if (mLandscape && int_origin == 1)
                    onFullscreen();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFullscreen() {
        mShouldFullScreen = true;
        // Request code 1 is matched in onActivityResult to clear mShouldFullScreen.
        startActivityForResult(
                FullscreenPlayerActivity.createIntent(
                        this,
                        PlayerManager.getInstance().getPlayer("default")
                ),
                1
        );
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            mShouldFullScreen = false;
        }
    }

    /**
     * Delay in milliseconds before orientation events are enabled again after resuming.
     */
    private static final int ACCELEROMETER_THRESHOLD = 1500;
    private Runnable mEnableOrientationEvent = new Runnable() {
        @Override
        public void run() {
            if (mOrientationEventListener != null) {
                mOrientationEventListener.enable();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending enable first keeps repeated resumes from queuing more than one.
        removeAction(mEnableOrientationEvent);
        postDelayed(mEnableOrientationEvent, ACCELEROMETER_THRESHOLD);
        mPlayerHelper.onResume();
        final Player player = PlayerManager.getInstance().getPlayer("default");
        if ((player != null) && !mBackPause) {
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeAction(mEnableOrientationEvent);
        // Orientation events stay off while paused; onResume turns them back on only after the
        // delay.
        mOrientationEventListener.disable();
        mPlayerHelper.onPause();
        // While fullscreen is open the player keeps playing, and mBackPause keeps its earlier
        // value.
        if (mShouldFullScreen) {
            return;
        }
        final Player player = PlayerManager.getInstance().getPlayer("default");
        if (player != null) {
            mBackPause = player.isPaused();
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // not created when the activity finished early in onCreate
        if (mPlayerHelper != null) {
            mPlayerHelper.destroy();
        }
        // Destroys the "default" player even when onCreate finished early.
        PlayerManager.getInstance().destroy("default");
    }

    @OnClick(R.id.player_image)
    public void onShowImage() {
        // Relies on mCurrentPosition having been set by attachChapter; only image entries open the
        // viewer.
        PartMedia partMedia = mItems.get(mCurrentPosition).getPartMedia();
        if (partMedia.getType() == 2){
            ImageViewer.create(getSupportFragmentManager(),partMedia.getUrl());
        }

    }
}
