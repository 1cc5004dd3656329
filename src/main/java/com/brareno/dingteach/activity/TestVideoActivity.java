/*
 * Plays a chapter video for a teaching item. Callers build the launch intent with createIntent.
 * onCreate reads the teaching, chapter id and split index back from the extras and gets the
 * chapter helper for that teaching from the ChapterManager singleton. The bound VideoView is
 * paused in onPause and resumed in onResume, following the activity lifecycle.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.ChapterHelper;

public class TestVideoActivity extends ButterKnifeActivity {
    private static final String KEY_TEACHING = "key-teaching";
    /**
     * Extra keys shared with createIntent; they are protected, so subclasses can read the same
     * extras.
     */
    protected static final String KEY_CHAPTER_ID = "key-chapter-id";
    protected static final String KEY_SPLIT_INDEX_ID = "key-split-index-id";

    protected Teaching mTeaching;
    protected ChapterHelper mChapterHelper;

    /**
     * Index of the split within the chapter, or -1 when the extra is absent.
     */
    protected int mSplitIndex;
    protected String mChapterId;

    public static Intent createIntent(Context context, Teaching teaching, String chapterId, int splitIndex) {
        return new Intent(context, TestVideoActivity.class)
                .putExtra(KEY_TEACHING, teaching)
                .putExtra(KEY_SPLIT_INDEX_ID, splitIndex)
                .putExtra(KEY_CHAPTER_ID, chapterId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The teaching extra must be present: without it mTeaching is null and the lookup on the
        // next line throws.
        mTeaching = getIntent().getParcelableExtra(KEY_TEACHING);
        mChapterHelper = ChapterManager.getInstance().getChapterHelper(mTeaching.getId());

        mChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        mChapterHelper.getChapterWithId(mChapterId);


        mChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        // createIntent always stores an index, so -1 only appears when the activity is launched
        // some other way.
        mSplitIndex = getIntent().getIntExtra(KEY_SPLIT_INDEX_ID, -1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlay.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlay.resume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlay.destroyDrawingCache();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_video;
    }

    @BindView(R.id.video_play)
    VideoView videoPlay;

    @OnClick(R.id.video_next)
    public void onViewClicked() {
    }
}
