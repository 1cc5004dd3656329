/*
 * Swipeable, expandable list row for a paper. Binding fills labels whose visibility depends on the
 * paper's numeric state. A tap either requests the paper directly or asks to toggle an inline
 * detail panel that lists its chapters. Expansion state lives in the PaperDelegate: the item asks
 * isExpand and reports through onCollapse, onRequestPaper with an action code, onPaperChapter and
 * onShowImage. Chapter data comes from ChapterManager's ChapterHelper for the paper's record id,
 * and the panel opens only when that helper holds chapters. Expanding or swiping walks the
 * RecyclerView's attached children to close swipes and collapse details in the other visible rows.
 */
package com.brareno.dingteach.item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.brareno.widget.corner.SwipeLayout;

import java.util.ArrayList;
import java.util.LinkedList;

public class PaperItem extends BaseItem {

    private final Paper mPaper;
    /**
     * Pool of chapter row views taken out of the container and reused before new ones are
     * inflated. It keeps leftovers when the container held more rows than the next bind needs.
     */
    private final LinkedList<View> mViewCache = new LinkedList<>();
    private final PaperDelegate mDelegate;

    private PaperItem(Paper paper, PaperDelegate delegate) {
        this.mPaper = paper;
        this.mDelegate = delegate;
    }

    public Paper getPaper() {
        return mPaper;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        SwipeLayout swipeLayout = helper.findViewById(R.id.swipe_layout);
        // Label visibility is keyed to getState(). State 4 shows both item_paper_clazz and
        // item_paper_class, while state 2 shows only item_paper_class. The time label needs a
        // non-empty attend time and a state other than 5 or 6. The left bar alternates between two
        // drawables for even and odd positions.
        helper.setVisible(R.id.item_paper_clazz, getPaper().getState() == 4)
                .setVisible(R.id.record_line, false)
                .setVisible(R.id.item_paper_discard,getPaper().getState() == 3)
                .setVisible(R.id.item_paper_class, (getPaper().getState() == 2||getPaper().getState() == 4))
                .setVisible(R.id.item_paper_temporary, getPaper().getState() == 5)
                .setVisible(R.id.item_paper_time,!TextUtils.isEmpty(getPaper().getAttendAt())&&getPaper().getState()!=5&&getPaper().getState()!=6)
                .setText(R.id.item_paper_title, getPaper().getName() + "\t\t\t\t" + getPaper().getPaperClipTypeName())
                .setText(R.id.item_paper_des, "题量：" + getPaper().getQuestionCount() + "道" + "\t\t\t\t" + getPaper().getSubjectName() + "\t\t\t\t" + getPaper().getSchoolYearName() + getPaper().getSubjectTypeName())
                .setText(R.id.item_paper_time,"上课时间：" + getPaper().getAttendAt()+"\t\t\t\t"+getPaper().getAttendUserName())
                .setBackgroundRes(R.id.item_paper_line,position%2==0?R.drawable.icon_left_blue:R.drawable.icon_left_red)
                .addOnClickListener(R.id.record, view -> {
                    // The record button sends action 3 whatever the state.
                    mDelegate.onRequestPaper(getPaper(), 3);
                })
                .addOnClickListener(R.id.drag_item, view -> {
                    // States 1 and 7 skip expansion and request the paper with action 1.
                    if ((getPaper().getState() == 1 || getPaper().getState() == 7)) {
                        mDelegate.onRequestPaper(getPaper(), 1);
                    } else {
                        ViewParent viewParent = helper.getItemView().getParent();
                        // For an expanded row the tap only calls onCollapse. The panel's
                        // visibility changes when the row is rebound and configExpand asks
                        // isExpand again.
                        if (mDelegate.isExpand(getPaper())) {
                            mDelegate.onCollapse(getPaper(), position);
                        } else {
                            // Action 2 asks the delegate to expand. The panel itself appears only
                            // on a later bind, through configExpand.
                            mDelegate.onRequestPaper(getPaper(), 2);
                            if (viewParent instanceof RecyclerView) {
                                RecyclerView parent = (RecyclerView) viewParent;
                                // Closes the swipe of every attached row, this one included, and
                                // hides the other rows' open panels. Each is reported with the
                                // Paper kept in its detail tag and its adapter position.
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    View child = parent.getChildAt(i);
                                    View detailView = child.findViewById(R.id.detail);
                                    SwipeLayout swipeLayout1 = child.findViewById(R.id.swipe_layout);
                                    if (swipeLayout1 != null) {
                                        swipeLayout1.close();
                                    }
                                    if (child != helper.getItemView() && detailView != null && detailView.getVisibility() == View.VISIBLE) {
                                        detailView.setVisibility(View.GONE);
                                        mDelegate.onCollapse((Paper) detailView.getTag(R.id.detail), parent.getChildAdapterPosition(child));
                                    }
                                }
                            }
                        }
                    }
                });

        // Swiping is disabled for states 2, 3 and 4.
        swipeLayout.setEnabledSwipe((getPaper().getState() != 2&&getPaper().getState()!=4)&&getPaper().getState() != 3);

        // A new listener is set on every bind, so the captured helper matches the current binding
        // of a recycled view.
        swipeLayout.setOnActionsListener(new SwipeLayout.SwipeActionsListener() {
            @Override
            public void onOpen(int direction, boolean isContinuous) {
                // An open swipe shows the record divider and tints the right view; onClose reverts
                // both.
                helper.setVisible(R.id.record_line, true).setBackgroundColor(R.id.right_view, Color.parseColor("#f6f6f6"));
                ViewParent viewParent = helper.getItemView().getParent();
                if (viewParent instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) viewParent;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        View detailView = child.findViewById(R.id.detail);
                        // Unlike the tap path, this collapses this row's own panel too, but closes
                        // only the other rows' swipes.
                        if (detailView != null && detailView.getVisibility() == View.VISIBLE) {
                            detailView.setVisibility(View.GONE);
                            mDelegate.onCollapse((Paper) detailView.getTag(R.id.detail), parent.getChildAdapterPosition(child));
                        }
                        if (child != helper.getItemView()) {
                            SwipeLayout swipeLayout = child.findViewById(R.id.swipe_layout);
                            if (swipeLayout != null) {
                                swipeLayout.close();
                            }
                        }
                    }
                }
            }

            @Override
            public void onClose() {
                helper.setVisible(R.id.record_line, false).setBackgroundColor(R.id.right_view, Color.TRANSPARENT);
            }
        });

        // Runs last, so the detail tag and visibility reflect this bind's paper and not a recycled
        // one.
        configExpand(helper.findViewById(R.id.detail));
    }

    private void configExpand(View detailView) {
        // The tag lets other rows' handlers collapse this panel and report its Paper without
        // access to this item.
        detailView.setTag(R.id.detail, getPaper());
        ChapterHelper helper = ChapterManager.getInstance().getChapterHelper(getPaper().getRecordId());
        // The panel stays hidden when the delegate reports expanded but the helper is null or has
        // size 0.
        if (mDelegate.isExpand(getPaper()) && helper != null && helper.getSize() != 0) {
            detailView.setVisibility(View.VISIBLE);
            configDetailData(detailView, helper);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    private void configDetailData(View detailView, ChapterHelper helper) {
        ArrayList<String> partImage = helper.getImages();

        View viewImage = detailView.findViewById(R.id.view_image);
        // State 5 opens the paper with action 1; every other state uses action 0.
        detailView.findViewById(R.id.view_paper).setOnClickListener(v -> mDelegate.onRequestPaper(getPaper(),getPaper().getState() == 5? 1 : 0));
        viewImage.setOnClickListener(v -> mDelegate.onShowImage(partImage));

        LinearLayoutCompat chapterContainer = detailView.findViewById(R.id.chapter_container);
        LayoutInflater layoutInflater = LayoutInflater.from(chapterContainer.getContext());
        // Existing chapter rows move into the cache before the container is cleared, so a rebind
        // reuses them instead of inflating new ones.
        for (int i = 0; i < chapterContainer.getChildCount(); ++i) {
            View child = chapterContainer.getChildAt(i);
            mViewCache.addLast(child);
        }
        chapterContainer.removeAllViews();

        int chapterSize = helper.getSize();
        for (int i = 0; i < chapterSize; ++i) {
            Chapter chapter = helper.getChapterAt(i);
            View view;
            if (mViewCache.isEmpty()) {
                // attachToRoot is false because addView at the end of the loop attaches the view.
                view = layoutInflater.inflate(R.layout.item_paper_chapter, chapterContainer, false);
            } else {
                view = mViewCache.removeFirst();
            }
            View topLineView = view.findViewById(R.id.timeline_line_top);
            View bottomLineView = view.findViewById(R.id.timeline_line_bottom);
            View separator = view.findViewById(R.id.separator);
            View flagStaging = view.findViewById(R.id.flag_staging);
            // The first row hides its top line and the last row hides its bottom line. With 3
            // chapters, row 0 hides top, row 2 hides bottom and row 1 shows both; a single chapter
            // hides both.
            topLineView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            bottomLineView.setVisibility(i == chapterSize - 1 ? View.GONE : View.VISIBLE);
            // The separator copies the bottom line's visibility, so the last row has none.
            separator.setVisibility(bottomLineView.getVisibility());

            // Chapter states are compared as strings; "3" shows the staging flag.
            if ("3".equals(chapter.getState())) {
                flagStaging.setVisibility(View.VISIBLE);
            } else {
                flagStaging.setVisibility(View.GONE);
            }

            TextView title = view.findViewById(R.id.title);
            title.setText($.nonNullString(chapter.getName()));
            // States "1" and "7" mark a chapter locked. It is drawn in the first colour, and a tap
            // requests the paper with action 3 instead of opening the chapter.
            boolean locked = "1".equals(chapter.getState()) || "7".equals(chapter.getState());
            title.setTextColor(Color.parseColor(locked ? "#757474" : "#191919"));
            final boolean finalLocked = locked;
            final int chapterIndex = i;
            view.setOnClickListener(v -> {
                if (finalLocked) {
                    mDelegate.onRequestPaper(getPaper(), 3);
                    return;
                }
                // Passes the whole chapter list along with the index captured for this row.
                mDelegate.onPaperChapter(getPaper(), helper.getChapters(), chapterIndex);
            });
            chapterContainer.addView(view);
        }
    }

    /**
     * The only way to build an item, since the constructor is private. The delegate is used
     * without null checks, so it must be non-null.
     */
    public static PaperItem createItem(Paper paper, PaperDelegate delegate) {
        return new PaperItem(paper, delegate);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_paper;
    }

    /**
     * Receives this row's taps. The action codes sent to onRequestPaper are 0, 1, 2 and 3.
     */
    public interface PaperDelegate {

        /**
         * Asked on every bind and tap; the item keeps no expansion state of its own.
         */
        boolean isExpand(Paper paper);

        void onCollapse(Paper paper, int position);

        void onRequestPaper(Paper paper, int action);

        void onPaperChapter(Paper paper, ArrayList<Chapter> chapters, int chapterIndex);

        void onShowImage(ArrayList<String> images);
    }
}
