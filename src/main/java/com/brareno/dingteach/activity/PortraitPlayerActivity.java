/*
 * Shows a player that is already held by PlayerManager in a portrait panel, driven by a
 * PlayerHelper. Callers pass only the player's tag and whether it is paused, and the activity
 * looks the player up by that tag. onPause pauses the player and remembers whether it was already
 * paused, and onResume restarts it only if it was playing. Leaving by back or through the helper's
 * fullscreen callback sets a flag that stops onPause from pausing the player, then finishes with
 * RESULT_OK.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.media.player.Player;

public class PortraitPlayerActivity extends ButterKnifeActivity implements PlayerHelper.OnFullscreen {

    /**
     * Intent extra holding the player's paused state at launch; it seeds mBackPause.
     */
    private static final String KEY_PLAYER_PAUSED = "key-player-paused";

    /**
     * Intent extra carrying the tag used to fetch the player from PlayerManager.
     */
    private static final String KEY_PLAYER_TAG = "key-player-tag";

    /**
     * Optional intent extra, read as 0 when the launching call did not set it.
     */
    private static final String KEY_PLAYER_TYPE = "key-player-type";

    @BindView(R.id.player_panel)
    View mPlayerPanel;

    private PlayerHelper mPlayerHelper;

    private String mPlayerTag;

    private int mPlayerType;

    /**
     * True when the player must stay paused on resume. It starts from the launch state, and each
     * onPause overwrites it with the player's state just before pausing.
     */
    private boolean mBackPause;

    /**
     * Set once the user leaves through back or fullscreen, so onPause leaves playback untouched.
     */
    private boolean mShouldExitFullScreen;

    /**
     * Starts the activity without a type, so onCreate reads mPlayerType as 0.
     */
    public static void start(Context context, Player player) {
        context.startActivity(new Intent(context, PortraitPlayerActivity.class)
                .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
                .putExtra(KEY_PLAYER_TAG, player.getTag())
        );
    }

    public static void start(Context context, Player player, int type) {
        context.startActivity(new Intent(context, PortraitPlayerActivity.class)
                .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
                .putExtra(KEY_PLAYER_TYPE, type)
                .putExtra(KEY_PLAYER_TAG, player.getTag())
        );
    }

    /**
     * Builds the same intent as start() without launching it, for callers that start it
     * themselves, for example to receive the RESULT_OK set in onBackPressed.
     */
    public static Intent createIntent(Context context, Player player) {
        return new Intent(context, PortraitPlayerActivity.class)
                .putExtra(KEY_PLAYER_PAUSED, player.isPaused())
                .putExtra(KEY_PLAYER_TAG, player.getTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar's back action goes through onBackPressed, so it also sets the exit flag and
        // result.
        showBar(BackBar.createBar(this::onBackPressed));

        mPlayerTag = getIntent().getStringExtra(KEY_PLAYER_TAG);
        mBackPause = getIntent().getBooleanExtra(KEY_PLAYER_PAUSED, false);
        mPlayerType = getIntent().getIntExtra(KEY_PLAYER_TYPE, 0);
        // Without a tag or a live player there is nothing to show, so the activity leaves at once
        // and mPlayerHelper stays null.
        if (mPlayerTag == null) {
            onBackPressed();
            return;
        }
        Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
        if (player == null) {
            onBackPressed();
            return;
        }
        mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerHelper.onPause();

        if (mShouldExitFullScreen) {
            return;
        }

        Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
        if (player == null) {
            return;
        }

        // Records whether the player was paused before pausing it. Example: if it was playing,
        // mBackPause becomes false and onResume calls play(); if it was already paused, it stays
        // paused on return.
        mBackPause = player.isPaused();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerHelper.onResume();

        Player player = PlayerManager.getInstance().getPlayer(mPlayerTag);
        // A player that has been dropped from the manager, or one that was paused on entry or
        // pause, is left alone.
        if (player == null || mBackPause) {
            return;
        }
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the helper is not created when onCreate leaves early
        if (mPlayerHelper != null) {
            mPlayerHelper.destroy();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chapter_fullscreen;
    }

    @Override
    public void onBackPressed() {
        // Set before finish() so that the onPause which follows does not pause the player or
        // overwrite mBackPause.
        mShouldExitFullScreen = true;
        setResult(RESULT_OK, null);
        finish();
        super.onBackPressed();
    }

    /**
     * PlayerHelper's fullscreen toggle on this screen closes it, the same as pressing back.
     */
    @Override
    public void onFullscreen() {
        onBackPressed();
    }
}
