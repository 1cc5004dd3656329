/*
 * Binds one Teaching record into a slidable row with homework and test controls and an expandable
 * detail panel that lists the record's chapters. Clicks go to a TeachingItemDelegate, which owns
 * the expansion state through isExpand. The item only renders that state in configExpand. When a
 * row is slid or opened, it hides the detail panels and closes the slide views of the other rows
 * attached to the RecyclerView. Chapter data comes from ChapterManager, keyed by the teaching id.
 * Each bind also records the first unfinished name view, important marker, question marker and
 * chapter title, which the getters expose to callers.
 */
package com.brareno.dingteach.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareno.app.BaseAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.brareno.widget.SlideView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances come only from createItem, because the constructor is private.
 */
public class TeachingItem extends BaseTeachingItem<Teaching> {
    private final TeachingItemDelegate mDelegate;
    /**
     * Chapter row views taken out of the chapter container before each rebuild. configDetailData
     * reuses them from the front before it inflates new ones, and any views left over stay in the
     * pool.
     */
    private final LinkedList<View> mViewCache = new LinkedList<>();
    /**
     * These views are reset to null at the start of each onBind and then set to the first matching
     * view, so a getter returns null when the latest bind had no view of that kind.
     */
    private View mNotFinishedView;
    private View mImportantView;
    private View mQuestionView;
    private View mChapterNameView;

    private TeachingItem(Teaching teaching, TeachingItemDelegate delegate) {
        super(teaching);

        mDelegate = delegate;
    }

    public View getNotFinishedView() {
        return mNotFinishedView;
    }

    public View getImportantView() {
        return mImportantView;
    }

    public View getQuestionView() {
        return mQuestionView;
    }

    /**
     * This holds the first chapter title in the detail list. It is set only when configExpand
     * shows the panel.
     */
    public View getChapterNameView() {
        return mChapterNameView;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teaching;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        final Teaching teaching = getTeaching();
        // Types 2 and 5 show the AI logo and hide the student id, class times and duration
        // layouts, and every other type does the reverse. A short count of zero or less hides both
        // the 30s flag and the number. For the homework label, type 5 always shows cmk_no_test.
        // Otherwise the label is homework_result for finished homework, homework_no_result for
        // unfinished homework and homework_create when there is none.
        helper
                .setGone(R.id.ai_logo, getTeaching().getType() != 2 && getTeaching().getType() != 5)
                .setGone(R.id.flag_30s, getTeaching().getShortCount() <= 0)
                .setGone(R.id.number, getTeaching().getShortCount() <= 0)
                .setGone(R.id.student_id_colon_layout, getTeaching().getType() == 2 || getTeaching().getType() == 5)
                .setGone(R.id.class_times_colon_layout, getTeaching().getType() == 2 || getTeaching().getType() == 5)
                .setGone(R.id.class_duration_colon_layout, getTeaching().getType() == 2 || getTeaching().getType() == 5)
                .setGone(R.id.homework_finish, !getTeaching().hasHomework() || getTeaching().isHomeworkFinish())
                .setText(R.id.class_duration, getSupportString(R.string.fmt_class_duration, getTeaching().getClassDuration()))
                .setText(R.id.homework_opt_label, getTeaching().getType() == 5 ? R.string.cmk_no_test : getTeaching().hasHomework() ? (getTeaching().isHomeworkFinish() ? R.string.homework_result : R.string.homework_no_result) : R.string.homework_create)
                .setText(R.id.number, String.valueOf(getTeaching().getShortCount()))
                .setText(R.id.test_result_label, getTeaching().hasPaper() ? (getTeaching().getType() == 5 ? R.string.cmk_no_test : getTeaching().hasTest() ? R.string.cmk_result : R.string.cmk_no_result) : (getTeaching().getType() == 5 ? R.string.cmk_no_test : R.string.cmk_no_paper))
                // 无论如何有作业的话都不能点作业 都必须收完才能点
                .setEnabled(R.id.homework_opt, getTeaching().hasHomework() ? getTeaching().isHomeworkFinish() : true)
                .setEnabled(R.id.test_result_label, getTeaching().hasPaper())
                .setEnabled(R.id.test_result, getTeaching().hasPaper() && getTeaching().hasTest())
                .addOnClickListener(R.id.test_result, v -> {
                    // The test_result view is enabled only when the record has both a paper and a
                    // test, which matches the cmk_result label case.
                    mDelegate.onClickTestResult(getTeaching());
                })
                .addOnClickListener(R.id.homework_opt, v -> {
                    // This mirrors the label choice: existing homework opens the result callback,
                    // and no homework opens creation.
                    if (getTeaching().hasHomework()) {
                        mDelegate.onHomeworkResult(getTeaching());
                    } else {
                        mDelegate.onCreateHomework(getTeaching());
                    }
                });
        // Clearing first keeps views from an earlier bind of a recycled row from leaking into this
        // record.
        mNotFinishedView = null;
        mImportantView = null;
        mQuestionView = null;
        mChapterNameView = null;
        // The name view is exposed as unfinished only while homework exists and is not yet
        // finished.
        if (getTeaching().hasHomework() &&
                !getTeaching().isHomeworkFinish() &&
                mNotFinishedView == null) {
            mNotFinishedView = helper.findViewById(R.id.name);
        }

        // Lets another row's listener report this row's own teaching when it collapses it.
        helper.getItemView().setTag(R.id.detail, getTeaching());
        // Left sliding is enabled only for types 2 and 5, the same types that show the AI logo.
        final SlideView slideView = helper.findViewById(R.id.slide_view);
        if (teaching.getType() == 2 || getTeaching().getType() == 5) {
            slideView.enableLeft();
        }

        final View detailView = helper.findViewById(R.id.detail);
        // Before this row slides, every visible detail panel among the attached rows is hidden,
        // including this row's own panel. The slide views of the other rows are also closed.
        slideView.setOnInterceptSlideListener(v -> {
            ViewParent parent = helper.getItemView().getParent();
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                // getChildCount covers only rows that are currently attached. Detached rows get
                // their panel state back from configExpand when they are bound again.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    View exp = child.findViewById(R.id.detail);
                    if (exp != null && exp.getVisibility() == View.VISIBLE) {
                        exp.setVisibility(View.GONE);
                        // onCollapse is reported once for each detail hidden here, with that
                        // row's teaching.
                        Object childTeaching = child.getTag(R.id.detail);
                        if (childTeaching instanceof Teaching) {
                            // getChildAdapterPosition can return RecyclerView.NO_POSITION for a
                            // row that is being removed, and that value is passed on unchanged.
                            mDelegate.onCollapse((Teaching) childTeaching, recyclerView.getChildAdapterPosition(child));
                        }
                    }
                    // This row's own slide view is left alone because it is the one being slid.
                    if (child != helper.getItemView()) {
                        SlideView scrollView = child.findViewById(R.id.slide_view);
                        if (scrollView != null) {
                            scrollView.close();
                        }
                    }
                }
            }
            return false;
        });

        // A content tap toggles expansion through the delegate. An expanded record is reported as
        // collapsed, and otherwise the delegate is asked to load it with the chapter helper, which
        // may be null when ChapterManager has none for this id.
        slideView.getContent().setOnClickListener(v -> {
            ViewParent parent = helper.getItemView().getParent();
            ChapterHelper chapterHelper = ChapterManager.getInstance()
                    .getChapterHelper(getTeaching().getId());
            if (mDelegate.isExpand(getTeaching())) {
                // This position is the one captured when the row was bound, not one looked up at
                // tap time.
                mDelegate.onCollapse(getTeaching(), position);
            } else {
                mDelegate.onRequestTeaching(getTeaching(), chapterHelper);
                if (parent instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) parent;
                    // Unlike the slide listener, this closes every slide view, including this
                    // row's. It hides the detail panels only on other rows, and each hidden panel
                    // is reported through onCollapse with that row's teaching.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        View exp = child.findViewById(R.id.detail);
                        SlideView scrollView = child.findViewById(R.id.slide_view);
                        if (scrollView != null) {
                            scrollView.close();
                        }
                        if (child != helper.getItemView()) {
                            if (exp != null && exp.getVisibility() == View.VISIBLE) {
                                exp.setVisibility(View.GONE);
                                Object childTeaching = child.getTag(R.id.detail);
                                if (childTeaching instanceof Teaching) {
                                    mDelegate.onCollapse((Teaching) childTeaching, recyclerView.getChildAdapterPosition(child));
                                }
                            }
                        }
                    }
                }
            }
        });

        // This runs last so that the detail panel matches the delegate's state on every bind,
        // including on recycled rows.
        configExpand(detailView);
    }

    /**
     * The panel is shown only when the delegate reports the record as expanded and the helper
     * exists with at least one chapter. An expanded record with no chapters stays hidden.
     */
    private void configExpand(View view) {
        ChapterHelper chapterHelper = ChapterManager.getInstance()
                .getChapterHelper(getTeaching().getId());
        if (mDelegate.isExpand(getTeaching()) && chapterHelper != null && chapterHelper.getSize() != 0) {
            view.setVisibility(View.VISIBLE);
            configDetailData(view, chapterHelper);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * This rebuilds the chapter list. Current rows go into mViewCache, the container is cleared,
     * and then one row is added for each split, or one for a chapter with a null or empty split
     * list. For example, chapters with 2 splits, none and 3 splits give 6 rows.
     */
    private void configDetailData(View view, ChapterHelper chapterHelper) {
        final ArrayList<String> images = chapterHelper.getImages();
        View viewImage = view.findViewById(R.id.view_record_image);
        // The record-image entry appears only when there are images, and a tap passes the whole
        // list to the delegate.
        if (images.isEmpty()) {
            viewImage.setVisibility(View.GONE);
        } else {
            viewImage.setVisibility(View.VISIBLE);
            viewImage.setOnClickListener(v -> onClickChapterImages(images));
        }

        final LinearLayoutCompat layoutCompat = view.findViewById(R.id.chapter_container);
        LayoutInflater mLayoutInflater = LayoutInflater.from(layoutCompat.getContext());

        // Children are pooled before removeAllViews so the loop below reuses them instead of
        // inflating new rows on every bind.
        for (int i = 0; i < layoutCompat.getChildCount(); i++) {
            mViewCache.addLast(layoutCompat.getChildAt(i));
        }

        layoutCompat.removeAllViews();

        final int size = chapterHelper.getSize();

        for (int position = 0; position < size; position++) {
            final Chapter chapter = chapterHelper.getChapterAt(position);
            final List<Chapter.Split> splits = chapter.getSplits();

            if (splits != null && !splits.isEmpty()) {

                for (int index = 0; index < splits.size(); index++) {
                    final Chapter.Split split = splits.get(index);

                    final View itemView;
                    // The oldest pooled view is taken first. A new view is inflated with
                    // attachToRoot false because addView attaches it after setup.
                    if (mViewCache.isEmpty()) {
                        itemView = mLayoutInflater.inflate(R.layout.item_chapter, layoutCompat, false);
                    } else {
                        itemView = mViewCache.removeFirst();
                    }

                    final View lineTop = itemView.findViewById(R.id.timeline_line_top);
                    final View lineBottom = itemView.findViewById(R.id.timeline_line_bottom);
                    final ImageView important = itemView.findViewById(R.id.important);
                    final View flag30sView = itemView.findViewById(R.id.flag_30s);
                    final View alignView = itemView.findViewById(R.id.separator);
                    final View media = itemView.findViewById(R.id.media);
                    media.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
                    // The timeline lines follow the chapter index, not the split index, so every
                    // split row of the first chapter hides the top line and every split row of the
                    // last chapter hides the bottom line.
                    lineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    lineBottom.setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);
                    alignView.setVisibility(lineBottom.getVisibility());
                    // Durations are in milliseconds, so the flag marks chapters of 30000 ms or
                    // less. For example, 29500 shows the flag and 30001 hides it.
                    flag30sView.setVisibility(chapter.getDuration() <= 30 * 1000L ? View.VISIBLE : View.GONE);

                    final TextView titleView = itemView.findViewById(R.id.title);
                    // The chapter and split names are joined with a hyphen and a split marker, and
                    // null names go through $.nonNullString.
                    titleView.setText($.nonNullString(chapter.getName()) + "-" + $.nonNullString(split.getName()) + "（拆分）");
                    if (mChapterNameView == null) {
                        mChapterNameView = titleView;
                    }

                    // The marker shows only for important chapters, and its selected state
                    // separates question chapters from plain important ones. A non-important
                    // chapter hides it even when isQuestion is true.
                    if (chapter.isImportant()) {
                        important.setVisibility(View.VISIBLE);
                        if (chapter.isQuestion()) {
                            important.setSelected(true);
                            if (mQuestionView == null) {
                                mQuestionView = important;
                            }
                        } else {
                            important.setSelected(false);
                            if (mImportantView == null) {
                                mImportantView = important;
                            }
                        }
                    } else {
                        important.setVisibility(View.GONE);
                    }

                    // The index is copied for the lambda, so the delegate gets the split's index
                    // within its chapter rather than the row's index in the container.
                    final int splitPos = index;
                    itemView.setOnClickListener(v -> mDelegate.onClickSplit(getTeaching(), chapter, splitPos));
                    layoutCompat.addView(itemView);
                }
            } else {
                // A chapter with a null or empty split list gets one row with the same timeline,
                // flag, media and marker rules, titled with the chapter name alone.
                final View itemView;
                if (mViewCache.isEmpty()) {
                    itemView = mLayoutInflater.inflate(R.layout.item_chapter, layoutCompat, false);
                } else {
                    itemView = mViewCache.removeFirst();
                }

                final View lineTop = itemView.findViewById(R.id.timeline_line_top);
                final View lineBottom = itemView.findViewById(R.id.timeline_line_bottom);
                final ImageView important = itemView.findViewById(R.id.important);
                final View flag30sView = itemView.findViewById(R.id.flag_30s);
                final View alignView = itemView.findViewById(R.id.separator);
                final View media = itemView.findViewById(R.id.media);

                lineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                lineBottom.setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);
                alignView.setVisibility(lineBottom.getVisibility());
                flag30sView.setVisibility(chapter.getDuration() <= 30 * 1000L ? View.VISIBLE : View.GONE);
                media.setVisibility(TextUtils.isEmpty(chapter.getMedia()) ? View.GONE : View.VISIBLE);
                final TextView titleView = itemView.findViewById(R.id.title);
                titleView.setText($.nonNullString(chapter.getName()));
                if (mChapterNameView == null) {
                    mChapterNameView = titleView;
                }

                if (chapter.isImportant()) {
                    important.setVisibility(View.VISIBLE);
                    if (chapter.isQuestion()) {
                        important.setSelected(true);
                        if (mQuestionView == null) {
                            mQuestionView = important;
                        }
                    } else {
                        important.setSelected(false);
                        if (mImportantView == null) {
                            mImportantView = important;
                        }
                    }
                } else {
                    important.setVisibility(View.GONE);
                }

                // A chapter row reports only the chapter, with no split index.
                itemView.setOnClickListener(v -> mDelegate.onClickChapter(getTeaching(), chapter));
                layoutCompat.addView(itemView);
            }

        }
    }

    private void onClickChapterImages(ArrayList<String> images) {
        mDelegate.onClickChapterImages(images);
    }

    /**
     * Because the constructor is private, this factory is the only way to build an item.
     */
    public static TeachingItem createItem(Teaching teaching, TeachingItemDelegate delegate) {
        return new TeachingItem(teaching, delegate);
    }

    /**
     * isExpand is read on every bind and on every content tap, so the expansion state lives in the
     * implementation, not in the item.
     */
    public interface TeachingItemDelegate {

        boolean isExpand(Teaching teaching);

        void onClickChapter(Teaching teaching, Chapter chapter);

        void onClickSplit(Teaching teaching, Chapter chapter, int position);

        void onClickTestResult(Teaching teaching);

        void onHomeworkResult(Teaching teaching);

        void onCreateHomework(Teaching teaching);

        /**
         * The position comes either from the bind or from getChildAdapterPosition, depending on
         * which listener collapsed the row.
         */
        void onCollapse(Teaching teaching, int position);

        /**
         * The helper may be null when ChapterManager has none for the teaching id.
         */
        void onRequestTeaching(Teaching teaching, ChapterHelper helper);

        void onClickChapterImages(List<String> images);
    }

}
