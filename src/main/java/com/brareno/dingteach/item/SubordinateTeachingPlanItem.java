/*
 * A teaching plan row that can expand into a timeline of chapters. The chapters come from the
 * plan's page layout, merged with chapters recorded for the plan. onBind fills the header and
 * wires the slide view, the test-record button and the expand toggle. configExpand then shows the
 * detail only if the delegate reports the plan expanded and ChapterManager holds a helper for its
 * id. The detail is built in two steps: configDetailData turns parsed page parts into placeholder
 * chapters, and initData merges them with recorded ones before each result fills a reused or newly
 * inflated chapter view. Expansion state lives in the delegate; this item only asks and reports.
 */
package com.brareno.dingteach.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareno.app.BaseAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.media.ChapterHelper;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.brareno.widget.SlideView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SubordinateTeachingPlanItem extends BaseTeachingItem<TeachingPlan> {

    /**
     * Holds the name view from the most recent bind; it stays null until onBind has run.
     */
    private View mNameView;
    private final SubordinateTeachingPlanItemDelegate mDelegate;

    public View getNameView() {
        return mNameView;
    }

    /**
     * Chapter views removed from the detail container on each detail bind wait here and are reused
     * before any new view is inflated. The pool lives in this item, so views pulled from a
     * recycled row stay here until a later bind of this item takes them.
     */
    private final LinkedList<View> mViewCache = new LinkedList<>();

    private SubordinateTeachingPlanItem(TeachingPlan teaching, SubordinateTeachingPlanItemDelegate delegate) {
        super(teaching);
        mDelegate = delegate;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        mNameView = helper.findViewById(R.id.name);
        // The class-times layout is set gone on every bind of this row type.
        helper.setText(R.id.class_duration, getSupportString(R.string.fmt_class_duration, getTeaching().getClassDuration()))
                .setGone(R.id.class_times_colon_layout, true);

        View itemView = helper.getItemView();
        // Tagging the row with its plan lets another row's expand handler identify this plan when
        // it collapses this row.
        itemView.setTag(R.id.detail, getTeaching());
        View unPrintView = helper.findViewById(R.id.un_print);
        View hasClassView = helper.findViewById(R.id.has_class);

        // The un-print marker shows while the plan is unprinted, and the has-class marker shows
        // once it has been taught.
        unPrintView.setVisibility(getTeaching().hasPrint() ? View.GONE : View.VISIBLE);
        hasClassView.setVisibility(getTeaching().hasTeach() ? View.VISIBLE : View.GONE);

        SlideView slideView = helper.findViewById(R.id.slide_view);
        slideView.setOnInterceptSlideListener(slide -> true);
        slideView.setOnScrollStateChangeListener((slide, scrollState) -> {
            // scroll state 0: the slide has come to rest
            if (scrollState == 0) {
                mDelegate.onSlideScrollState(slide);
            }
        });

        View testRecord = helper.findViewById(R.id.test_record);
        TextView testRecordLabel = helper.findViewById(R.id.test_record_label);
        // Without a test teach, the label switches to the no-record text and both views are
        // disabled, so on a standard Android view the click listener below does not fire.
        if (getTeaching().hasTestTeach()) {
            testRecordLabel.setText(R.string.preview_test_record);
            testRecordLabel.setEnabled(true);
            testRecord.setEnabled(true);
        } else {
            testRecordLabel.setText(R.string.no_test_record);
            testRecordLabel.setEnabled(false);
            testRecord.setEnabled(false);
        }
        testRecord.setOnClickListener(v -> {
            // The plan is read when the tap happens, not when the listener is created.
            TeachingPlan teaching = getTeaching();
            if (mDelegate != null) {
                mDelegate.onTestRecord(teaching);
            }
        });

        View detail = helper.findViewById(R.id.detail);
        View teachDateTest = helper.findViewById(R.id.teach_date_test);

        // The expand toggle appears only for plans that have a test teach.
        teachDateTest.setVisibility(getTeaching().hasTestTeach() ? View.VISIBLE : View.GONE);

        teachDateTest.setOnClickListener(v -> {
            // The parent is read at tap time, because only then is the row surely attached to its
            // RecyclerView.
            ViewParent parent = itemView.getParent();
            ChapterManager chapterManager = ChapterManager.getInstance();
            // The helper looked up by plan id goes to onRequestTeaching as returned, whether or
            // not one exists.
            ChapterHelper chapterHelper = chapterManager.getChapterHelper(getTeaching().getId());
            // If the plan is expanded, the tap collapses it. Otherwise the delegate is asked to
            // load it, and any other visible row with an open detail is collapsed, so at most one
            // detail shows among attached rows.
            if (mDelegate.isExpand(getTeaching())) {
                mDelegate.onCollapse(getTeaching(), position);
            } else {
                mDelegate.onRequestTeaching(getTeaching(), chapterHelper);
                if (parent instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) parent;
                    // Only attached children are visited. Rows off screen keep their state until
                    // they are rebound, when configExpand follows the delegate again.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View childView = rv.getChildAt(i);
                        View childDetailView = childView.findViewById(R.id.detail);
                        SlideView childSlideView = childView.findViewById(R.id.slide_view);
                        if (childSlideView != null) {
                            // Every visible slide view is closed before expanding, including this
                            // row's own.
                            childSlideView.close();
                        }
                        if (childView != itemView) {
                            // Another row with a visible detail is hidden directly and reported
                            // through onCollapse, using the plan from its tag and its adapter
                            // position.
                            if (childDetailView != null && childDetailView.getVisibility() == View.VISIBLE) {
                                childDetailView.setVisibility(View.GONE);
                                Object childTeaching = childView.getTag(R.id.detail);
                                if (childTeaching instanceof TeachingPlan) {
                                    mDelegate.onCollapse((TeachingPlan) childTeaching, rv.getChildAdapterPosition(childView));
                                }
                                continue;
                            }
                        }
                    }
                }
            }
        });

        // The detail becomes visible only here, during bind, so an expanding tap changes nothing
        // on screen for this row until the adapter binds it again.
        configExpand(detail);
    }

    private void configExpand(View detail) {
        ChapterManager chapterManager = ChapterManager.getInstance();
        ChapterHelper chapterHelper = chapterManager.getChapterHelper(getTeaching().getId());
        // Both checks are needed: a plan that is expanded but has no helper yet still keeps its
        // detail hidden.
        if (mDelegate.isExpand(getTeaching()) && chapterHelper != null) {
            detail.setVisibility(View.VISIBLE);
            configDetailData(detail, chapterHelper);
        } else {
            detail.setVisibility(View.GONE);
        }
    }

    private void configDetailData(View detail, ChapterHelper chapterHelper) {
        // The images button is hidden for an empty list. Otherwise it passes this same list to
        // onClickChapterImages.
        ArrayList<String> images = chapterHelper.getImages();
        View viewRecordImage = detail.findViewById(R.id.view_record_image);
        if (images.isEmpty()) {
            viewRecordImage.setVisibility(View.GONE);
        } else {
            viewRecordImage.setVisibility(View.VISIBLE);
            viewRecordImage.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickChapterImages(images);
                }
            });
        }

        LinearLayoutCompat chapterContainer = detail.findViewById(R.id.chapter_container);
        LayoutInflater inflater = LayoutInflater.from(chapterContainer.getContext());

        // Existing children go into the cache before removeAllViews detaches them, so the loop
        // below can add them back instead of inflating new views.
        for (int i = 0; i < chapterContainer.getChildCount(); i++) {
            mViewCache.addLast(chapterContainer.getChildAt(i));
        }
        chapterContainer.removeAllViews();

        // The page info is parsed afresh on every detail bind.
        ArrayList<Page> pageList = new Workspace.ResourceParser(getTeaching().getPageInfo()).parser();
        int pageSize = pageList.size();

        ArrayList<Chapter> rawChapterList = new ArrayList<>();
        // Each named part becomes a placeholder chapter with id "page_part", so the third part of
        // the second page gets "1_2". Parts with empty names are skipped, and the other fields are
        // set to false, zero or null.
        for (int i = 0; i < pageSize; i++) {
            for (int j = 0; j < pageList.get(i).getParts().size(); j++) {
                if (!TextUtils.isEmpty(pageList.get(i).getParts().get(j).getName())) {
                    Chapter personChapter = new Chapter();
                    personChapter.setId(i + "_" + j);
                    personChapter.setName(pageList.get(i).getParts().get(j).getName());
                    personChapter.setImportant(false);
                    personChapter.setMerge(false);
                    personChapter.setAt(0L);
                    personChapter.setQuestions(null);
                    personChapter.setShots(null);
                    personChapter.setPhoto(false);
                    personChapter.setVideos(null);
                    rawChapterList.add(personChapter);
                }
            }
        }
        // Recorded chapters replace placeholders with the same name, and more recorded chapters
        // are inserted; the merged list drives the rows below.
        ArrayList<Chapter> chapterList = initData(rawChapterList, chapterHelper);
        for (int i = 0; i < chapterList.size(); i++) {
            Chapter chapter = chapterList.get(i);
            View itemView;
            // Cached views are used from the front, and inflation happens only once the cache is
            // empty. Unused cached views stay pooled for the next bind.
            if (mViewCache.isEmpty()) {
                itemView = inflater.inflate(R.layout.item_chapter, chapterContainer, false);
            } else {
                itemView = mViewCache.removeFirst();
            }
            View timelineLineTopView = itemView.findViewById(R.id.timeline_line_top);
            View timelineLineBottomView = itemView.findViewById(R.id.timeline_line_bottom);
            ImageView importantView = itemView.findViewById(R.id.important);
            View separatorView = itemView.findViewById(R.id.separator);
            View flag30s = itemView.findViewById(R.id.flag_30s);

            // The first row drops the top timeline line and the last row drops the bottom one, so
            // lines only join rows. The separator follows the bottom line.
            timelineLineTopView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            timelineLineBottomView.setVisibility(i == chapterList.size() - 1 ? View.GONE : View.VISIBLE);
            separatorView.setVisibility(timelineLineBottomView.getVisibility());
            // Durations above 0 and up to 30000 get the flag: 12000 does, while 30001 and 0 do
            // not.
            if (chapter.getDuration() <= 30 * 1000 && chapter.getDuration() != 0) {
                flag30s.setVisibility(View.VISIBLE);
            } else {
                flag30s.setVisibility(View.GONE);
            }
            TextView titleView = itemView.findViewById(R.id.title);
            // A zero duration draws the title gray; any other duration draws it black.
            if (chapter.getDuration() == 0) {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
            } else {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            }
            titleView.setText($.nonNullString(chapter.getName()));
            // Important chapters show the icon, selected when the chapter is also a question.
            if (chapter.isImportant()) {
                importantView.setVisibility(View.VISIBLE);
                if (chapter.isQuestion()) {
                    importantView.setSelected(true);
                } else {
                    importantView.setSelected(false);
                }
            } else {
                importantView.setVisibility(View.GONE);
            }
            // The row index is copied for the lambda. The delegate receives the whole merged list
            // plus this index.
            final int maxSize = i;
            itemView.setOnClickListener(v -> {
                mDelegate.onClickChapter(getTeaching(), chapterList, maxSize);
            });
            chapterContainer.addView(itemView);
        }
    }

    /**
     * Merges placeholder chapters with the helper's recorded chapters and returns a new list,
     * leaving rawChapterList itself unchanged. chapterHelper must not be null.
     */
    ArrayList<Chapter> initData(ArrayList<Chapter> rawChapterList, ChapterHelper chapterHelper) {
        ArrayList<Chapter> chapterList = new ArrayList<>();
        chapterList.addAll(rawChapterList);

        // Step one: each placeholder whose name equals a recorded chapter's name is replaced by
        // it. If several recorded chapters share that name, the last one wins, because the
        // comparison keeps matching after the swap.
        for (int i = 0; i < rawChapterList.size(); i++) {
            Chapter tempData = rawChapterList.get(i);
            for (int j = 0; j < chapterHelper.getSize(); j++) {
                if (tempData.getName().equals(chapterHelper.getChapterAt(j).getName())) {
                    tempData = chapterHelper.getChapterAt(j);
                    chapterList.set(i, tempData);
                }
            }
        }
        // Step two: each pass tests the recorded chapters still missing from the list against row
        // i, in order, and stops at the first that does not follow it. A chapter whose name starts
        // with row i's name goes after it and after those already added there: rows ["A","B"]
        // with "A-1","A-2" become ["A","A-1","A-2","B"]. "拍照录制-1" goes to the front at i 0.
        // Other chapters that match no row are never added.
        for (int i = 0; i < rawChapterList.size() + chapterHelper.getSize(); i++) {
            // The outer bound lets the list grow by one entry per recorded chapter, and values of
            // i past the current size are skipped. insertAt starts just after row i and moves
            // forward with each insertion.
            int insertAt = i + 1;
            for (int j = 0; j < chapterHelper.getSize(); j++) {
                // Chapters already placed, by step one or by an earlier pass, are skipped.
                if (!chapterList.contains(chapterHelper.getChapterAt(j))) {
                    if (i >= chapterList.size()) {
                        continue;
                    }
                    // A longer recorded name follows row i when it begins with row i's name, so
                    // "A-1" goes after "A".
                    if (chapterHelper.getChapterAt(j).getName().length() > chapterList.get(i).getName().length()) {
                        if (chapterHelper.getChapterAt(j).getName().substring(0, chapterList.get(i).getName().length()).equals(chapterList.get(i).getName())) {
                            chapterList.add(insertAt++, chapterHelper.getChapterAt(j));
                            continue;
                        } else {
                            if (i == 0 && chapterHelper.getChapterAt(j).getName().equals("拍照录制-1")) {
                                chapterList.add(i, chapterHelper.getChapterAt(j));
                            }
                        }
                    } else {
                        // Here the recorded name is no longer than row i's name, and a substring
                        // of its full length is the name itself, so this test is plain equality.
                        if (chapterHelper.getChapterAt(j).getName().substring(0, chapterHelper.getChapterAt(j).getName().length()).equals(chapterList.get(i).getName())) {
                            chapterList.add(insertAt++, chapterHelper.getChapterAt(j));
                            continue;
                        } else {
                            if (i == 0 && chapterHelper.getChapterAt(j).getName().equals("拍照录制-1")) {
                                chapterList.add(i, chapterHelper.getChapterAt(j));
                            }
                        }
                    }
                    break;
                }
            }
        }
        return chapterList;
    }

    public static SubordinateTeachingPlanItem createItem(TeachingPlan teaching,
                                                         SubordinateTeachingPlanItemDelegate delegate) {
        return new SubordinateTeachingPlanItem(teaching, delegate);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_subordinate_teaching_plan;
    }

    /**
     * Callbacks through which the host owns expansion state, loading and navigation. isExpand is
     * consulted on every bind and on every toggle tap.
     */
    public interface SubordinateTeachingPlanItemDelegate {

        void onTestRecord(TeachingPlan teaching);

        /**
         * pos is the index of the tapped row within chapterList.
         */
        void onClickChapter(TeachingPlan teaching, ArrayList<Chapter> chapterList, int pos);

        void onRequestTeaching(TeachingPlan teaching, ChapterHelper chapterHelper);

        void onClickChapterImages(List<String> images);

        void onCollapse(TeachingPlan teaching, int position);

        void onSlideScrollState(SlideView slide);

        boolean isExpand(TeachingPlan teaching);
    }
}
