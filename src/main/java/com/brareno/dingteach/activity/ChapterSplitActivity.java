/*
 * Shows one split piece of a chapter beside the chapter it came from. createIntent carries the
 * chapter id and a split index. onUpdateUi fills an upper "original video" row from the chapter
 * and the main inherited views from the split at mSplitIndex. Tapping the original row opens
 * ChapterActivity for the whole chapter. Delete passes the chapter id plus mSplitIndex to
 * ChapterDeleter.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.dialog.ChapterDeleter;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

/**
 * 详情－拆分
 */
public class ChapterSplitActivity extends BaseChapterActivity {

    /**
     * Row for the source chapter. It is clickable and is marked selected once in onCreate.
     */
    @BindView(R.id.ori_chapter)
    View mOriChapter;

    @BindView(R.id.ori_title)
    TextView mOriTitle;

    @BindView(R.id.ori_important)
    View mOriImportant;

    @BindView(R.id.record_duration)
    TextView mOriDuration;

    @BindView(R.id.record_at)
    TextView mOriAt;

    /**
     * splitIndex is stored under "key-split-index-id", while onUpdateUi itself reads back only
     * "key-chapter-id".
     */
    public static Intent createIntent(Context context, Teaching teaching, String chapterId, int splitIndex) {
        return BaseChapterActivity.createIntent(context, ChapterSplitActivity.class, teaching)
                .putExtra("key-split-index-id", splitIndex)
                .putExtra("key-chapter-id", chapterId);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chapter_split;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mOriChapter.setSelected(true);
    }

    @Override
    protected void onUpdateUi() {
        mChapterId = getIntent().getStringExtra("key-chapter-id");
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);

        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
        mMediaInfo.setVisibility(mMedia.getVisibility());

        // Both badges, the original row's and the split's, follow the parent chapter's important
        // and question flags. No flag of the split itself is consulted.
        if (chapter.isImportant()) {
            mOriImportant.setVisibility(View.VISIBLE);
            mOriImportant.setSelected(chapter.isQuestion());
        } else {
            mOriImportant.setVisibility(View.GONE);
        }

        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }

        // The suffixes tell the two rows apart: a chapter named Lesson shows as Lesson（原视频） here,
        // while the lower title shows the split's own name followed by （拆分）.
        mOriTitle.setText($.nonNullString(chapter.getName()) + "（原视频）");
        mOriDuration.setText(getDurationString(chapter.getDuration()));
        mOriAt.setText(getCreateAtString(chapter.getAt()));

        // From here on, the title, time and duration come from the split rather than from the
        // chapter.
        Chapter.Split split = chapter.getSplitAt(mSplitIndex);

        mTitle.setText($.nonNullString(split.getName()) + "（拆分）");
        mCreateTime.setText(getCreateAtString(split.getAt()));
        mDuration.setText(getDurationString(split.getDuration()));
    }

    @OnClick(R.id.delete)
    protected void onDelete() {
        ChapterDeleter.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId, mSplitIndex);
    }

    /**
     * Opens the full chapter page with the same teaching and chapter id. This page is not
     * finished, so it stays on the back stack.
     */
    @OnClick(R.id.ori_chapter)
    void onGotoChapter() {
        Intent intent = ChapterActivity.createIntent(this, mTeaching, mChapterId);
        startActivity(intent);
    }

    @Override
    protected String getPlayerTag() {
        return "default";
    }
}
