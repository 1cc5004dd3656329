/*
 * Binds one teaching plan row in a list, showing its duration, printed and taught markers,
 * test-record buttons and an expandable detail panel of chapters. Every user action goes to the
 * TeachingPlanItemDelegate, which also owns the expanded state through isExpand. The panel is
 * shown only when the delegate reports the plan as expanded and ChapterManager already holds a
 * ChapterHelper for the plan id. When it is shown, configDetailData parses the plan's page info
 * into named chapters and merges them with the recorded chapters through initData. Listeners reach
 * sibling rows through the parent RecyclerView to close their slide menus and hide their panels,
 * and they find each sibling's plan through the tag stored under R.id.detail.
 */
package com.brareno.dingteach.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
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

public class TeachingPlanItem extends BaseTeachingItem<TeachingPlan> {

    /**
     * isExpand is asked on every bind and on every date-test tap, so the implementer must keep the
     * expanded state per plan.
     */
    public interface TeachingPlanItemDelegate {

        void onClickChapter(TeachingPlan teach, ArrayList<Chapter> chapters, int clickPos);

        void onCollapse(TeachingPlan teach, int position);

        boolean isExpand(TeachingPlan teach);

        void onRecordTeachingPlan(TeachingPlan teach);

        void onTestRecord(TeachingPlan teach);

        void onSlideScrollState(SlideView slideView);

        void onRequestTeaching(TeachingPlan teach, ChapterHelper helper);

        void onClickTeachingPlan(TeachingPlan teach);

        void onClickChapterImages(List<String> images);


    }

    /**
     * Most paths call this without a null check; only the test-record buttons and the image view
     * check for null.
     */
    private final TeachingPlanItemDelegate mDelegate;
    /**
     * Holds chapter row views taken out of the detail container, which are reused before any new
     * row is inflated. It survives across binds, so rows left over when fewer chapters are shown
     * stay cached for later.
     */
    private final LinkedList<View> mViewCache = new LinkedList<>();
    /**
     * Name view from the most recent bind, returned by getNameView; it is null until onBind has
     * run.
     */
    private View mNameView;

    private TeachingPlanItem(TeachingPlan teach, TeachingPlanItemDelegate delegate) {
        super(teach);
        mDelegate = delegate;
    }

    public View getNameView() {
        return mNameView;
    }

    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {
        super.onBind(mAdapter, helper, position);
        mNameView = helper.findViewById(R.id.name);
        // The duration text is the formatted class duration followed by a fixed minutes suffix.
        // The class-times row is hidden here.
        helper.setText(R.id.class_duration_colon, "备课时长：")
                .setVisible(R.id.class_times_colon_layout, false)
                .setText(R.id.class_duration, getSupportString(R.string.fmt_class_duration, getTeaching().getClassDuration()) + "分钟");
        View itemView = helper.getItemView();
        // Sibling rows read this tag to learn which plan to report when they collapse this row's
        // panel.
        itemView.setTag(R.id.detail, getTeaching());
        View unPrintNameView = helper.findViewById(R.id.un_print);
        View hastClassView = helper.findViewById(R.id.has_class);
        unPrintNameView.setVisibility(getTeaching().hasPrint() ? View.GONE : View.VISIBLE);
        hastClassView.setVisibility(getTeaching().hasTeach() ? View.VISIBLE : View.GONE);
        SlideView slideView = helper.findViewById(R.id.slide_view);
        // Only for a plan that is printed but not yet taught, this hides every visible detail
        // panel among the attached rows and reports each collapse. It also closes the other rows'
        // slide menus, then returns false. In every other state it returns true and touches
        // nothing.
        slideView.setOnInterceptSlideListener(view -> {
            if (getTeaching().hasPrint() && !getTeaching().hasTeach()) {
                ViewParent parent = itemView.getParent();
                if (parent instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) parent;
                    // getChildCount covers only the currently attached children, so panels in
                    // scrolled-off rows are not reached here.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View childView = recyclerView.getChildAt(i);
                        View detail = childView.findViewById(R.id.detail);
                        if (null != detail && detail.getVisibility() == View.VISIBLE) {
                            detail.setVisibility(View.GONE);
                            // The collapse is reported with the plan and position of the row
                            // whose detail was hidden.
                            Object childTeaching = childView.getTag(R.id.detail);
                            if (childTeaching instanceof TeachingPlan) {
                                mDelegate.onCollapse((TeachingPlan) childTeaching, recyclerView.getChildAdapterPosition(childView));
                            }
                        }
                        // The row being slid is skipped, so its own menu is not closed.
                        if (childView != itemView) {
                            SlideView slideView1 = childView.findViewById(R.id.slide_view);
                            if (null != slideView1) {
                                slideView1.close();
                            }
                        }
                    }
                }
                return false;
            }

            return true;
        });
        // The delegate hears about a slide view only once its scroll state returns to idle.
        slideView.setOnScrollStateChangeListener((view, newScrollState) -> {
            if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                mDelegate.onSlideScrollState(view);
            }
        });

        helper.findViewById(R.id.name).setOnClickListener(v -> {
            onClickTeachingPlan(getTeaching());
        });

        helper.findViewById(R.id.record).setOnClickListener(v -> {
            onRecordTeachingPlan(getTeaching());
        });

        LinearLayout testRecordLinearLayout = helper.findViewById(R.id.test_record_layout);
        LinearLayout testRecordRestartLayout = helper.findViewById(R.id.test_record_reatart_layout);
        // When a test recording already exists, the restart layout replaces the record layout.
        // Both buttons end in the same onTestRecord call.
        if (getTeaching().hasTestTeach()) {
            testRecordLinearLayout.setVisibility(View.GONE);
            testRecordRestartLayout.setVisibility(View.VISIBLE);
            helper.findViewById(R.id.test_record_reatart).setOnClickListener(v -> {
                TeachingPlan teachingPlan = getTeaching();
                if (mDelegate != null) {
                    mDelegate.onTestRecord(teachingPlan);
                }
            });
        } else {
            testRecordLinearLayout.setVisibility(View.VISIBLE);
            testRecordRestartLayout.setVisibility(View.GONE);
            helper.findViewById(R.id.test_record).setOnClickListener(v -> {
                TeachingPlan teachingPlan = getTeaching();
                if (mDelegate != null) {
                    mDelegate.onTestRecord(teachingPlan);
                }
            });
        }
        View detail = helper.findViewById(R.id.detail);
        View teachDateTest = helper.findViewById(R.id.teach_date_test);
        // The date-test toggle appears only once the plan has a test recording.
        teachDateTest.setVisibility(getTeaching().hasTestTeach() ? View.VISIBLE : View.GONE);
        // Acts as a toggle. When the plan is expanded, it reports a collapse. Otherwise it asks
        // the delegate to load the teaching with the helper, which may be null, then closes every
        // attached row's slide menu, this row's included, and hides other rows' open panels.
        teachDateTest.setOnClickListener(v -> {
            ViewParent parent = itemView.getParent();
            ChapterManager cm = ChapterManager.getInstance();
            ChapterHelper chapterHelper = cm.getChapterHelper(getTeaching().getId());
            if (mDelegate.isExpand(getTeaching())) {
                // position is the value captured when this row was bound, not looked up again at
                // tap time.
                mDelegate.onCollapse(getTeaching(), position);
            } else {
                mDelegate.onRequestTeaching(getTeaching(), chapterHelper);
                if (parent instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) parent;
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View childView = recyclerView.getChildAt(i);
                        View detail1 = childView.findViewById(R.id.detail);
                        SlideView slideView1 = childView.findViewById(R.id.slide_view);
                        if (null != slideView1) {
                            slideView1.close();
                        }
                        if (childView != itemView && null != detail1 && detail1.getVisibility() == View.VISIBLE) {
                            detail1.setVisibility(View.GONE);
                            Object childTeaching = childView.getTag(R.id.detail);
                            if (childTeaching instanceof TeachingPlan) {
                                mDelegate.onCollapse((TeachingPlan) childTeaching, recyclerView.getChildAdapterPosition(childView));
                            }
                        }
                    }
                }
            }
        });
        configExpand(detail);
    }

    /**
     * A missing ChapterHelper keeps the panel hidden even when the delegate says the plan is
     * expanded. The panel contents are rebuilt only on the visible path.
     */
    private void configExpand(View detailView) {
        ChapterManager cm = ChapterManager.getInstance();
        ChapterHelper chapterHelper = cm.getChapterHelper(getTeaching().getId());
        if (mDelegate.isExpand(getTeaching()) && chapterHelper != null) {
            detailView.setVisibility(View.VISIBLE);
            configDetailData(detailView, chapterHelper);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    private void configDetailData(View detailView, ChapterHelper chapterHelper) {
        ArrayList<String> images = chapterHelper.getImages();
        View imagesView = detailView.findViewById(R.id.view_record_image);
        // The record-image entry appears only when the helper has at least one image, and tapping
        // it passes the whole list on.
        if (images.isEmpty()) {
            imagesView.setVisibility(View.GONE);
        } else {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickChapterImages(images);
                }
            });
        }
        LinearLayoutCompat container = detailView.findViewById(R.id.chapter_container);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Existing rows are moved into the cache before the container is cleared, so the loop
        // below reuses them instead of inflating new ones.
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            mViewCache.addLast(childView);
        }
        container.removeAllViews();
        ArrayList<Page> pageData = new Workspace.ResourceParser(getTeaching().getPageInfo()).parser();
        int size = pageData.size();
        ArrayList<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each named part of each page becomes a placeholder chapter with the id page_part.
            // For example, part 2 of page 1 gets the id 1_2. Parts with empty names are skipped,
            // so ids can have gaps.
            for (int j = 0; j < pageData.get(i).getParts().size(); j++) {
                if (TextUtils.isEmpty(pageData.get(i).getParts().get(j).getName())) {
                    continue;
                }
                Chapter chapter = new Chapter();
                chapter.setId(i + "_" + j);
                chapter.setName(pageData.get(i).getParts().get(j).getName());
                chapter.setImportant(false);
                chapter.setMerge(false);
                chapter.setAt(0);
                chapter.setQuestions(null);
                chapter.setShots(null);
                chapter.setPhoto(false);
                chapter.setVideos(null);
                chapters.add(chapter);
            }
        }
        // Placeholders are replaced by, or followed by, the recorded chapters from the helper, and
        // the merged list drives both the rows and the clicks.
        ArrayList<Chapter> chapterList = initData(chapters,chapterHelper);
        for (int i = 0; i < chapterList.size(); i++) {
            final int idx = i;
            Chapter chapter = chapterList.get(idx);
            final View chapterView;
            if (mViewCache.isEmpty()) {
                chapterView = inflater.inflate(R.layout.item_chapter, container, false);
            } else {
                chapterView = mViewCache.removeFirst();
            }
            View lineTopView = chapterView.findViewById(R.id.timeline_line_top);
            View lineBottomView = chapterView.findViewById(R.id.timeline_line_bottom);
            ImageView importantImgView = chapterView.findViewById(R.id.important);
            View separatorView = chapterView.findViewById(R.id.separator);
            View flag30sView = chapterView.findViewById(R.id.flag_30s);
            // The first row has no top line and the last row has no bottom line. The separator
            // follows the bottom line, so a single chapter shows neither line nor separator.
            lineTopView.setVisibility(idx == 0 ? View.GONE : View.VISIBLE);
            lineBottomView.setVisibility(idx == chapterList.size() - 1 ? View.GONE : View.VISIBLE);
            separatorView.setVisibility(lineBottomView.getVisibility());
            // The flag shows for durations from 1 to 30000 inclusive. A duration of 0 gets no flag
            // and a gray title instead of a black one.
            if (chapter.getDuration() <= 30000 && chapter.getDuration() != 0) {
                flag30sView.setVisibility(View.VISIBLE);
            } else {
                flag30sView.setVisibility(View.GONE);
            }
            TextView titleTextView = chapterView.findViewById(R.id.title);
            if (chapter.getDuration() == 0) {
                titleTextView.setTextColor(ContextCompat.getColor(chapterView.getContext(), R.color.gray));
            } else {
                titleTextView.setTextColor(ContextCompat.getColor(chapterView.getContext(), R.color.black));
            }
            titleTextView.setText($.nonNullString(chapter.getName()));
            // The important icon is selected for question chapters and unselected otherwise;
            // non-important chapters hide it.
            if (chapter.isImportant()) {
                importantImgView.setVisibility(View.VISIBLE);
                if (chapter.isQuestion()) {
                    importantImgView.setSelected(true);
                } else {
                    importantImgView.setSelected(false);
                }
            } else {
                importantImgView.setVisibility(View.GONE);
            }
            // The tap passes the whole merged list together with this row's index.
            chapterView.setOnClickListener(v -> {
                mDelegate.onClickChapter(getTeaching(), chapterList, idx);
            });
            container.addView(chapterView);
        }
    }

    /**
     * First, a recorded chapter whose name equals a placeholder's name replaces that placeholder.
     * Then any recorded chapter not yet in the list whose name starts with an entry's name is
     * inserted right after that entry. For example, placeholders [A, B] with recorded [A, A-1, B]
     * give [A, A-1, B]. Here A and B are replaced, and A-1 is inserted after A because its first
     * character matches A.
     */
    ArrayList<Chapter> initData(ArrayList<Chapter> cl,ChapterHelper chapterHelper){
        ArrayList<Chapter> Cl = new ArrayList<>();
        Cl.addAll(cl);

        // When several recorded chapters share a placeholder's name, the last of them wins.
        for (int i = 0; i < cl.size(); i++){
            Chapter tmpCl = cl.get(i);
            for (int j = 0; j < chapterHelper.getSize(); j++) {
                if (tmpCl.getName().equals(chapterHelper.getChapterAt(j).getName())){
                    tmpCl = chapterHelper.getChapterAt(j);
                    Cl.set(i,tmpCl);
                }
            }
        }

        // The bound allows every recorded chapter to be inserted once. The size check below stops
        // early when the list is shorter.
        int count = cl.size() + chapterHelper.getSize();
        for (int i = 0;i < count;i++) {
            int insertAt = i + 1;
            for (int j = 0; j < chapterHelper.getSize(); j++) {
                // Chapters already in the list, whether replaced or inserted, are passed over, so
                // none is added twice.
                if (Cl.contains(chapterHelper.getChapterAt(j))) {
                    continue;
                }
                String s1 = null,s2 = null;
                if (i >= Cl.size()) {
                    break;
                }
                // A longer recorded name is cut to the entry's name length, so only a prefix has
                // to match. An equal-length name must match in full, and a shorter name can never
                // match.
                if (chapterHelper.getChapterAt(j).getName().length() > Cl.get(i).getName().length()){
                    s1 = chapterHelper.getChapterAt(j).getName().substring(0, Cl.get(i).getName().length());
                    s2 = chapterHelper.getChapterAt(j).getName();
                }else{
                    s1 = chapterHelper.getChapterAt(j).getName();
                    s2 = chapterHelper.getChapterAt(j).getName();
                }

                // Matches at one position go in one after another, in helper order, so a run of
                // prefixed chapters keeps its recorded order.
                if (s1.equals(Cl.get(i).getName())) {
                    Chapter c1 = chapterHelper.getChapterAt(j);
                    Cl.add(insertAt++, c1);
                    continue;
                } else if (i == 0 && s2.equals("拍照录制-1")){
                    Chapter c1 = chapterHelper.getChapterAt(j);
                    Cl.add(i,c1);
                }
                // stop at the first chapter not yet in the list that does not follow this position
                break;
            }
        }
        return Cl;
    }

    private void onRecordTeachingPlan(TeachingPlan teach) {
        mDelegate.onRecordTeachingPlan(teach);
    }

    private void onClickTeachingPlan(TeachingPlan teach) {
        mDelegate.onClickTeachingPlan(teach);
    }

    public static TeachingPlanItem createItem(TeachingPlan teach, TeachingPlanItemDelegate delegate) {
        return new TeachingPlanItem(teach, delegate);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teaching_plan;
    }
}
