/*
 * Shows each media entry of a Part passed in the launching Intent as a horizontally snapping list,
 * and plays the selected entry in a shared video player placed inside a full-size panel. Tapping a
 * row calls attachChapter, which detaches and releases the shared player, builds a fresh
 * controller for an image or a video, reattaches the player and records the selected index in
 * mCurrentPosition, which isPlaying reports back. Scrolling rescales list children by their
 * distance from the list centre. A ContentObserver on the system auto-rotate setting, registered
 * between onResume and onPause, keeps the player's auto-rotate flag in step, and the back key is
 * swallowed.
 */
package com.brareno.dingteach.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.helper.video.SeamlessPlayHelper;
import com.brareno.dingteach.helper.video.SeamlessVideoController;
import com.brareno.dingteach.helper.video.listener.OnVideoViewStateChangeListener;
import com.brareno.dingteach.helper.video.player.VideoView;
import com.brareno.dingteach.item.RecordMediaItem;
import com.brareno.media.video.Part;
import com.brareno.media.video.PartMedia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MediaDialohActivity extends ButterKnifeActivity implements RecordMediaItem.OnClickItemListener {

  private static final String KEY_PART = "key-part";

  @BindView(R.id.player_panel) FrameLayout mPanel;
  @BindView(R.id.media_player_recycler) RecyclerView mRecycler;

  private final ArrayList<RecordMediaItem> mItems = new ArrayList<>();
  /**
   * Reads mItems directly, so any change to the list must be followed by a notify call for rows to
   * update.
   */
  private final BaseRecyclerAdapter mMediaAdapter = new BaseRecyclerAdapter() {
    @Override public int getItemCount() {
      return mItems.size();
    }

    @Override public BaseItem getItem(int position) {
      return mItems.get(position);
    }
  };

  VideoView mVideoView;
  SeamlessVideoController mSeamlessController;
  /**
   * Held per instance. onCreate resets it to -1 so the
   * first attachChapter is not skipped as a repeat.
   */
  private int mCurrentPosition = -1;
  private RotationObserver mRotationObserver;

  /**
   * The part is read back in onCreate with getParcelableExtra under KEY_PART; a missing extra
   * makes the activity finish at once.
   */
  public static void start(Context context, Part part) {
    context.startActivity(new Intent(context, MediaDialohActivity.class)
      .putExtra(KEY_PART, part));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
    p.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度铺满
    p.height = ViewGroup.LayoutParams.MATCH_PARENT;    //高度铺满
    getWindow().setAttributes(p);     //设置生效
    Part part = getIntent().getParcelableExtra(KEY_PART);
    // Without a part the activity finishes before the recycler or player is set up, which leaves
    // mVideoView null for onDestroy.
    if (part != null) {
      for (PartMedia media : part.getMedia()) {
        mItems.add(new RecordMediaItem(media, this));
      }
    } else {
      finish();
      return;
    }
    mRecycler.setAdapter(mMediaAdapter);
    // The snap helper settles each fling with one child centred, which mCheckChild then shows at
    // full scale.
    new LinearSnapHelper().attachToRecyclerView(mRecycler);
    mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        mCheckChild.run();
      }
    });
    mRotationObserver = new RotationObserver(new Handler());
    // The VideoView comes from the SeamlessPlayHelper singleton, so it may still sit in another
    // layout; attachChapter detaches it before adding it to mPanel.
    mVideoView = SeamlessPlayHelper.getInstance().getVideoView();
    mSeamlessController = new SeamlessVideoController(this);
    mSeamlessController.setClickFull(true);
    mSeamlessController.setShowBottomContainer(true);
    mVideoView.setVideoController(mSeamlessController);
    mVideoView.setScreenScale(3);
    mVideoView.setAutoRotate(true);
    // Replaces the auto-rotate value just set with the system accelerometer-rotation setting.
    setScreenOrientation();
    mCurrentPosition = -1;
    // Requires the part to hold at least one media entry; the first entry is attached without a
    // tap.
    attachChapter(mItems.get(0).getPartMedia(), 0);
  }

  private boolean isTranslucentOrFloating() {
    boolean isTranslucentOrFloating = false;
    try {
      @SuppressLint("PrivateApi")
      int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
        .getField("Window")
        .get(null);
      final TypedArray ta = obtainStyledAttributes(styleableRes);
      @SuppressLint("PrivateApi")
      Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
      m.setAccessible(true);
      isTranslucentOrFloating = (boolean) m.invoke(null, ta);
      m.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isTranslucentOrFloating;
  }

  private boolean fixOrientation() {
    try {
      @SuppressLint("DiscouragedPrivateApi")
      Field mActivityInfoField = Activity.class.getDeclaredField("mActivityInfo");
      mActivityInfoField.setAccessible(true);
      ActivityInfo mActivityInfo = (ActivityInfo) mActivityInfoField.get(this);
      mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      mActivityInfoField.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private void attachChapter(PartMedia media, int position) {
    // Tapping the row already shown does nothing; mCurrentPosition changes only inside the posted
    // block below.
    if (mCurrentPosition == position) {
      return;
    }
    // View.post runs the swap on the UI thread once the panel is attached, so the first call from
    // onCreate takes effect after the view is laid into the window.
    mPanel.post(() -> {
      // addView throws if the view already has a parent, so the shared player is detached and
      // released before each new controller.
      removePlayerFormParent();
      mVideoView.release();
      // 类型 2 为图片，1 为视频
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
        mPanel.addView(mVideoView);
      } else {
        // Any type other than 2 takes the video path; only type 1 shows a thumbnail over the
        // player, and it uses the bundled cover image rather than the media URL.
        mVideoView.setUrl(media.getUrl());
        mSeamlessController = new SeamlessVideoController(this);
        mSeamlessController.setShowBottomContainer(true);
        mSeamlessController.setShowThumb(media.getType() == 1);
        mSeamlessController.displayThumbImage(this, R.drawable.cover_image);
        mVideoView.setVideoController(mSeamlessController);
        mVideoView.start();
        mPanel.addView(mVideoView);
        mVideoView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
          @Override public void onPlayStateChanged(int state) {
            // On state 5 the player is detached, released, given the same URL and controller and
            // added back, without start being called again.
            if (state == 5) {
              removePlayerFormParent();
              mVideoView.release();
              mVideoView.setUrl(media.getUrl());
              mVideoView.setVideoController(mSeamlessController);
              mPanel.addView(mVideoView);
            }
          }

          @Override public void onPlayerStateChanged(int playerState) {}
        });
      }
      XEventBus.getDefault().post(media.getId(), 1);
      mCurrentPosition = position;
      // Redraws all rows after the selection moves, then passes mCheckChild to post so the rebuilt
      // children are rescaled.
      mMediaAdapter.notifyDataSetChanged();
      post(mCheckChild);
    });
  }

  final void removePlayerFormParent() {
    // Only a FrameLayout parent is handled; under any other parent the player stays where it is.
    ViewParent parent = mVideoView.getParent();
    if (parent instanceof FrameLayout) {
      ((FrameLayout) parent).removeView(mVideoView);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause, so rotation-setting changes are followed only
    // while the activity is in the foreground.
    mRotationObserver.startObserver();
    mVideoView.resume();
    // -1 means no chapter has been attached yet, so the list is not indexed; a current entry of
    // type 1 gets its thumbnail shown again on return.
    if (mCurrentPosition != -1 && mItems.get(mCurrentPosition).getPartMedia().getType() == 1) {
      if (mSeamlessController != null) {
        mSeamlessController.setShowThumb(true);
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    mRotationObserver.stopObserver();
    mVideoView.pause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // mVideoView is still null when onCreate finished early for a missing part.
    if (mVideoView == null) {
      return;
    }
    // The shared player is detached and its listener and controller cleared, so it keeps no view
    // of this activity.
    mVideoView.setOnVideoViewStateChangeListener(null);
    removePlayerFormParent();
    mVideoView.setVideoController(null);
    mVideoView.release();
  }

  @Override public void onClick(PartMedia media, int position) {
    attachChapter(media, position);
  }

  @Override public boolean isPlaying(int position) {
    // Matches only the last index whose posted attach has run, not a tap still waiting in the
    // panel's queue.
    return mCurrentPosition == position;
  }

  @Override protected int getLayoutResource() {
    return R.layout.activity_media_dialoh;
  }

  private void setScreenOrientation() {
    int flag;
    try {
      // A value of 1 means system auto-rotate is on; if the setting cannot be read the player
      // keeps its earlier auto-rotate flag.
      flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
      if (flag == 1) {
        mVideoView.setAutoRotate(true);
      } else {
        mVideoView.setAutoRotate(false);
      }
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 屏幕旋转时的监听，主要用于手动旋转和自动旋转的切换
   */
  private class RotationObserver extends ContentObserver {

    ContentResolver mResolver;

    /**
     * Built in onCreate with a Handler on the UI thread, so onChange and the player update it
     * makes run there.
     */
    public RotationObserver(Handler handler) {
      super(handler);
      mResolver = getContentResolver();
    }

    @Override public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      setScreenOrientation();
    }

    public void startObserver() {
      mResolver.registerContentObserver(
        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void stopObserver() {
      mResolver.unregisterContentObserver(this);
    }

  }

  private final Runnable mCheckChild = () -> {
    // Worked example: width 1000 gives half 500 and totalStep 900; a child centred at 500 keeps
    // scale 1, one centred at 950 gets d 0.5 and scale 0.925, and one 900 or more from the centre
    // stays at the floor of 0.85.
    float w = mRecycler.getMeasuredWidth();
    float half = w * 0.5f;
    float totalStep = (float) (w * 0.9);
    int childCount = mRecycler.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View v = mRecycler.getChildAt(i);
      float center = (v.getLeft() + v.getRight()) * 0.5f;
      float d = Math.abs(center - half) / totalStep;
      float s = d >= 1 ? 0.85f : (1 - d * 0.15f);
      v.setScaleX(s);
      v.setScaleY(s);
    }
  };

  /** 屏蔽返回键 */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key, so it does not close the activity; every other key
    // keeps default handling.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }
}
