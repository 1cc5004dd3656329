/*
 * Renames either a whole chapter or one split inside a chapter of a teaching, then saves the
 * change to the server. onCreate finds the teaching's ChapterHelper in ChapterManager, works on a
 * clone of it, and finishes at once if either the teaching or the chapter is not found. onSave
 * renames on the clone and, on success, uploads the clone's whole JSON through
 * UpdateTeachingPresenter while a ResultIndicator shows. responseUpdateTeaching then puts a helper
 * built from the server's JSON into ChapterManager and sets RESULT_OK. Dismissing the indicator
 * after either outcome leaves the screen.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.presenter.UpdateTeachingPresenter;
import com.brareno.dingteach.mvp.view.UpdateTeachingView;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;

public class AlterChapterNameActivity extends BaseAlterNameActivity
        implements UpdateTeachingView{

    private static final String KEY_TEACHING_ID = "key-teaching-id";
    private static final String KEY_CHAPTER_ID = "key-chapter-id";
    /**
     * An index of -1 means the chapter itself is renamed, not a split.
     */
    private static final String KEY_SPLIT = "key-split-index";

    private ChapterHelper mChapterHelper;
    private String mChapterId;
    private int mSplitIndex;

    private UpdateTeachingPresenter mPresenter;

    public static Intent createIntent(Context context, long teachingId, String chapterId, int split){
        return new Intent(context, AlterChapterNameActivity.class)
                .putExtra(KEY_TEACHING_ID, teachingId)
                .putExtra(KEY_CHAPTER_ID, chapterId)
                .putExtra(KEY_SPLIT, split);
    }

    /**
     * Passing -1 selects chapter renaming.
     */
    public static Intent createIntent(Context context, long teachingId, String chapterId){
        return createIntent(context, teachingId, chapterId, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(KEY_TEACHING_ID, -1);
        ChapterHelper helper = ChapterManager.getInstance().getChapterHelper(id);
        if(helper == null) {
            finish();
            return;
        }
        // Renames go to the clone. ChapterManager's entry is replaced only in
        // responseUpdateTeaching, from the server's reply.
        mChapterHelper = helper.cloneChapterHelper();
        mChapterId = getIntent().getStringExtra(KEY_CHAPTER_ID);
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        if(chapter == null) {
            finish();
            return;
        }
        mSplitIndex = getIntent().getIntExtra(KEY_SPLIT, -1);
        // If the index is set but getSplitAt returns null, the name field is prefilled with the
        // chapter name. onSave still calls renameSplit.
        Chapter.Split split = mSplitIndex == -1 ? null : chapter.getSplitAt(mSplitIndex);

        initActivity(R.string.alter_chapter_name, R.string.hint_input_chapter_name,
                split != null ? split.getName() : chapter.getName());
        mPresenter = new UpdateTeachingPresenter(this, UserManager.getInstance().getToken());
    }

    @Override
    protected void onSave(String name) {
        // Result codes as handled below: 0 means renamed, -3 means the name is already used, -2
        // means the name did not change, and any other value is a general failure.
        int result = mSplitIndex == -1 ? mChapterHelper.renameChapter(mChapterId, name) :
                mChapterHelper.renameSplit(mChapterId, mSplitIndex, name);
        if(result == 0){
            ResultIndicator.open(getSupportFragmentManager());
            mPresenter.updateTeaching(mChapterHelper.getTeachingId(), mChapterHelper.toJsonString());
        }else if(result == -3){
            showToast(R.string.chapter_name_exists);
        }else if(result == -2){
            showToast(R.string.rename_not_change);
        }else{
            showToast(R.string.rename_failure);
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Any ResultIndicator dismissal returns, whether the upload succeeded or failed.
        if(dialog instanceof ResultIndicator){
            onBackPressed();
        }
    }

    @Override
    public void responseUpdateTeaching(long teachingId, String segmentJsonString) {
        // If wrap returns null, ChapterManager keeps its previous helper, but success is still
        // reported.
        ChapterHelper chapterHelper = ChapterHelper.wrap(teachingId, segmentJsonString);
        if(chapterHelper != null){
            ChapterManager.getInstance().putChapterHelper(chapterHelper);
        }
        ResultIndicator.close(getSupportFragmentManager(), true, getSupportString(R.string.alter_success));
        setResult(RESULT_OK, new Intent());
    }

    @Override
    public void responseUpdateTeachingFailure(Throwable e) {
        // When checkLoginExpired reports an expired login, this method leaves the indicator open.
        if(!App.getInstance().checkLoginExpired(e)) {
            ResultIndicator.close(getSupportFragmentManager(), false, getSupportString(R.string.alter_failure));
        }
    }
}
