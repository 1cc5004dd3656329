/*
 * Shows the teacher's unfinished teaching plans in a swipe-to-refresh list and opens a chosen plan
 * either for detail viewing or to continue preparing it. UnFinishPlanPresenter fetches the data,
 * and the UnFinishPlanView callbacks refill or extend the adapter. A tap on a row builds mLesson
 * from that plan and asks the presenter for details or continuation. The matching callback
 * (lssonDetail or unfinishPlans) then groups the returned points into LessonPoint lists, stores
 * them on mLesson and starts the next activity. Because of this, a row click must come before
 * either callback. A static reference to the live instance lets other code close the screen
 * through onFinish.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.module.LoadMoreModule;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.FilterDialog;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.TeachingItem;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.UnFinishPlanPresenter;
import com.brareno.dingteach.mvp.view.UnFinishPlanView;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LessonUnfinishActivity extends ButterKnifeActivity implements UnFinishPlanView {
    @BindView(R.id.unfinish_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.unfinish_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Row adapter attached to mRecycler in onCreate; its click handlers overwrite mLesson and
     * trigger presenter calls.
     */
    UnFinishAdapter adapter = new UnFinishAdapter();

    UnFinishPlanPresenter mPlanPresenter;
    /**
     * Null until a row is clicked; unfinishPlans and lssonDetail both dereference it, so they
     * depend on a click having built it first.
     */
    Lesson mLesson;
    /**
     * Holds the most recently created instance so onFinish() can close this screen from outside
     * it. It is set in onCreate and cleared in onDestroy.
     */
    private static LessonUnfinishActivity activity;

    public static void startLessonUnfinish(Context activity) {
        activity.startActivity(new Intent(activity, LessonUnfinishActivity.class));
    }

    /**
     * Does nothing when no instance is alive, because onDestroy clears the reference.
     */
    public static void onFinish() {
        if (null != activity) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_unfinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The presenter must exist before onRefresh below, which calls mPlanPresenter.refresh().
        mPlanPresenter = new UnFinishPlanPresenter(this);
        mRefreshLayout.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        // A pull gesture runs the same path as the initial load.
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRecycler.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this instance, so destroying an older
        // instance does not drop the reference held for a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * mBaseItems and mBaseAdapter are not declared here and come from the superclass. Because the
     * list is cleared first, the isEmpty check always holds, so each refresh leaves exactly one
     * loading item before the spinner starts and the presenter is asked to reload.
     */
    private void onRefresh() {
        mBaseItems.clear();
        if (mBaseItems.isEmpty() || !(mBaseItems.get(0) instanceof TeachingItem)) {
            mBaseItems.add(LoadingItem.createItem());
            mBaseAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setRefreshing(true);
        mPlanPresenter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
        // Clears the lesson held in DataManager through post, after the refresh has been
        // requested.
        post(() -> {
            DataManager.getInstance().setLesson(null);
        });
    }

    @Override
    public void refreshPlans(int total, int size, List<TeachingPlan> items) {
        // Stops the spinner and replaces every row with the new page.
        mRefreshLayout.setRefreshing(false);
        adapter.setList(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void morePlans(int total, int size, List<TeachingPlan> items) {
        // Appends the next page to the existing rows instead of replacing them.
        mRefreshLayout.setRefreshing(false);
        adapter.addData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 未完成课程
     */
    @Override
    public void unfinishPlans(UnfinishLesson unfinishLesson) {
        // Groups the coursewares into one LessonPoint per pointId. Each media entry then copies
        // its media ids onto the matching point when it has no queId, or onto the test question
        // whose _id equals its queId. The path of the first question fills mLesson's ids before
        // LessonStartActivity opens.
        List<UnfinishLesson.CoursewaresBean> coursewares = unfinishLesson.getCoursewares();
        ArrayList<LessonPoint> coursewaresPoint = getListByGroupw(coursewares);
        List<UnfinishLesson.MediasBean> medias = unfinishLesson.getMedias();
        for (UnfinishLesson.MediasBean mediasBean : medias) {
            for (int i = 0; i < coursewaresPoint.size(); i++) {
                LessonPoint lessonPoint = coursewaresPoint.get(i);
                List<LessonDetail.TestQuestionsBean> testQuestions = lessonPoint.getTestQuestions();
                if (lessonPoint.getPointId().equals(mediasBean.getPointId())) {
                    // TextUtils.isEmpty is true for both null and "", so either form means the
                    // media belongs to the point itself rather than to a question.
                    if (TextUtils.isEmpty(mediasBean.getQueId())) {
                        // Stores both forms: ids ["a","b"] become the string "a,b", the list
                        // itself, and a count of 2.
                        lessonPoint.setMediaIds(String.join(",", mediasBean.getMediaIds()));
                        lessonPoint.setMeidaIds(mediasBean.getMediaIds());
                        lessonPoint.setMediaCount(mediasBean.getMediaIds().size());
                    }
                }
                for (int j = 0; j < testQuestions.size(); j++) {
                    LessonDetail.TestQuestionsBean questionsBean = testQuestions.get(j);
                    if (questionsBean.get_id().equals(mediasBean.getQueId())){
                        questionsBean.setMediaIds(String.join(",", mediasBean.getMediaIds()));
                        testQuestions.set(j,questionsBean);
                    }
                }
                coursewaresPoint.set(i, lessonPoint);
            }

        }
        // Each grouped point has at least one test question, so get(0) is present whenever the
        // list is non-empty. For a path [book, summary, point] of length 3: index 2 gives pointId,
        // index 1 gives summaryId, index 0 gives bookDetailId. The path needs at least two
        // entries.
        if (coursewaresPoint.size()>0){
            List<UnfinishLesson.PointPathBean> pointPath = coursewaresPoint.get(0).getTestQuestions().get(0).getPointPath();
            mLesson.setPointId(pointPath.get(pointPath.size()-1).getId());
            mLesson.setSummaryId(pointPath.get(pointPath.size()-2).getId());
            mLesson.setBookDetailId(pointPath.get(0).getId());
        }
        // The question list is set even when empty, and LessonStartActivity always opens.
        mLesson.setLessonQuestion(coursewaresPoint);
        LessonStartActivity.startLessonStart(this, mLesson);
    }


    /**
     * A TreeMap keyed by pointId makes the output ordered by pointId string order. Each group's
     * point takes id, name and type from its last entry and holds one question per courseware.
     * Example: (d1,p2), (d2,p1), (d3,p2) gives [p1 with question d2, p2 with id d3 and questions
     * d1, d3].
     */
    private ArrayList<LessonPoint> getListByGroupw(List<UnfinishLesson.CoursewaresBean> list) {
        ArrayList<LessonPoint> newList = new ArrayList<>();
        Map<String, List<LessonPoint>> map = new TreeMap<>();
        for (UnfinishLesson.CoursewaresBean coursewaresBean : list) {
            // Both branches build the same LessonPoint copy; they differ only in whether the group
            // list already exists.
            if (map.containsKey(coursewaresBean.getPointId())) {
                List<LessonPoint> item = map.get(coursewaresBean.getPointId());
                LessonPoint lessonPointItem = new LessonPoint(coursewaresBean.getDataId(), coursewaresBean.getPointId(), coursewaresBean.getPointName(),coursewaresBean.getType());
                lessonPointItem.setPointPath(coursewaresBean.getPointPath());
                item.add(lessonPointItem);
                map.put(coursewaresBean.getPointId(), item);
            } else {
                List<LessonPoint> item = new ArrayList<>();
                LessonPoint lessonPointItem = new LessonPoint(coursewaresBean.getDataId(), coursewaresBean.getPointId(), coursewaresBean.getPointName(),coursewaresBean.getType());
                lessonPointItem.setPointPath(coursewaresBean.getPointPath());
                item.add(lessonPointItem);
                map.put(coursewaresBean.getPointId(), item);
            }
        }

        for (Map.Entry<String, List<LessonPoint>> listEntry : map.entrySet()) {
            LessonPoint presonItem = new LessonPoint();
            List<LessonDetail.TestQuestionsBean> testQuestions = new ArrayList<>();
            for (LessonPoint lessonPoint : listEntry.getValue()) {
                presonItem.setId(lessonPoint.getId());
                presonItem.setPointId(lessonPoint.getPointId());
                presonItem.setPointName(lessonPoint.getPointName());
                presonItem.setType(lessonPoint.getType());
                LessonDetail.TestQuestionsBean testQuestionsBean = new LessonDetail.TestQuestionsBean(lessonPoint.getId(), lessonPoint.getPointId(), lessonPoint.getPointName(),lessonPoint.getType(), 0);
                // Scans the whole input for each question to find the courseware whose dataId
                // equals the question id; if several match, the last one's path wins.
                for (UnfinishLesson.CoursewaresBean coursewaresBean : list) {
                    if (coursewaresBean.getDataId().equals(testQuestionsBean.get_id())){
                        testQuestionsBean.setPointPath(coursewaresBean.getPointPath());
                    }
                }
                testQuestions.add(testQuestionsBean);
                presonItem.setTestQuestions(testQuestions);
            }
            // Map keys are distinct, so each entry adds one point per distinct pointId.
            newList.add(presonItem);
            for (int i = 0; i < newList.size() - 1; i++) {
                for (int j = newList.size() - 1; j > i; j--) {
                    if (newList.get(j).getPointId() == newList.get(i).getPointId()) {
                        newList.remove(j);
                    }
                }
            }
        }

        return newList;
    }

    /**
     * 课程 - pointId 相同时
     *
     * @return param: List<LessonPoint>  -- 数据
     */
    private ArrayList<LessonPoint> getListByGroup(List<LessonPoint> list) {
        // Same grouping as getListByGroupw but over LessonPoints, with no point paths copied.
        // Output is ordered by pointId, with one test question per input point.
        ArrayList<LessonPoint> newList = new ArrayList<>();
        Map<String, List<LessonPoint>> map = new TreeMap<>();
        for (LessonPoint lessonPoint : list) {
            if (map.containsKey(lessonPoint.getPointId())) {
                List<LessonPoint> item = map.get(lessonPoint.getPointId());
                LessonPoint lessonPointItem = new LessonPoint(lessonPoint.getId(), lessonPoint.getPointId(), lessonPoint.getPointName(),lessonPoint.getType());
                item.add(lessonPointItem);
                map.put(lessonPoint.getPointId(), item);
            } else {
                List<LessonPoint> item = new ArrayList<>();
                LessonPoint lessonPointItem = new LessonPoint(lessonPoint.getId(), lessonPoint.getPointId(), lessonPoint.getPointName(),lessonPoint.getType());
                item.add(lessonPointItem);
                map.put(lessonPoint.getPointId(), item);
            }
        }

        for (Map.Entry<String, List<LessonPoint>> listEntry : map.entrySet()) {

            LessonPoint presonItem = new LessonPoint();
            List<LessonDetail.TestQuestionsBean> testQuestions = new ArrayList<>();
            for (LessonPoint lessonPoint : listEntry.getValue()) {
                // Logs every grouped entry through the $ utility.
                $.error("==========","=====entry.getValue()==========="+lessonPoint.toString());
                presonItem.setId(lessonPoint.getId());
                presonItem.setPointId(lessonPoint.getPointId());
                presonItem.setPointName(lessonPoint.getPointName());
                presonItem.setType(lessonPoint.getType());
                LessonDetail.TestQuestionsBean testQuestionsBean = new LessonDetail.TestQuestionsBean(lessonPoint.getId(), lessonPoint.getPointId(), lessonPoint.getPointName(),lessonPoint.getType(), 0);
                testQuestions.add(testQuestionsBean);
                presonItem.setTestQuestions(testQuestions);
            }
            newList.add(presonItem);
            for (int i = 0; i < newList.size() - 1; i++) {
                for (int j = newList.size() - 1; j > i; j--) {
                    if (newList.get(j).getPointId() == newList.get(i).getPointId()) {
                        newList.remove(j);
                    }
                }
            }
        }
        return newList;
    }

    @Override
    public void lssonDetail(LessonDetail detail) {
        // Replaces mLesson's question list with the grouped detail points, then passes both the
        // raw detail and mLesson to LessonDetailActivity.
        ArrayList<LessonPoint> lessonPointItems = getListByGroup(detail.getPoints());
        mLesson.setLessonQuestion(lessonPointItems);
        LessonDetailActivity.startLessonDetail(this, detail, mLesson);
    }

    @Override
    public void responseFailure(Throwable error) {
        // Only stops the spinner; no message is shown and the current rows stay as they are.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        // Resets filter slots 0 through 3 in UserManager before leaving, so the next visit starts
        // unfiltered.
        UserManager.getInstance().setFilter(true, 0, null);
        UserManager.getInstance().setFilter(true, 1, null);
        UserManager.getInstance().setFilter(true, 2, null);
        UserManager.getInstance().setFilter(true, 3, null);
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.filter)
    public void onFilter() {
        // Opens the filter dialog. onDialogDismiss below decides whether to reload once it closes.
        FilterDialog.open(getSupportFragmentManager(), true);
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Reloads only when the dismissed dialog is a FilterDialog that reports isShouldRefresh;
        // other dialogs are ignored.
        if (dialog instanceof FilterDialog && ((FilterDialog) dialog).isShouldRefresh()) {
            onRefresh();
        }
    }


    /**
     * Binds TeachingPlan rows from item_unfinish_plan. Both click handlers capture the row's item,
     * so each tap builds its Lesson from that row's plan.
     */
    class UnFinishAdapter extends BaseQuickAdapter<TeachingPlan, BaseViewHolder> implements LoadMoreModule {

        public UnFinishAdapter() {
            super(R.layout.item_unfinish_plan);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeachingPlan item) {
            // R.id.name is set twice; the later nonNullString value is the one displayed. The
            // duration text gets the suffix 分钟 ("minutes") appended after formatting.
            helper.setText(R.id.name, item.getName())
                    .setText(R.id.student_id, item.getStudentId())
                    .setText(R.id.student_name, item.getStudentName())
                    .setText(R.id.teacher, $.nonNullString(item.getTeacher()))
                    .setText(R.id.name, $.nonNullString(item.getName()))
                    .setText(R.id.teach_date, item.getClassDate())
                    .setText(R.id.class_times, getSupportString(R.string.fmt_class_times, item.getClassTimes()))
                    .setText(R.id.class_duration, getSupportString(R.string.fmt_class_duration, item.getClassDuration()) + "分钟")
                    .setText(R.id.subject, getSupportString(R.string.fmt_subject_grade, $.nonNullString(item.getSubject()), $.nonNullString(item.getGrade())))
                    .setOnClickListener(R.id.name, view -> {
                        // A name tap builds a fresh Lesson and asks for plan details, which leads
                        // to the lssonDetail path.
                        mLesson = new Lesson();
                        mLesson.setPrepareId(String.valueOf(item.getId()));
                        mLesson.setLessonStartTime(item.getClassDate());
                        mLesson.setLessonName(item.getName());
                        mLesson.setLessonTime(item.getClassDuration());
                        mLesson.setStudentName(item.getStudentName());
                        mLesson.setStudentId(String.valueOf(item.getStudent()));
                        mLesson.setSubjectId(item.getSubjectsId());
                        mLesson.setSubjectName(item.getSubject());
                        mLesson.setLessonType(item.getReview());
                        mPlanPresenter.details(item);
                    })
                    .setOnClickListener(R.id.unfinish_btn, view -> {
                        // Fills the same Lesson fields as the name tap, but asks to continue
                        // preparing the plan by its id as a string, which leads to the
                        // unfinishPlans path.
                        mLesson = new Lesson();
                        mLesson.setPrepareId(String.valueOf(item.getId()));
                        mLesson.setLessonStartTime(item.getClassDate());
                        mLesson.setLessonName(item.getName());
                        mLesson.setLessonTime(item.getClassDuration());
                        mLesson.setStudentName(item.getStudentName());
                        mLesson.setStudentId(String.valueOf(item.getStudent()));
                        mLesson.setSubjectId(item.getSubjectsId());
                        mLesson.setSubjectName(item.getSubject());
                        mLesson.setLessonType(item.getReview());
                        mPlanPresenter.continuePrepare(String.valueOf(item.getId()));
                    });

        }
    }
}
