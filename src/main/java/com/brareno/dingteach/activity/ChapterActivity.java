/*
 * Detail screen for a whole chapter. On top of the shared chapter screen it lists the chapter's
 * splits in a RecyclerView, offers split and merge actions, and opens a guide over the rename,
 * split, merge and share buttons. onUpdateUi reads the chapter again from ChapterManager, fills
 * the header views and rebuilds mItems, which the inner Adapter reads directly. Tapping a split
 * opens ChapterSplitActivity at that position.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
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

public class ChapterActivity extends BaseChapterActivity implements SplitVideoItem.Delegate {

    @BindView(R.id.rename) protected View mRename;
    @BindView(R.id.split) protected View mSplit;
    @BindView(R.id.merge) protected View mMerge;
    @BindView(R.id.share) protected View mShare;
    @BindView(R.id.split_videos) protected RecyclerView mSplitVideos;

    /**
     * The adapter reads mItems on every call and keeps no copy, so changes appear after
     * notifyDataSetChanged.
     */
    private final Adapter mSplitVideoAdapter = new Adapter();

    private final ArrayList<SplitVideoItem> mItems = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mSplitVideos.setAdapter(mSplitVideoAdapter);
        // Checked after the adapter is set; when no helper exists the screen closes before the
        // guide opens.
        if (mChapterHelper == null) {
            finish();
            return;
        }
        GuideIndicator.openForChapter(getSupportFragmentManager(), mRename, mSplit, mMerge, mShare);
    }

    @Override protected String getPlayerTag() {
        // Tag under which this screen's player is registered with PlayerManager; the base class
        // destroys that player in onDestroy.
        return "second";
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_chapter;
    }

    @Override protected void onUpdateUi() {
        Chapter chapter = ChapterManager.getInstance()
                .getChapterHelper(mTeaching.getId()).getChapterWithId(mChapterId);
        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);

        // The media info button follows the media icon, so both hide together when the chapter has
        // no media.
        mMediaInfo.setVisibility(mMedia.getVisibility());
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            // The selected state marks question chapters among important ones; unimportant
            // chapters hide the icon whatever isQuestion returns.
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }
        // A fixed suffix is appended after the name is passed through $.nonNullString.
        mTitle.setText($.nonNullString(chapter.getName()) + "（原视频）");
        mCreateTime.setText(getCreateAtString(chapter.getAt()));
        mDuration.setText(getDurationString(chapter.getDuration()));

        // Rebuilt from scratch on each update; a chapter with null splits leaves the list empty.
        mItems.clear();
        if (chapter.getSplits() != null) {
            for (Chapter.Split split : chapter.getSplits()) {
                mItems.add(SplitVideoItem.createItem(split, this));
            }
        }
        mSplitVideoAdapter.notifyDataSetChanged();
    }

    /********************************************************************************************
     ** create intent
     *********************************************************************************************/

    public static Intent createIntent(Context context, Teaching teaching, String chapterId) {
        // No split index is added, so the base class sets mSplitIndex to -1.
        return createIntent(context, ChapterActivity.class, teaching)
                .putExtra(KEY_CHAPTER_ID, chapterId);
    }

    /********************************************************************************************
     ** events
     *********************************************************************************************/

    @Override public void onClickViewSplit(Chapter.Split split, int position) {
        // The adapter position is passed as the split index; the split object itself is not
        // forwarded.
        startActivity(ChapterSplitActivity.createIntent(this, mTeaching, mChapterId, position));
    }

    @OnClick(R.id.merge) protected void onMerge() {
        ChapterMerger.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId);
    }

    @OnClick(R.id.split) protected void onSplit() {
        startActivity(SplitChapterActivity.createIntent(this, mTeaching.getId(), mChapterId));
    }

    /********************************************************************************************
     ** RecyclerView.Adapter
     *********************************************************************************************/

    private class Adapter extends BaseRecyclerAdapter {

        @Override public int getItemCount() {
            return mItems.size();
        }

        @Override public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    }
}
