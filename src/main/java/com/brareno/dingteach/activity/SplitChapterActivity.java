/*
 * Lets the user choose a sub-range of one chapter's video and save it as a split of the teaching's
 * chapter list. onCreate resolves the chapter through ChapterManager and hands its Chain.Info to
 * the shared player under the key "three". The RangeSeekBar's start and end are scaled by the
 * chain duration to give the play range used by onResume, onEndTouch, onControl and onSave. onSave
 * splits a fresh clone of the chapter helper and sends its JSON through UpdateTeachingPresenter.
 * The response stores the new helper, sets mSplitSuccess and closes the ResultIndicator, whose
 * dismissal then leaves the screen.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.SplitLimitIndicator;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.presenter.UpdateTeachingPresenter;
import com.brareno.dingteach.mvp.view.UpdateTeachingView;
import com.brareno.dingteach.widget.RangeSeekBar;
import com.brareno.media.ChapterHelper;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.Chapter;

import java.util.Locale;

public class SplitChapterActivity extends ButterKnifeActivity
        implements RangeSeekBar.OnRangeListener, UpdateTeachingView,
                Player.OnProgressChangeListener, Player.OnCachingListener, Player.OnStateChangeListener {
    /**
     * Intent extra keys; createIntent writes them and onCreate reads them back, so both sides must
     * use the same constants.
     */
    private static final String KEY_TEACHING_ID = "key-teaching-id";
    private static final String KEY_CHAPTER_ID = "key-chapter-id";

    public static Intent createIntent(Context context, long teachingId, String chapterId) {
        return new Intent(context, SplitChapterActivity.class)
                .putExtra(KEY_CHAPTER_ID, chapterId)
                .putExtra(KEY_TEACHING_ID, teachingId);
    }

    @BindView(R.id.player_surface) GLSurfaceView mSurfaceView;
    @BindView(R.id.player_indicator) View mIndicator;
    @BindView(R.id.player_control) View mControl;
    @BindView(R.id.player_duration) TextView mDuration;
    @BindView(R.id.player_progress) TextView mProgress;
    /**
     * Its getStart() and getEnd() are always multiplied by mChainInfo.duration() to get positions,
     * so they act as fractions of the chain length rather than times.
     */
    @BindView(R.id.player_progress_bar) RangeSeekBar mRageSeekBar;
    /**
     * Set from cloneChapterHelper in onCreate rather than using the helper held by ChapterManager;
     * onSave clones it again for each attempt.
     */
    private ChapterHelper mChapterHelper;
    private Chain.Info mChainInfo;
    private String mChapterId;

    private UpdateTeachingPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPresenter = new UpdateTeachingPresenter(this, UserManager.getInstance().getToken());

        // A missing teaching id falls back to -1 and a missing chapter id to null, and the lookup
        // below decides whether the screen can open.
        long teachingId = getIntent().getLongExtra(KEY_TEACHING_ID, -1L);
        mChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        ChapterHelper helper = ChapterManager.getInstance().getChapterHelper(teachingId);
        // Returning early here and below leaves mChapterHelper or mChainInfo unset.
        if (helper == null || helper.getChapterWithId(mChapterId) == null) {
            finish();
            return;
        }

        mChapterHelper = helper.cloneChapterHelper();
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        // Merged chapters cannot be split on this screen.
        if (chapter.isMerge()) {
            finish();
            return;
        }

        mChainInfo = Chain.Info.fromChapter(chapter);
        if (mChainInfo == null) {
            finish();
            return;
        }
        mRageSeekBar.setOnRangeListener(this);
        mIndicator.setVisibility(View.GONE);

        // Only this call passes the second argument; every later lookup uses the one-argument form
        // and checks for null.
        Player player = PlayerManager.getInstance().getPlayer("three", true);
        player.addProgressChangeListener(this);
        player.addCachingListener(this);
        player.addStateChangeListener(this);

        player.setChainInfo(mChainInfo);
        // GLSurfaceView requires the client version to be set before setRenderer, so these two
        // lines cannot swap.
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(player.getRenderer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player obtained in onCreate.
        PlayerManager.getInstance().destroy("three");
    }

    /**
     * True when the player was already paused at the last onPause, so onResume does not restart
     * playback the user had stopped.
     */
    private boolean mBackPause;

    @Override
    protected void onPause() {
        super.onPause();

        mSurfaceView.onPause();
        Player player = PlayerManager.getInstance().getPlayer("three");
        if (player != null) {
            // Read before pause(), which would otherwise make every later check report paused.
            mBackPause = player.isPaused();
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mSurfaceView.onResume();
        Player player = PlayerManager.getInstance().getPlayer("three");
        if (player != null && !mBackPause) {
            // Example: start 0.25, end 0.75, duration 200000 gives 50000 to 150000; (150000 -
            // 50000) / 1000 = 100 seconds, shown as "01:40".
            long start = (long) (mRageSeekBar.getStart() * mChainInfo.duration());
            long end = (long) (mRageSeekBar.getEnd() * mChainInfo.duration());
            long second = (end - start) / 1000L;
            mDuration.setText(String.format(Locale.ENGLISH, "%02d:%02d", second / 60, second % 60));
            player.play(start, end);
        }
    }

    @Override
    public void onStartTouch(RangeSeekBar seekBar) {
    }

    /**
     * Playback restarts only when the finger lifts; onRangeChange is empty, so dragging does not
     * restart it.
     */
    @Override
    public void onEndTouch(RangeSeekBar seekBar) {
        long start = (long) (seekBar.getStart() * mChainInfo.duration());
        long end = (long) (seekBar.getEnd() * mChainInfo.duration());
        System.out.println("==>> onEndTouch:" + start + " ~ " + end + " <<==");
        long second = (end - start) / 1000L;
        mDuration.setText(String.format(Locale.ENGLISH, "%02d:%02d", second / 60, second % 60));

        Player player = PlayerManager.getInstance().getPlayer("three");
        if (player != null) {
            player.play(start, end);
        }
    }

    @Override
    public void onRangeChange(RangeSeekBar seekBar, float start, float end) {
    }

    @OnClick(R.id.save)
    protected void onSave() {
        System.out.printf("==>> onSave: start=%.02f end=%.02f <<==\n", mRageSeekBar.getStart(), mRageSeekBar.getEnd());
        long start = (long) (mRageSeekBar.getStart() * mChainInfo.duration());
        long end = (long) (mRageSeekBar.getEnd() * mChainInfo.duration());

        // Splitting a clone keeps mChapterHelper unchanged when the split fails, so the user can
        // adjust the range and retry.
        ChapterHelper helper = mChapterHelper.cloneChapterHelper();
        // Result codes: 0 means the split succeeded, -1 and -2 get dedicated warnings, and any
        // other value gets a generic failure warning.
        int code = helper.split(mChapterId, start, end, UserManager.getInstance().getSplitMinLimit(),
                UserManager.getInstance().getSplitMaxLimit());
        if (code == 0) {
            ResultIndicator.open(getSupportFragmentManager());
            mPresenter.updateTeaching(helper.getTeachingId(), helper.toJsonString());
        } else if (code == -1) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "视频长度不能少于60秒");
        } else if (code == -2) {
            SplitLimitIndicator.open(getSupportFragmentManager());
        } else {
            ResultIndicator.openWarning(getSupportFragmentManager(), "拆分失败");
        }
    }

    /**
     * Set only in responseUpdateTeaching; onDialogDismiss reads it to leave the screen after a
     * successful save.
     */
    private boolean mSplitSuccess;

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_split_chapter;
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);

        // Only the ResultIndicator dismissal after a success leaves the screen; a failed save or
        // another dialog keeps it open.
        if (mSplitSuccess && dialog instanceof ResultIndicator) {
            onBackPressed();
        }
    }

    @Override
    public void onProgressChange(Player player) {
        // none impl
    }

    @Override
    public void responseUpdateTeaching(long teachingId, String json) {
        // When wrap returns null, ChapterManager keeps its old helper, but the save is still
        // reported as a success.
        ChapterHelper chapterHelper = ChapterHelper.wrap(teachingId, json);
        if (chapterHelper != null) {
            ChapterManager.getInstance().putChapterHelper(chapterHelper);
        }
        // Set before the indicator closes so the dismissal callback already sees the success.
        mSplitSuccess = true;
        ResultIndicator.close(getSupportFragmentManager(), true, getSupportString(R.string.split_success));
    }

    @Override
    public void responseUpdateTeachingFailure(Throwable e) {
        // When checkLoginExpired returns true, no failure text is shown from here.
        if (!App.getInstance().checkLoginExpired(e)) {
            ResultIndicator.close(getSupportFragmentManager(), false, getSupportString(R.string.split_failure));
        }
    }

    @Override
    public void onCaching(Player player, boolean isCaching) {
        mIndicator.setVisibility(isCaching ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateChange(Player player) {
        updateState();
    }

    private void updateState() {
        Player player = PlayerManager.getInstance().getPlayer("three");
        if (player != null) {
            mIndicator.setVisibility(player.isCaching() ? View.VISIBLE : View.GONE);
            // Progress is shown relative to the range start; for example, player progress 80000
            // with start 0.25 of 200000 gives 30000, shown as "00:30".
            mProgress.setText(getDurationString((long) (player.getProgress() - mRageSeekBar.getStart() * mChainInfo.duration())));
            // Selected means not playing; onControl reads this flag to choose between pause and
            // play.
            mControl.setSelected(!player.isPlaying());
        }
    }

    protected String getDurationString(long duration) {
        // Minutes are not wrapped at 60: 3725000 becomes 3725 seconds and "62:05".
        int second = (int) (duration / 1000L);

        return String.format(Locale.ENGLISH, "%02d:%02d", second / 60, second % 60);
    }

    @OnClick(R.id.player_control)
    void onControl(View v) {
        Player player = PlayerManager.getInstance().getPlayer("three");
        if (player != null) {
            // Playing from the selected state restarts at the range start rather than resuming
            // from the paused position.
            if (!v.isSelected()) {
                player.pause();
            } else {
                player.play((long) (mRageSeekBar.getStart() * mChainInfo.duration()), (long) (mRageSeekBar.getEnd() * mChainInfo.duration()));
            }
        }
    }
}
