/*
 * Plays a list of recorded chapters in a horizontal, snapping carousel with one shared "default"
 * player. The selected chapter is attached to that player, and its title, flags, duration and time
 * are shown. mCurrentPosition marks the playing item, and items read it back through isPlay.
 * Turning the device to landscape with auto-rotate on, or an explicit request, hands the same
 * player to a fullscreen screen. During that handoff onPause leaves playback running. onResume and
 * onPause pair up to pause and resume the player and to re-enable the orientation listener after a
 * delay. The re-record button returns the launching intent as the result, so the caller can read
 * the plan and chapters back through the static getters.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.item.TestChapterItem;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.Locale;

public class TestRecordChapterActivity extends ButterKnifeActivity implements
        TestChapterItem.Delegate,
        PlayerHelper.OnFullscreen {
    private static final String KEY_CHAPTERS = "key-chapters";
    private static final String KEY_CHAPTERS_INDEX = "key-chapters-index";
    private static final String KEY_SUBORDINATE = "key-subordinate";
    private static final String KEY_TEACHING_PLAN = "key-teaching-plan";
    /**
     * Static, so getIndex can report the playing position to a caller without an instance. It
     * holds the last value until the next onCreate resets it.
     */
    private static int mCurrentPosition = -1;
    /**
     * Whether the player was already paused when the screen last paused. onResume uses it to avoid
     * restarting playback the user had stopped.
     */
    private boolean mBackPause;
    @BindView(R.id.chapter_container)
    protected RecyclerView mChaptersView;
    @BindView(R.id.create_time)
    protected TextView mCreateTime;
    @BindView(R.id.duration)
    protected TextView mDuration;
    @BindView(R.id.important)
    protected ImageView mImportant;
    private boolean mLandscape;
    private OrientationEventListener mOrientationEventListener;
    private PlayerHelper mPlayerHelper;
    @BindView(R.id.player_panel)
    View mPlayerPanel;
    @BindView(R.id.rerecord_test_teaching)
    View mTestTeaching;
    @BindView(R.id.rerecord_test_teaching_shadow)
    View mTestTeachingShadow;
    @BindView(R.id.title)
    protected TextView mTitle;

    /**
     * True while the fullscreen screen owns the player, so onPause skips pausing it. Only a
     * RESULT_OK reply from request code 1 sets it back to false.
     */
    private boolean mShouldFullScreen;

    TeachingPlan plan;

    public static Intent createIntent(Context context, ArrayList<Chapter> chapters, TeachingPlan teachingPlan) {
        return new Intent(context, TestRecordChapterActivity.class)
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters)
                .putExtra(KEY_TEACHING_PLAN, teachingPlan);
    }
    /**
     * The subordinate flag hides the re-record button for the whole life of the screen.
     */
    public static Intent createIntent(Context context, ArrayList<Chapter> chapters, int index, TeachingPlan teachingPlan, boolean subordinate) {
        return new Intent(context, TestRecordChapterActivity.class)
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters)
                .putExtra(KEY_CHAPTERS_INDEX, index)
                .putExtra(KEY_SUBORDINATE, subordinate)
                .putExtra(KEY_TEACHING_PLAN, teachingPlan);
    }
    public static Intent createIntent(Context context, ArrayList<Chapter> chapters, int index, TeachingPlan teachingPlan) {
        return new Intent(context, TestRecordChapterActivity.class)
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters)
                .putExtra(KEY_CHAPTERS_INDEX, index)
                .putExtra(KEY_TEACHING_PLAN, teachingPlan);
    }

    public static Intent createIntent(Context context, ArrayList<Chapter> chapters) {
        return new Intent(context, TestRecordChapterActivity.class)
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters);
    }

    /**
     * Reads the plan back from the result intent, which is the launching intent returned by
     * onRerecordTestTeaching; null data gives null.
     */
    public static TeachingPlan getTeachingPlan(Intent data){
        if (data == null){
            return null;
        }
        return data.getParcelableExtra(KEY_TEACHING_PLAN);
    }
    public static int getIndex() {
        return mCurrentPosition;
    }

    public static  ArrayList<Chapter> getChapters(Intent data){
        if (data == null){
            return null;
        }
        return data.getParcelableArrayListExtra(KEY_CHAPTERS);
    }

    private final ArrayList<TestChapterItem> mItems = new ArrayList<>();

    private final BaseRecyclerAdapter mTestChapterAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    };

    /**
     * Posted with a delay from onResume and cancelled in onPause, so rotations during the first
     * 1.5 s after resuming are ignored.
     */
    private Runnable mEnableOrientationEvent = new Runnable() {
        @Override
        public void run() {
            if (mOrientationEventListener != null) mOrientationEventListener.enable();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        plan = null;
        plan = getIntent().getParcelableExtra(KEY_TEACHING_PLAN);
        // The re-record button is visible only for a plan that has not been taught yet;
        // attachChapter refines this per chapter.
        mTestTeaching.setVisibility((plan != null && !plan.hasTeach()) ? View.VISIBLE : View.GONE);
        mTestTeachingShadow.setVisibility(mTestTeaching.getVisibility());
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                TestRecordChapterActivity.this.onOrientationChanged(orientation);
            }
        };
        new LinearSnapHelper().attachToRecyclerView(mChaptersView);
        mChaptersView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mCheckChild.run();
            }
        });
        final boolean subordinate = getIntent().getBooleanExtra(KEY_SUBORDINATE, false);
        if (subordinate) {
            mTestTeaching.setVisibility(View.GONE);
            mTestTeachingShadow.setVisibility(View.GONE);
        }
        final ArrayList<Chapter> chapters =
                getIntent().getParcelableArrayListExtra(KEY_CHAPTERS);
        // The index defaults to 0 and must be inside chapters, because chapters.get(index) below
        // throws otherwise.
        int index = getIntent().getIntExtra(KEY_CHAPTERS_INDEX, 0);
        // A missing or empty chapter list closes the screen before the player or the adapter is
        // set up.
        if (chapters == null || chapters.isEmpty()) {
            finish();
            return;
        }
        for (Chapter chapter : chapters) {
            mItems.add(TestChapterItem.createItem(chapter, false, this));
        }
        mChaptersView.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public BaseItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        mChaptersView.setAdapter(mTestChapterAdapter);
        // Scrolls to the starting chapter so the carousel and the playing item match.
        mChaptersView.scrollToPosition(index);
        final Player player = PlayerManager.getInstance().getPlayer("default",
                true);
        mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
        // Reset because the static field may still hold a position from an earlier instance.
        // Without the reset, attachChapter's same-position check could skip attaching the first
        // chapter.
        mCurrentPosition = -1;
        attachChapter(chapters.get(index), index);
    }

    /**
     * rotation is in degrees. 80–100 and 260–280 count as landscape, so 90 gives landscape and 45
     * does not. Fullscreen opens only on the switch into landscape, and only when the system
     * auto-rotate setting is 1 (on).
     */
    private void onOrientationChanged(int rotation) {
        try {
            int orientation = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            boolean landscape = (rotation >= 80 && rotation <= 100)
                    || (rotation >= 260 && rotation <= 280);
            if (mLandscape != landscape) {
                mLandscape = landscape;
                if (landscape) {
                    if (orientation == 1) onFullscreen();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFullscreen() {
        // Set before starting the fullscreen screen, so the onPause this causes leaves playback
        // running.
        mShouldFullScreen = true;
        startActivityForResult(FullscreenPlayerActivity
                .createIntent(this, PlayerManager.getInstance().getPlayer(
                        "default")), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mShouldFullScreen = false;
        }
    }

    private void attachChapter(Chapter chapter, int position) {
        // Clicking the chapter that is already playing does nothing; it neither restarts playback
        // nor refreshes the view.
        if (mCurrentPosition == position) return;
        // true: the plan has not been taught yet and the screen is not subordinate, so
        // re-recording is offered
        boolean untaught = plan != null && !plan.hasTeach()
                && !getIntent().getBooleanExtra(KEY_SUBORDINATE, false);
        if (untaught){
            // Photo chapters never offer re-recording, even for an untaught plan.
            if (chapter.isPhoto()) {
                mTestTeaching.setVisibility(View.GONE);
                mTestTeachingShadow.setVisibility(View.GONE);
            } else {
                mTestTeaching.setVisibility(View.VISIBLE);
                mTestTeachingShadow.setVisibility(View.VISIBLE);
            }
        }else {
            mTestTeaching.setVisibility(View.GONE);
            mTestTeachingShadow.setVisibility(View.GONE);
        }
        final Player player = PlayerManager.getInstance().getPlayer("default");
        player.setChainInfo(Chain.Info.fromChapter(chapter));
        player.play();
        mTitle.setText($.nonNullString(chapter.getName()));
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }
        mDuration.setText(getDurationString(chapter.getDuration()));
        mCreateTime.setText($.dateFormat("yyyy.MM.dd HH:mm:ss", chapter.getAt()));
        // Updated before notifyDataSetChanged, so isPlay answers with the new position while items
        // rebind.
        mCurrentPosition = position;
        mTestChapterAdapter.notifyDataSetChanged();
        // Posted so the rescale runs after the refreshed items are laid out.
        post(mCheckChild);
    }

    /**
     * Splits milliseconds into minutes and seconds with no hour part. For example 125500 ms gives
     * 125 s, which prints as "02:05", and 6000000 ms prints as "100:00".
     */
    private String getDurationString(long duration) {
        final int totalSec = (int) (duration / 1000);
        final int min = totalSec / 60;
        final int sec = totalSec % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", min, sec);
    }

    /**
     * Shrinks each visible child by its distance from the carousel's center. For a width of 1000,
     * the center is 500 and sWidth is 900. A child centered at 950 has ratio 0.5 and scale 0.925.
     * Any ratio of 1 or more is capped at 0.85, which matches the formula at exactly 1.
     */
    private final Runnable mCheckChild = () -> {
        float centerX = mChaptersView.getMeasuredWidth() * 0.5F;
        float sWidth = (float) (mChaptersView.getMeasuredWidth() * 0.9);
        int childCount = mChaptersView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mChaptersView.getChildAt(i);
            float childCenterX = (child.getLeft() + child.getRight()) * 0.5F;
            float ratio = Math.abs(childCenterX - centerX) / sWidth;
            float scale = ratio >= 1.0F ? 0.85F : 1.0F - ratio * 0.15F;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    };

    @Override
    public void onChapterClick(Chapter chapter, int position) {
        attachChapter(chapter, position);
    }

    @Override
    public void onShare(Chapter chapter) {

    }

    @Override
    public boolean isPlay(Chapter chapter, int position) {
        return mCurrentPosition == position;
    }

    @Override
    public void onShowQuestion(Chapter chapter) {

    }

    @OnClick(R.id.rerecord_test_teaching)
    void onRerecordTestTeaching() {
        // The caller gets its own launching intent back, with its extras, as result data.
        setResult(RESULT_OK, getIntent());
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        removeAction(mEnableOrientationEvent);
        // The earlier pending enable is removed first, so repeated resumes do not stack posts.
        postDelayed(mEnableOrientationEvent, 1500L);
        mPlayerHelper.onResume();
        final Player player = PlayerManager.getInstance().getPlayer("default");
        // Playback resumes only if it was running when the screen paused.
        if (player != null && !mBackPause) player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerHelper != null) mPlayerHelper.destroy();
        // The "default" player is destroyed here, so any later user must create it again.
        PlayerManager.getInstance().destroy("default");
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeAction(mEnableOrientationEvent);
        mOrientationEventListener.disable();

        mPlayerHelper.onPause();
        // When the player is in fullscreen it stays as it is, and mBackPause keeps its earlier
        // value.
        if (mShouldFullScreen) return;
        final Player player = PlayerManager.getInstance().getPlayer("default");
        if (player != null) {
            // Records the state before pausing, so onResume can tell a user pause from this
            // automatic one.
            mBackPause = player.isPaused();
            player.pause();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_record_chapter;
    }
}
