/*
 * Binds one recorded chapter in a test-recording list. The row shows status badges driven by the
 * chapter's state string, important or wrong-answer markers, the title, an mm:ss duration, the
 * creation time and a position-of-total counter. Taps on share, show-question and the content area
 * go to the Delegate, which also decides through isPlay whether the content shows as selected.
 */
package com.brareno.dingteach.item;

import android.view.View;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

import java.util.Locale;

public class TestChapterItem extends BaseItem {

    public interface Delegate {
        void onChapterClick(Chapter chapter, int idx);

        void onShare(Chapter chapter);

        void onShowQuestion(Chapter chapter);

        boolean isPlay(Chapter chapter, int idx);
    }

    private final Chapter mChapter;
    private final Delegate mDelegate;
    /**
     * Decides whether the show-question button is visible.
     */
    private boolean mPaper = false;

    private TestChapterItem(Chapter chapter, boolean paper, Delegate delegate) {
        mChapter = chapter;
        mDelegate = delegate;
        mPaper = paper;
    }

    public static TestChapterItem createItem(Chapter chapter, boolean paper, Delegate delegate) {
        return new TestChapterItem(chapter, paper, delegate);
    }


    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {

        // State "3" shows the paper status badge and state "4" shows the share button. An
        // important question shows the wrong-answer marker, and an important non-question shows
        // the important icon, so at most one of the two appears.
        helper.setGone(R.id.paper_status, !mChapter.getState().equals("3"))
                .setGone(R.id.share, !mChapter.getState().equals("4"))
                .setGone(R.id.show_question, !mPaper)
                .setGone(R.id.error_answer, !mChapter.isImportant() || !mChapter.isQuestion())
                .setGone(R.id.important, !mChapter.isImportant() || mChapter.isQuestion())
                .setSelected(R.id.content, mDelegate.isPlay(mChapter, position))
                .setText(R.id.title, $.nonNullString(mChapter.getName()))
                .setText(R.id.duration, getDurationString(mChapter.getDuration()))
                .setText(R.id.create_time, $.dateFormat("yyyy.MM.dd HH:mm:ss", mChapter.getAt()))
                .setText(R.id.page, String.format(Locale.getDefault(), "%d/%d", position + 1, mAdapter.getItemCount()))
                .addOnClickListener(R.id.share, v -> mDelegate.onShare(mChapter))
                .addOnClickListener(R.id.show_question, v -> mDelegate.onShowQuestion(mChapter))
                .addOnClickListener(R.id.content, v -> mDelegate.onChapterClick(mChapter, position));

    }

    /**
     * Truncates to whole seconds, then splits them into minutes and seconds. For example, 125900
     * gives 125 seconds, shown as 02:05. Minutes are not capped at 59, so 3665000 gives 61:05.
     * Locale.ENGLISH keeps the digits ASCII.
     */
    private String getDurationString(long duration) {
        int seconds = (int) (duration / 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_test_record_video;
    }
}
