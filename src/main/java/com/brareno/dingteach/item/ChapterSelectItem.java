/*
 * Row in a selectable chapter list drawn as a vertical timeline; each item tracks whether its
 * Chapter is selected. The chapter matching the id passed to createItem starts selected and stays
 * that way, while other rows toggle on tap. Callers read the result through getChapter and
 * isSelected.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.media.video.Chapter;

public class ChapterSelectItem extends BaseItem {

    private final Chapter mChapter;

    private final String mCurrentChapterId;

    private boolean mSelected;

    private ChapterSelectItem(Chapter chapter, String chapterId) {
        mChapter = chapter;
        mCurrentChapterId = chapterId;
        // Chapter ids must be non-null, since equals is called on them here and in onBind.
        mSelected = mChapter.getId().equals(mCurrentChapterId);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        View timelineTop = helper.findViewById(R.id.timeline_line_top);
        View timelineBottom = helper.findViewById(R.id.timeline_line_bottom);
        // The top connector is hidden on the first row and the bottom one on the last; with three
        // rows, row 0 has no top line and row 2 no bottom line.
        timelineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        timelineBottom.setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        TextView titleTv = helper.findViewById(R.id.title);
        titleTv.setText(mChapter.getName());
        View selectBtn = helper.findViewById(R.id.select);
        // 当前正在看的视频一直是选中的，而且不可取消
        if (mChapter.getId().equals(mCurrentChapterId)) {
            selectBtn.setVisibility(View.VISIBLE);
            helper.getItemView().setOnClickListener(null);
            // Must come after setOnClickListener(null), which on Android sets clickable back to
            // true even for a null listener.
            helper.getItemView().setClickable(false);
        } else {
            selectBtn.setVisibility(mSelected ? View.VISIBLE : View.GONE);
            helper.getItemView().setOnClickListener(this::onItemClick);
        }

    }

    private void onItemClick(View v) {
        View selectBtn = v.findViewById(R.id.select);
        // Toggles from the button's visibility and mirrors it into mSelected, so isSelected
        // matches what is drawn.
        if (selectBtn.getVisibility() == View.VISIBLE) {
            selectBtn.setVisibility(View.GONE);
            mSelected = false;
        } else {
            selectBtn.setVisibility(View.VISIBLE);
            mSelected = true;
        }
    }

    public static ChapterSelectItem createItem(Chapter chapter, String chapterId) {
        return new ChapterSelectItem(chapter, chapterId);
    }

    public Chapter getChapter() {
        return mChapter;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_chapter_select;
    }
}
