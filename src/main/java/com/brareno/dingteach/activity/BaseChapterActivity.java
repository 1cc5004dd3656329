/*
 * Shared detail screen for one chapter of a teaching. It reads the Teaching from its launch intent
 * and looks up that teaching's chapter helper. It then turns the chapter, or the split chosen by
 * the base class's id and index, into the player's chain info and starts playback. Subclasses fill
 * the views in onUpdateUi, which runs on every resume and again after a confirmed rename. Click
 * handlers open the rename screen, a share dialog, the media screen or an image viewer, and a
 * successful ChapterDeleter dismissal closes the screen.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.R;
import com.brareno.dingteach.dialog.ChapterDeleter;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.TeachingShare;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.PlayerManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.ChapterHelper;
import com.brareno.media.player.Chain;
import com.brareno.media.player.Player;
import com.brareno.media.video.Chapter;
import com.brareno.widget.mask.MaskButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

abstract class BaseChapterActivity extends BaseChapterPlayerActivity {

    private final static String KEY_TEACHING
            = "key-teaching";
    /**
     * Request code that onActivityResult uses to recognise the rename screen's result.
     */
    private final static int REQUEST_ALTER_NAME = 0x1233;

    @BindView(R.id.title) protected TextView mTitle;

    @BindView(R.id.important) protected ImageView mImportant;
    @BindView(R.id.media) protected ImageView mMedia;

    @BindView(R.id.duration) protected TextView mDuration;
    @BindView(R.id.create_time) protected TextView mCreateTime;

    @BindView(R.id.look_media_info) MaskButton mMediaInfo;
    @BindView(R.id.show_question) AppCompatButton mShowQuestion;

    protected ChapterHelper mChapterHelper;
    protected Teaching mTeaching;
    /**
     * Built once in onCreate from the chapter or split. A null value ends the screen before
     * playback starts.
     */
    private Chain.Info mChainInfo;

    /********************************************************************************************
     ** create intent
     *********************************************************************************************/

    protected String getDurationString(long duration) {
        // Milliseconds are cut to whole seconds, then shown as minutes and seconds, e.g. 125900 ms
        // → 125 s → "02:05". Minutes are not folded into hours, so 3725 s shows "62:05".
        int value = (int) (duration / 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d", (value / 60), (value % 60));
    }

    private SimpleDateFormat mFormat;
    protected String getCreateAtString(long at) {
        // Created on first use and reused afterwards; it formats with the device's default locale.
        if (mFormat == null) {
            mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        return mFormat.format(new Date(at));
    }

    protected static Intent createIntent(Context context, Class<?> cls, Teaching teaching) {
        return new Intent(context, cls)
                .putExtra(KEY_TEACHING, teaching);
    }

    /********************************************************************************************
     ** Activity
     *********************************************************************************************/

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the helper lookup, which needs the teaching id. getChapterInfo also
        // relies on mChapterId and mSplitIndex, which the base class's onCreate has already read.
        mTeaching = getIntent().getParcelableExtra(KEY_TEACHING);
        mChapterHelper = ChapterManager.getInstance().getChapterHelper(mTeaching.getId());
        // Null when the teaching has no helper or the chapter id no longer resolves; the screen
        // then leaves without touching the player.
        if ((mChainInfo = getChapterInfo()) == null) {
            onBackPressed();
            finish();
            return;
        }
        // Fetched by the same tag the base class used when it requested the player in its
        // onCreate.
        Player player = PlayerManager.getInstance().getPlayer(getPlayerTag());
        player.setChainInfo(mChainInfo);
        player.play();
    }

    protected Chain.Info getChapterInfo() {
        if (mChapterHelper == null) {
            return null;
        }
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        if (chapter == null) {
            return null;
        }
        // If getSplitAt returns null, the chain info is built from the whole chapter instead of
        // one split.
        Chapter.Split split = chapter.getSplitAt(mSplitIndex);
        return split != null
                ? Chain.Info.fromChapterSplit(split)
                : Chain.Info.fromChapter(chapter);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALTER_NAME && resultCode == Activity.RESULT_OK) {
            // After a confirmed rename, the helper is fetched again before the views are
            // refreshed.
            mChapterHelper = ChapterManager.getInstance().getChapterHelper(mTeaching.getId());
            onUpdateUi();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        onUpdateUi();
    }

    protected abstract void onUpdateUi();

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /********************************************************************************************
     ** events
     *********************************************************************************************/

    @OnClick(R.id.rename) protected void onRename() {
        // Passes the teaching id, chapter id and split index so the rename screen edits the
        // chapter or split shown here. Its result returns under REQUEST_ALTER_NAME.
        startActivityForResult(
                AlterChapterNameActivity.createIntent(this, mTeaching.getId(), mChapterId, mSplitIndex),
                REQUEST_ALTER_NAME);
    }

    @OnClick(R.id.share) protected void onShare() {
        // Uses the cached helper, while the two handlers below fetch the helper from
        // ChapterManager on every click.
        Chapter chapter = mChapterHelper.getChapterWithId(mChapterId);
        if (chapter == null) {
            return;
        }
        // The split argument is whatever getSplitAt returns for mSplitIndex, null included.
        TeachingShare.open(getSupportFragmentManager(),
                mTeaching, null, chapter, chapter.getSplitAt(mSplitIndex));
    }

    @OnClick(R.id.look_media_info) protected void onLookMedia() {
        Chapter chapter = ChapterManager.getInstance()
                .getChapterHelper(mTeaching.getId())
                .getChapterWithId(mChapterId);
        // Nothing opens if the chapter id no longer resolves.
        if (chapter == null) {
            return;
        }
        MediaActivity2.start(this, chapter.getMedia());
    }

    @OnClick(R.id.show_question) protected void onShowQuestion() {
        Chapter chapter = ChapterManager.getInstance()
                .getChapterHelper(mTeaching.getId())
                .getChapterWithId(mChapterId);
        // Nothing opens if the chapter id no longer resolves.
        if (chapter == null) {
            return;
        }
        // A chapter with merged images shows the whole list; otherwise only its single image URL
        // is shown.
        if (chapter.getMergeImgUrls().isEmpty()) {
            ImageViewer.create(getSupportFragmentManager(), chapter.getImageUrl());
        } else {
            ImageViewer.create(getSupportFragmentManager(), chapter.getMergeImgUrls());
        }
    }

    @Override protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Only a ChapterDeleter that reports success closes the screen; any other dialog, or a
        // failed delete, leaves it open.
        if (dialog instanceof ChapterDeleter
                && ((ChapterDeleter) dialog).isDeleteSuccess()) {
            finish();
        }
    }
}
