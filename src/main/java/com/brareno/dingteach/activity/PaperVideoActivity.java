/*
 * Plays a list of chapters from the launch intent in the shared "default" player and shows the
 * selected chapter's title, importance mark, duration and creation time above a horizontally
 * snapping chapter strip. onCreate builds one TestChapterItem per chapter and attaches the chapter
 * at the start index. Later taps come back through the Delegate callbacks into attachChapter. The
 * static mCurrentPosition records the attached index; isPlay reads it to mark the playing item,
 * and getIndex reads it after the screen closes. Turning to landscape with system auto-rotate on,
 * or a fullscreen request from PlayerHelper, opens PortraitPlayerActivity over the same player,
 * and the pause and resume hooks keep the player's paused state across that hand-off.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TeachingShare;
import com.brareno.dingteach.helper.PlayerHelper;
import com.brareno.dingteach.item.TestChapterItem;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaperVideoActivity extends ButterKnifeActivity
        implements TestChapterItem.Delegate, PlayerHelper.OnFullscreen {

    // -- Static Fields

    private final static String KEY_CHAPTERS = "key-chapters";
    private final static String KEY_CHAPTERS_INDEX = "key-chapters-index";
    private final static String KEY_PAPER_PLAN = "key-paper-plan";
    /**
     * Static so getIndex can still report the last attached chapter after the activity finishes;
     * -1 means nothing is attached, and onCreate resets it so the first attachChapter call is not
     * skipped by its same-index check.
     */
    private static int mCurrentPosition = -1;

    /**
     * The result path returns the launch intent itself (see onRerecordTestTeaching), so the caller
     * can read the paper and chapters back with getPaper and getChapters.
     */
    public static void startForResult(Activity activity, ArrayList<Chapter> chapters, Paper ps, int index,
                                      int requestCode) {

        Intent intent = new Intent(activity, PaperVideoActivity.class);
        activity.startActivityForResult(
                intent.putParcelableArrayListExtra(KEY_CHAPTERS, chapters)
                        .putExtra(KEY_CHAPTERS_INDEX, index)
                        .putExtra(KEY_PAPER_PLAN, ps),
                requestCode);
    }

    /**
     * index must be a valid position in chapters, because onCreate passes chapters.get(index)
     * straight to attachChapter.
     */
    public static void start(Context context, ArrayList<Chapter> chapters, Paper ps, int index) {

        Intent intent = new Intent(context, PaperVideoActivity.class);
        context.startActivity(intent
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters)
                .putExtra(KEY_CHAPTERS_INDEX, index)
                .putExtra(KEY_PAPER_PLAN, ps));
    }

    /**
     * Carries only the chapter list, so onCreate starts at index 0 and mPaper stays null, which
     * makes onShare show its error toast instead of sharing.
     */
    public static Intent createIntent(Context context, ArrayList<Chapter> chapters) {

        return new Intent(context, PaperVideoActivity.class)
                .putParcelableArrayListExtra(KEY_CHAPTERS, chapters);
    }

    public static Paper getPaper(Intent intent) {

        return (intent == null) ? null : intent.getParcelableExtra(KEY_PAPER_PLAN);
    }

    public static int getIndex() {

        return mCurrentPosition;
    }

    public static ArrayList<Chapter> getChapters(Intent intent){

        return (intent == null) ? null : intent.getParcelableArrayListExtra(KEY_CHAPTERS);
    }

    // -- Fields
    @BindView(R.id.player_panel)
    View mPlayerPanel;
    @BindView(R.id.rerecord_paper)
    View mTestTeaching;
    @BindView(R.id.rerecord_test_teaching_shadow)
    View mTestTeachingShadow;

    @BindView(R.id.title)
    protected TextView mTitle;
    @BindView(R.id.important)
    protected ImageView mImportant;
    @BindView(R.id.duration)
    protected TextView mDuration;
    @BindView(R.id.create_time)
    protected TextView mCreateTime;
    @BindView(R.id.chapter_container)
    protected RecyclerView mChaptersView;
    /**
     * Filled only in onCreate, so adapter positions match indexes into the intent's chapter list
     * and the index handed back through onChapterClick.
     */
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

    private OrientationEventListener mOrientationEventListener;
    private PlayerHelper mPlayerHelper;
    /**
     * Last orientation class computed from the sensor; a change from false to true is what
     * triggers fullscreen.
     */
    private boolean mLandscape;
    /**
     * True while PortraitPlayerActivity is on top, so onPause leaves the shared player running for
     * it.
     */
    private boolean mShouldFullScreen;
    /**
     * Whether the player was already paused when the screen was left, so onResume does not restart
     * playback the user had paused.
     */
    private boolean mBackPause;
    Paper mPaper;

    // -- Life Cycle

    @Override
    protected int getLayoutResource() {

        return R.layout.activity_paper_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mPaper = null;
        mPaper = getIntent().getParcelableExtra(KEY_PAPER_PLAN);
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {

                PaperVideoActivity.this.onOrientationChanged(orientation);
            }
        };

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mChaptersView);
        // Each scroll step re-runs the centre-based scaling of the visible chapter cards.
        mChaptersView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                mCheckChild.run();
            }
        });

        ArrayList<Chapter> chapters = getIntent().getParcelableArrayListExtra(KEY_CHAPTERS);
        int index = getIntent().getIntExtra(KEY_CHAPTERS_INDEX, 0);
        // A missing or empty chapter list closes the screen at once.
        if (chapters != null && !chapters.isEmpty()) {
            for (Chapter chapter : chapters)
                mItems.add(TestChapterItem.createItem(chapter, true, this));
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
            // Brings the starting chapter into view; the snap helper attached above then keeps
            // cards centred as the user scrolls.
            mChaptersView.scrollToPosition(index);
            // The player is fetched before PlayerHelper and attachChapter use it; every later
            // lookup uses the same "default" name, and onDestroy destroys it under that name.
            Player player = PlayerManager.getInstance().getPlayer("default", true);
            mPlayerHelper = new PlayerHelper(mPlayerPanel, player, this);
            // Cleared because the field is static: a previous instance may have left the same
            // index, which would make attachChapter return early.
            mCurrentPosition = -1;
            attachChapter(chapters.get(index), index);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Removing any pending post first stops repeated resumes from stacking runnables; the
        // listener is re-enabled 1.5 s after resuming.
        removeAction(mEnableOrientationEvent);
        postDelayed(mEnableOrientationEvent, 1500);
        mPlayerHelper.onResume();
        Player player = PlayerManager.getInstance().getPlayer("default");
        // Playback restarts only if the player was playing when onPause recorded mBackPause.
        if (player != null && !mBackPause)
            if (player.isPaused())
                player.play();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // the helper is only created when chapters were passed in
        if (mPlayerHelper != null)
            mPlayerHelper.destroy();
        PlayerManager.getInstance().destroy("default");
    }

    @Override
    protected void onPause() {

        super.onPause();
        removeAction(mEnableOrientationEvent);
        mOrientationEventListener.disable();
        mPlayerHelper.onPause();
        // When leaving for the fullscreen player, pausing and recording mBackPause are skipped so
        // playback continues there.
        if (mShouldFullScreen)
            return;
        Player player = PlayerManager.getInstance().getPlayer("default");
        if (player != null) {
            // The state is recorded before pausing; afterwards isPaused would report true.
            mBackPause = player.isPaused();
            player.pause();
        }
    }

    private void onOrientationChanged(int orientation) {

        try {
            int autoRotate =
                    Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // Counts as landscape only within 10 degrees of 90 or 270; for example 95 is
            // landscape, 45 is not, and negative or other values count as portrait.
            boolean landscape =
                    (orientation >= 80 && orientation <= 100) || (orientation >= 260 && orientation <= 280);
            // Only a transition is acted on, so one portrait-to-landscape turn opens fullscreen
            // once rather than on every sensor event.
            if (mLandscape != landscape) {
                mLandscape = landscape;
                if (mLandscape && autoRotate == 1)
                    onFullscreen();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFullscreen() {

        mShouldFullScreen = true;
        // Request code 1 is the one onActivityResult checks before clearing mShouldFullScreen.
        startActivityForResult(
                PortraitPlayerActivity.createIntent(this,
                        PlayerManager.getInstance().getPlayer("default")),
                1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return clears the flag; with any other result onPause keeps leaving the
        // player running.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            mShouldFullScreen = false;
    }

    private void attachChapter(Chapter chapter, int index) {

        // Tapping the chapter that is already attached does nothing.
        if (mCurrentPosition == index)
            return;

        // The re-record button and its shadow are shown only when the state string equals "3";
        // getState must not be null here.
        if(chapter.getState().equals("3")){
            mTestTeaching.setVisibility(View.VISIBLE);
            mTestTeachingShadow.setVisibility(View.VISIBLE);
        }else{
            mTestTeaching.setVisibility(View.GONE);
            mTestTeachingShadow.setVisibility(View.GONE);
        }
        Player player = PlayerManager.getInstance().getPlayer("default");
        // The player's source is switched to the new chapter before play is called.
        player.setChainInfo(Chain.Info.fromChapter(chapter));
        player.play();

        mTitle.setText($.nonNullString(chapter.getName()));
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else
            mImportant.setVisibility(View.GONE);
        mDuration.setText(getDurationString(chapter.getDuration()));
        mCreateTime.setText($.dateFormat("yyyy.MM.dd HH:mm:ss", chapter.getAt()));
        // The index is set before notifyDataSetChanged so that rebinding items see the new value
        // through isPlay.
        mCurrentPosition = index;
        mTestChapterAdapter.notifyDataSetChanged();
        // Posted so the scaling runs after the refreshed strip has been laid out.
        post(mCheckChild);
    }

    // -- Inner Methods

    private String getDurationString(long duration) {

        // Integer division truncates the milliseconds: 125999 ms gives 125 s and "02:05". Minutes
        // are not capped, so 3700 s gives "61:40".
        int sum = (int) (duration / 1000);
        return String.format(
                Locale.ENGLISH, "%02d:%02d", sum / 60, sum % 60);
    }

    // -- Implements TestChapterItem.Delegate

    @Override
    public void onChapterClick(Chapter chapter, int index) {

        attachChapter(chapter, index);
    }

    @Override
    public void onShare(Chapter chapter) {

        // mPaper is null when the intent had no paper extra, such as one built by createIntent.
        if (mPaper == null) {
            showToast("数据异常，请重新打开");
            return;
        }
        TeachingShare.open(getSupportFragmentManager(), null, mPaper, chapter, null);
    }

    @Override
    public void onShowQuestion(Chapter mChapter) {
        // More than one image is downloaded and merged into one picture first; a list of one or
        // none goes straight to ImageViewer.
        if(mChapter.getMergeImgUrls().size()>1){
            this.mChapter = mChapter;
            download(mChapter.getId(),mChapter.getMergeImgUrls());
        }else ImageViewer.create(getSupportFragmentManager(),mChapter.getMergeImgUrls());

    }
    /**
     * Last chapter whose question images were queued for download.
     */
    Chapter mChapter = null;

    /**
     * A progress indicator stays open while every URL is downloaded into the chapter's questions
     * folder. stringList collects the local paths in URL order. When the queue ends, the indicator
     * is closed and the files are merged by $.combineUrltoBitMap into one image for ImageViewer.
     */
    void download(String id,List<String> url){

                ResultIndicator.open(getSupportFragmentManager());
                DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet();
                // Progress callbacks are spaced at least 150 ms apart.
                DownloadContext.Builder builder = queueSet.setParentPathFile($.getQuestions(id))
                        .setMinIntervalMillisCallbackProcess(150)
                        .commit();
                List<String> stringList = new ArrayList<>();
                for(String mUrl : url){
                    // The file name is the URL's last path segment: "a/b/q1.png" gives "q1.png".
                    // Two URLs ending in the same name share one file.
                    String fileName = mUrl.substring(mUrl.lastIndexOf("/")+1);
                    String imageUrl = $.getQuestions(id).getAbsolutePath() + File.separator + fileName;
                    DownloadTask task = new DownloadTask.Builder(mUrl,$.getQuestions(id).getAbsolutePath(),fileName)
                            .build();
                    stringList.add(imageUrl);
                    builder.bindSetTask(task);
                }
                // taskEnd ignores individual results, so the merge is driven only by queueEnd.
                // start(null, false) runs the tasks in parallel, not serially.
                builder
                        .setListener(new DownloadContextListener() {
                            @Override
                            public void taskEnd(DownloadContext context, DownloadTask task, EndCause cause, Exception realCause, int remainCount) {
                            }

                            @Override
                            public void queueEnd(DownloadContext context) {
                                ResultIndicator.close(getSupportFragmentManager());
                                String  bitmapPath = $.combineUrltoBitMap(id,stringList);
                                ImageViewer.create(getSupportFragmentManager(),bitmapPath);

                            }
                        })
                        .build()
                        .start(null,false);
    }


    @Override
    public boolean isPlay(Chapter chapter, int index) {

        return mCurrentPosition == index;
    }

    @OnClick(R.id.rerecord_paper)
    void onRerecordTestTeaching() {
        // Returns the launch intent unchanged, so the caller gets back the same chapters, index
        // and paper it sent.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    // -- Callback

    private Runnable mEnableOrientationEvent = new Runnable() {
        @Override
        public void run() {

            // The listener is created in onCreate, so the check matters only if this runs before
            // that.
            if (mOrientationEventListener != null)
                mOrientationEventListener.enable();
        }
    };

    /**
     * Each visible card is scaled down by its distance from the strip's centre. With width 1000,
     * centre is 500 and range 900: a card centred at 500 gets 1.0, one centred at 950 gets off 0.5
     * and scale 0.925, and one 900 px or more away gets 0.85.
     */
    private final Runnable mCheckChild = () -> {

        float center = mChaptersView.getMeasuredWidth() * 0.5F;
        float range = (float) (mChaptersView.getMeasuredWidth() * 0.9);
        for (int index = 0, size = mChaptersView.getChildCount(); index < size; index++) {
            View view = mChaptersView.getChildAt(index);
            float off = Math.abs((view.getLeft() + view.getRight()) * 0.5F - center) / range;
            float scale = off >= 1 ? 0.85F : (1 - off * 0.15F);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    };
}
