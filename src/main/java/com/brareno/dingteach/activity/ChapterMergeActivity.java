/*
 * Shows the detail page for one merged chapter. createIntent packs the teaching and the chapter id
 * into the launch intent. onUpdateUi looks that id up through mChapterHelper and fills the
 * inherited media, badge, title, time and duration views. The delete button hands the teaching id
 * and the chapter id to ChapterDeleter.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.dialog.ChapterDeleter;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

/**
 * 详情－合并
 */
public class ChapterMergeActivity extends BaseChapterActivity {

    /**
     * The chapter id travels under "key-chapter-id", the same key onUpdateUi reads back.
     */
    public static Intent createIntent(Context context, Teaching teaching, String chapterId) {
        return BaseChapterActivity.createIntent(context, ChapterMergeActivity.class, teaching)
                .putExtra("key-chapter-id", chapterId);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chapter_merge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
    }

    @Override
    protected void onUpdateUi() {
        // The id is read from the intent again on every refresh and kept in mChapterId so that
        // onDelete can use it later.
        mChapterId = getIntent().getStringExtra("key-chapter-id");
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);

        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
        // This has to follow the line above, because the info view copies whatever visibility the
        // media view just got, so both hide together when the chapter has no media.
        mMediaInfo.setVisibility(mMedia.getVisibility());

        // The badge shows only for important chapters, and its selected state then marks whether
        // the chapter is a question.
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }

        mTitle.setText($.nonNullString(chapter.getName()));
        mCreateTime.setText(getCreateAtString(chapter.getAt()));
        mDuration.setText(getDurationString(chapter.getDuration()));
    }

    @OnClick(R.id.delete)
    protected void onDelete() {
        ChapterDeleter.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId);
    }

    @Override
    protected String getPlayerTag() {
        return "default";
    }

}
