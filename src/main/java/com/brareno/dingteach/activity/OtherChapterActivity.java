/*
 * Shows one chapter of a teaching as its original video, with the list of its split videos below
 * and guide hints on the rename, split, merge and share controls. onUpdateUi looks the chapter up
 * by id through ChapterManager, then refreshes the media row, important marker, title, time,
 * duration and split list. Tapping a split opens OtherSplitActivity with its index. The split and
 * merge actions pass the teaching and chapter ids on to their own screen or dialog.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.dialog.ChapterMerger;
import com.brareno.dingteach.dialog.guide.GuideIndicator;
import com.brareno.dingteach.item.SplitVideoItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

import java.util.ArrayList;

public class OtherChapterActivity extends BaseChapterActivity implements SplitVideoItem.Delegate {

    public static Intent createIntent(Context context, Teaching teaching, String chapterId) {
        // Adds the chapter id under "key-chapter-id" to the intent built for the teaching.
        return createIntent(context, OtherChapterActivity.class, teaching)
            .putExtra("key-chapter-id", chapterId);
    }

    @BindView(R.id.split)
    protected View mSplit;
    @BindView(R.id.merge)
    protected View mMerge;
    @BindView(R.id.rename)
    protected View mRename;
    @BindView(R.id.share)
    protected View mShare;
    @BindView(R.id.split_videos)
    protected RecyclerView mSplitVideos;

    private final Adapter mSplitVideoAdapter = new Adapter();
    /**
     * Rebuilt from the chapter's splits on each onUpdateUi, in the order getSplits returns them.
     */
    private final ArrayList<SplitVideoItem> mItems = new ArrayList<>();

    private class Adapter extends BaseRecyclerAdapter {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_other_chapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mShowQuestion.setVisibility(View.VISIBLE);
        mSplitVideos.setAdapter(mSplitVideoAdapter);

        // Without a chapter helper there is nothing to show, so the screen closes before the guide
        // opens; the adapter is already attached by then.
        if (mChapterHelper == null) {
            finish();
            return;
        }

        GuideIndicator.openForChapter(getSupportFragmentManager(), mRename, mSplit, mMerge, mShare);
    }

    @Override
    protected void onUpdateUi() {
        Chapter chapter = ChapterManager.getInstance().getChapterHelper(mTeaching.getId())
            .getChapterWithId(mChapterId);
        // The info row follows the media view, so both hide when the chapter has no media.
        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
        mMediaInfo.setVisibility(mMedia.getVisibility());
        // The marker shows only for important chapters, and its selected state mirrors isQuestion.
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }
        // A null name becomes an empty string before the fixed suffix is added.
        mTitle.setText($.nonNullString(chapter.getName()) + "（原视频）");
        mCreateTime.setText(getCreateAtString(chapter.getAt()));
        mDuration.setText(getDurationString(chapter.getDuration()));

        // Cleared first so a refresh never duplicates items; a null split list leaves it empty.
        mItems.clear();
        if (chapter.getSplits() != null) {
            for (Chapter.Split split : chapter.getSplits()) {
                mItems.add(SplitVideoItem.createItem(split, this));
            }
        }
        mSplitVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickViewSplit(Chapter.Split split, int pos) {
        // Only the position is passed on, as the split index, along with the teaching and chapter
        // id.
        startActivity(OtherSplitActivity.createIntent(this, mTeaching, mChapterId, pos));
    }

    @OnClick(R.id.merge)
    protected void onMerge() {
        // Merging happens in a dialog keyed by teaching id and chapter id.
        ChapterMerger.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId);
    }

    @OnClick(R.id.split)
    protected void onSplit() {
        startActivity(SplitChapterActivity.createIntent(this, mTeaching.getId(), mChapterId));
    }

    @Override
    protected String getPlayerTag() {
        // Fixed tag for the player used by this screen.
        return "second";
    }
}
