/*
 * Shows a single whole chapter of a teaching in the shared chapter screen. createIntent puts the
 * chapter id under "key-chapter-id", and onUpdateUi reads that same key. It loads the chapter
 * through the base's chapter helper and fills the title, creation time, duration, media row and
 * important marker from it. The delete button opens ChapterDeleter for the whole chapter, with no
 * split index.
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

public class OtherMergeActivity extends BaseChapterActivity {

    /**
     * 获取生成 {@link #mTeaching} 备课的跳转
     *
     * @param context     上下文信息
     * @param teaching    课程信息
     * @param chapterId   课程章节ID
     */
    public static Intent createIntent(Context context,
                                      Teaching teaching,
                                      String chapterId) {
        // The base createIntent carries the teaching; the key added here must match the one read
        // in onUpdateUi.
        return createIntent(context, OtherMergeActivity.class, teaching)
                .putExtra("key-chapter-id", chapterId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(this::onBackPressed));
        mShowQuestion.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUpdateUi() {
        // The id is re-read from the launch intent on every UI update, so mChapterId always
        // reflects the intent that started this screen.
        mChapterId = getIntent().getStringExtra("key-chapter-id");
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        // A null or empty media string hides the media row, and the media info row copies that
        // visibility.
        mMedia.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
        mMediaInfo.setVisibility(mMedia.getVisibility());
        // The marker appears only for important chapters; its selected state then shows whether
        // the chapter is a question.
        if (chapter.isImportant()) {
            mImportant.setVisibility(View.VISIBLE);
            mImportant.setSelected(chapter.isQuestion());
        } else {
            mImportant.setVisibility(View.GONE);
        }
        // nonNullString keeps a chapter with no name from passing null to the title.
        mTitle.setText($.nonNullString(chapter.getName()));
        mCreateTime.setText(getCreateAtString(chapter.getAt()));
        mDuration.setText(getDurationString(chapter.getDuration()));
    }

    @OnClick(R.id.delete)
    protected void onDelete() {
        // Passing no split index targets the whole chapter, unlike the split screen.
        ChapterDeleter.open(getSupportFragmentManager(), mTeaching.getId(), mChapterId);
    }

    @Override
    protected String getPlayerTag() {
        return "default";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_other_merge;
    }
}
