/*
 * Shows one split segment of a chapter. createIntent stores the chapter id and split index, and
 * onUpdateUi loads the chapter by id. Media and important markers come from the parent chapter.
 * Title, creation time and duration come from the split picked by mSplitIndex. Delete targets only
 * that split, and the look_org button opens OtherChapterActivity on the parent chapter.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.dialog.ChapterDeleter;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.brareno.widget.mask.MaskButton;

public class OtherSplitActivity extends BaseChapterActivity {

    /**
     * 获取生成 {@link #mTeaching} 备课的跳转
     *
     * @param context    上下文信息
     * @param teaching   课程信息
     * @param chapterId  课程章节ID
     * @param splitIndex 拆分ID索引
     */
    public static Intent createIntent(Context context,
                                      Teaching teaching,
                                      String chapterId,
                                      int splitIndex) {
        // This class never reads the split-index extra itself; onUpdateUi and onDelete use the
        // base field mSplitIndex.
        return createIntent(context, OtherSplitActivity.class, teaching)
                .putExtra("key-split-index-id", splitIndex)
                .putExtra("key-chapter-id", chapterId);
    }

    /**
     * Bound to the button that opens the original, unsplit chapter.
     */
    @BindView(R.id.look_org)
    MaskButton mOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mShowQuestion.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUpdateUi() {
        mChapterId = getIntent().getStringExtra("key-chapter-id");
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
        mMediaInfo.setVisibility(mMedia.getVisibility());
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }
        // mSplitIndex must be a valid position in this chapter's splits, because title, time and
        // duration are all taken from the split found there.
        Chapter.Split split = chapter.getSplitAt(mSplitIndex);
        // A split named "Intro" shows as "Intro（拆分）"; a null name shows only the suffix.
        mTitle.setText($.nonNullString(split.getName()) + "（拆分）");
        mCreateTime.setText(getCreateAtString(split.getAt()));
        mDuration.setText(getDurationString(split.getDuration()));
    }

    @OnClick(R.id.delete)
    protected void onDelete() {
        // The extra split index narrows deletion to one split, leaving the chapter itself in
        // place.
        ChapterDeleter.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId, mSplitIndex);
    }

    @OnClick(R.id.look_org)
    protected void onLookOrg() {
        // Reuses the same teaching and chapter id, so the parent chapter's screen opens for the
        // chapter this split came from.
        startActivity(OtherChapterActivity.createIntent(this, mTeaching, mChapterId));
    }

    @Override
    protected String getPlayerTag() {
        return "default";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_other_split;
    }
}
