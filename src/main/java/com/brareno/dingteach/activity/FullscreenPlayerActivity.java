/*
 * Shows a player in a full-screen panel and leaves again on back, on a fullscreen request from the
 * helper, or when the device turns sideways with auto-rotate on. The player is found through
 * PlayerManager by the tag that start or createIntent puts in the intent, along with its paused
 * state and an optional type. onCreate builds a PlayerHelper on the bound panel and an orientation
 * listener. onPause and onResume stop and restart that listener, pause the player while the screen
 * is away, and play it on return only if it was playing before. onBackPressed sets
 * mShouldExitFullScreen so that onPause leaves the player alone while the activity closes.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeFullscreenActivity;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Player;

public class FullscreenPlayerActivity extends ButterKnifeFullscreenActivity implements PlayerHelper.OnFullscreen {

  private static final String KEY_PLAYER_TAG = "key-player-tag";
  private static final String KEY_PLAYER_TYPE = "key-player-type";
  private static final String KEY_PLAYER_PAUSED = "key-player-paused";

  public static void start(Context context, Player player) {
    Intent intent = new Intent(context, FullscreenPlayerActivity.class)
        .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
        .putExtra(KEY_PLAYER_TAG, player.getTag());
    context.startActivity(intent);
  }

  public static void start(Context context, Player player, int type) {
    Intent intent = new Intent(context, FullscreenPlayerActivity.class)
        .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
        .putExtra(KEY_PLAYER_TYPE, type)
        .putExtra(KEY_PLAYER_TAG, player.getTag());
    context.startActivity(intent);
  }

  public static Intent createIntent(Context context, Player player) {
    return new Intent(context, FullscreenPlayerActivity.class)
        .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
        .putExtra(KEY_PLAYER_TAG, player.getTag());
  }

  @BindView(R.id.player_panel)
  View mPlayerPanel;

  private int mPlayerType;
  private String mPlayerTag;
  private boolean mBackPause;
  private boolean mShouldExitFullScreen;
  private PlayerHelper mPlayerHelper;
  private OrientationEventListener mOrientationEventListener;

  /**
   * Starts as true, so the first sideways reading does not close the screen; a near-upright
   * reading must come first and flip it to false.
   */
  private boolean mLandscape = true;
  private Runnable mEnableOrientationEvent = new Runnable() {
    @Override
    public void run() {
      if (mOrientationEventListener != null) {
        mOrientationEventListener.enable();
      }
    }
  };

  private void onOrientationChanged(int rotation) {
    try {
      // Reads the system auto-rotate switch, where 1 means it is on; the exception is thrown if
      // the setting is absent.
      int flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
      // Degrees from the listener: 90 or 270 give true; 5, 180 and 355 give false; -1, sent when
      // the angle is unknown, falls in the -10 to 10 band and also gives false.
      boolean landscape = (rotation < -10 || rotation > 10) && (rotation < 170 || rotation > 190) && rotation < 350;
      if (mLandscape != landscape) {
        // Leave fullscreen once the device turns sideways while auto-rotate is on
        mLandscape = landscape;
        // Only a change into the sideways state closes the screen; turning back upright just
        // records the new state.
        if (landscape && flag == 1) {
          onBackPressed();
        }
      }
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showBar(BackBar.createBar(this::onBackPressed));
    mPlayerTag = getIntent().getStringExtra(KEY_PLAYER_TAG);
    mBackPause = getIntent().getBooleanExtra(KEY_PLAYER_PAUSED, false);
    mPlayerType = getIntent().getIntExtra(KEY_PLAYER_TYPE, 0);

    if (mPlayerTag == null) {
      onBackPressed();
    } else {
      Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
      if (player == null) {
        onBackPressed();
      } else {
        mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
        mOrientationEventListener = new OrientationEventListener(this) {
          @Override
          public void onOrientationChanged(int orientation) {
            FullscreenPlayerActivity.this.onOrientationChanged(orientation);
          }
        };
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Drops a pending delayed enable, so a resume followed quickly by a pause cannot switch the
    // listener back on while paused.
    removeAction(mEnableOrientationEvent);
    mOrientationEventListener.disable();
    mPlayerHelper.onPause();
    // When leaving full screen, the player keeps its current play state for the screen that opened
    // this one.
    if (mShouldExitFullScreen) return;
    Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
    if (player != null) {
      // Records whether the player was already paused, so onResume does not start playback the
      // user had stopped.
      mBackPause = player.isPaused();
      player.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    removeAction(mEnableOrientationEvent);
    // Any earlier pending enable is removed first, so only one is queued; the listener starts
    // reacting 1500 ms after the resume.
    postDelayed(mEnableOrientationEvent, 1500);
    mPlayerHelper.onResume();
    Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
    if (player != null && !mBackPause) {
      player.play();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mPlayerHelper != null) {
      mPlayerHelper.destroy();
    }
  }

  @Override
  public void onBackPressed() {
    // Set before finish so that onPause, which runs as the activity closes, skips pausing the
    // player.
    mShouldExitFullScreen = true;
    setResult(RESULT_OK, null);
    finish();
    super.onBackPressed();
  }

  @Override
  public void onFullscreen() {
    onBackPressed();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_chapter_fullscreen;
  }
}
