/*
 * Base for chapter screens with an embedded video player. It reads the chapter id and split index
 * from the intent, gets the player registered under the subclass's tag, and wraps that player in a
 * PlayerHelper on the player panel. Turning the device sideways while system auto-rotate is on, or
 * the helper's fullscreen callback, opens a separate fullscreen or portrait player screen.
 * mShouldFullscreen then stops onPause from pausing the player until that screen returns
 * RESULT_OK. Across pause and resume the class remembers whether the player was already paused, so
 * onResume restarts only playback that onPause stopped.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Player;

abstract class BaseChapterPlayerActivity extends ButterKnifeActivity implements PlayerHelper.OnFullscreen {

    protected final static String KEY_CHAPTER_ID
            = "key-chapter-id";
    protected final static String KEY_SPLIT_INDEX_ID
            = "key-split-index-id";

    private final static int REQUEST_FULLSCREEN_PLAYER = 0x1231;

    protected String mChapterId;
    protected int mSplitIndex;

    @BindView(R.id.player_panel) View mPlayerPanel;

    private OrientationEventListener mOrientationEventListener;
    /**
     * Set when a fullscreen screen is launched and cleared only on its RESULT_OK. While it is set,
     * onPause leaves the player running.
     */
    private boolean mShouldFullscreen;
    private PlayerHelper mPlayerHelper;
    /**
     * Whether the player was already paused when this screen paused; onResume does not restart
     * playback in that case.
     */
    private boolean mBackPause;
    /**
     * Last orientation seen. Fullscreen is triggered only on a change into landscape, not on every
     * sensor reading.
     */
    private boolean mLandscape;

    protected abstract String getPlayerTag();

    /********************************************************************************************
     ** Activity
     *********************************************************************************************/

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrientationEventListener = new OrientationEventListener(this) {
            @Override public void onOrientationChanged(int angle) {
                BaseChapterPlayerActivity.this.onOrientationChanged(angle);
            }
        };

        // This is the only lookup of the tag in this file that passes true; the other lookups pass
        // only the tag.
        Player player = PlayerManager.getInstance().getPlayer(getPlayerTag(), true);
        mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);

        mChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        // -1 when the intent carries no split index.
        mSplitIndex = getIntent().getIntExtra(KEY_SPLIT_INDEX_ID, -1);
    }

    protected void onOrientationChanged(int angle) {
        try {
            int autoRotate = Settings.System.getInt(
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // Angles within 10 degrees of 90 or 270 count as landscape, e.g. 95 → landscape and
            // 120 → not. Any reading outside these bands sets mLandscape back to false.
            boolean landscape = (angle >= 80 && angle <= 100)
                    || (angle >= 260 && angle <= 280);
            if (mLandscape != landscape) {
                mLandscape = landscape;
                // Fullscreen opens only on entering landscape while the system auto-rotate setting
                // equals 1; leaving landscape does nothing.
                if (landscape && autoRotate == 1) {
                    onFullscreen();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override public void onFullscreen() {
        mShouldFullscreen = true;
        // These three screen types get the portrait player and every other subclass gets the
        // fullscreen one. Both report back under REQUEST_FULLSCREEN_PLAYER.
        if (this instanceof OtherMergeActivity
                || this instanceof OtherChapterActivity
                || this instanceof OtherSplitActivity) {
            startActivityForResult(PortraitPlayerActivity.createIntent(this,
                    PlayerManager.getInstance().getPlayer(getPlayerTag())),
                    REQUEST_FULLSCREEN_PLAYER);
        } else {
            startActivityForResult(FullscreenPlayerActivity.createIntent(this,
                    PlayerManager.getInstance().getPlayer(getPlayerTag())),
                    REQUEST_FULLSCREEN_PLAYER);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The pending enable is removed first, so repeated resumes leave a single delayed enable,
        // which fires 1.5 s later.
        removeAction(mEnableOrientationEvent);
        postDelayed(mEnableOrientationEvent, 1500);
        mPlayerHelper.onResume();
        Player player = PlayerManager.getInstance().getPlayer(getPlayerTag());
        if (player != null) {
            if (!mBackPause && player.isPaused()) {
                player.play();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mPlayerHelper.destroy();
        PlayerManager.getInstance().destroy(getPlayerTag());
    }

    @Override protected void onPause() {
        super.onPause();
        removeAction(mEnableOrientationEvent);
        mOrientationEventListener.disable();
        mPlayerHelper.onPause();
        // While a fullscreen screen is being opened, the player is left playing for it.
        if (mShouldFullscreen) {
            return;
        }
        Player player = PlayerManager.getInstance().getPlayer(getPlayerTag());
        if (player != null) {
            // Recorded before pause(), so a pause the user made can be told apart from this one.
            mBackPause = player.isPaused();
            player.pause();
        }
    }

    private Runnable mEnableOrientationEvent = new Runnable() {
        @Override public void run() {
            if (mOrientationEventListener != null) {
                mOrientationEventListener.enable();
            }
        }
    };

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FULLSCREEN_PLAYER
                && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK clears the flag; after any other result, onPause keeps skipping the
            // pause.
            mShouldFullscreen = false;
        }
    }
}
