/*
 * Shows a prepared lesson: header text, and a swipeable page for each point of the LessonDetail
 * passed in the intent. onCreate fills the header and asks mStartPresenter for a URL.
 * responseLessonUrl then builds one LessonSelectedFragment per point and installs FragAdapter over
 * mFragments. When a Lesson was also passed, tapping subtitle asks mLessonMediaPresenter to
 * continue the preparation. unfinishPlans then regroups coursewares and media into LessonPoint
 * objects, fills mLesson with them and opens LessonStartActivity. A static reference lets onFinish
 * close the newest instance from anywhere.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.fragment.LessonSelectedFragment;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonMediaPresenter;
import com.brareno.dingteach.mvp.presenter.LessonStartPresenter;
import com.brareno.dingteach.mvp.view.LessonMediaView;
import com.brareno.dingteach.mvp.view.LessonStartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Of the view callbacks this class implements, only responseLessonUrl and unfinishPlans do any
 * work; the rest have empty bodies.
 */
public class LessonDetailActivity extends ButterKnifeActivity implements
        LessonStartView, LessonMediaView, EventListener {


    /**
     * Despite its name, ARG_TYPE carries the Lesson object, and ARG_DETAIL carries the
     * LessonDetail.
     */
    private static final String ARG_TYPE = "lesson_type";
    private static final String ARG_DETAIL = "lesson_detail";

    @BindView(R.id.start_info_top)
    AppCompatTextView mInfoTop;
    @BindView(R.id.start_info_bottom)
    AppCompatTextView mInfoBottom;
    @BindView(R.id.ready_viewpager)
    ViewPager readyViewpager;
    @BindView(R.id.ready_pageNum)
    AppCompatTextView mPageNum;
    @BindView(R.id.subtitle)
    AppCompatTextView subtitle;

    /**
     * Both presenters are created in onCreate with this activity as their view, so their answers
     * come back through the response methods below.
     */
    LessonStartPresenter mStartPresenter;
    LessonMediaPresenter mLessonMediaPresenter;

    LessonDetail mLessonDetail;
    Lesson mLesson;


    /**
     * Empty until responseLessonUrl fills it; FragAdapter and onActivityResult both index into
     * this list.
     */
    List<Fragment> mFragments = new ArrayList<>();


    /**
     * Holds the newest instance, set in onCreate and cleared in its onDestroy. onFinish closes that
     * instance and does nothing if none is held.
     */
    static private LessonDetailActivity activity;

    static public void onFinish() {
        if (activity != null)
            activity.finish();
    }

    /**
     * lesson may be null; onCreate then hides subtitle, which is the only way to reach
     * unfinishPlans, where mLesson is written to.
     */
    public static void startLessonDetail(Context context, LessonDetail lessonDetail, Lesson lesson) {
        context.startActivity(new Intent(context, LessonDetailActivity.class)
                .putExtra(ARG_TYPE, lesson)
                .putExtra(ARG_DETAIL, lessonDetail));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference is set before anything else, so onFinish can close this instance
        // even if the setup below throws.
        activity = this;
        // The detail extra is required: getPrepare() and getPoints() are dereferenced below
        // without a null check.
        mLessonDetail = getIntent().getParcelableExtra(ARG_DETAIL);

        mStartPresenter = new LessonStartPresenter(this);
        mLessonMediaPresenter = new LessonMediaPresenter(this);
        // Registration lasts until onDestroy unregisters this activity.
        XEventBus.getDefault().register(this);

        mLesson = getIntent().getParcelableExtra(ARG_TYPE);
        subtitle.setVisibility(mLesson == null ? View.GONE : View.VISIBLE);

        // Top line: the lesson name in 《》 brackets, four tabs, then the student name; for name
        // Algebra and student A the text is 《Algebra》\t\t\t\tA.
        mInfoTop.setText(new StringBuilder().append("《").append(mLessonDetail.getPrepare().getName()).
                append("》").append("\t\t\t\t").append(mLessonDetail.getPrepare().getStudentName()).toString());
        // Bottom line: the planned teach date, then a tab and the duration in minutes.
        mInfoBottom.setText(new StringBuilder().append("预计上课时间").append(mLessonDetail.getPrepare().getTeachDate()).
                append("\t时长").append(mLessonDetail.getPrepare().getTeachTime()).append("分钟").toString());

        // Turning off padding clipping lets neighbouring pages show at the edges, 20 px apart,
        // while the transformer shrinks and fades them.
        readyViewpager.setClipToPadding(false);
        readyViewpager.setPageMargin(20);
        readyViewpager.setPageTransformer(true, new DepthPageTransformer());

        // The URL comes back through responseLessonUrl, which is where the pages are actually
        // created.
        mStartPresenter.getSelectUrl();

        // The counter starts at 1 before any page exists; with 5 points it reads 1/5.
        mPageNum.setText(new StringBuilder().append("1").append("/")
                .append(mLessonDetail.getPoints().size()).toString());


        readyViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so selecting index 2 of 5 shows 3/5.
                mPageNum.setText(new StringBuilder().append(position + 1).append("/")
                        .append(mLessonDetail.getPoints().size()).toString());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.back)
    @Override
    public void onBackPressed() {
        // The activity is finished explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public void responseLessonUrl(String url, boolean sign) {
        // Values are joined without encoding; for url u, token t and subject 7 the result is
        // u?token=t&subjectId=7&detail=1.
        String urlSub = url + "?" + "token=" + UserManager.getInstance().getToken() +
                "&subjectId=" + mLessonDetail.getPrepare().getSubjectsId() + "&detail=1";
        // Each point gets its own page, numbered from 1. The adapter is set only after the list is
        // complete, because FragAdapter reads mFragments for its count.
        for (int i = 0; i < mLessonDetail.getPoints().size(); i++) {
            LessonSelectedFragment fragment = LessonSelectedFragment.newInstance(urlSub,
                    String.valueOf(mLessonDetail.getPrepare().getId()), mLessonDetail.getPoints().get(i), i + 1);
            mFragments.add(fragment);
        }
        FragAdapter fragAdapter = new FragAdapter(getSupportFragmentManager());
        readyViewpager.setAdapter(fragAdapter);
    }

    @Override
    public void unfinishPlans(UnfinishLesson unfinishLesson) {

        ArrayList<LessonPoint> pointList = getListByGroupw(unfinishLesson.getCoursewares());

        for (UnfinishLesson.MediasBean mediasBean : unfinishLesson.getMedias()) {
            for (int i = 0; i < pointList.size(); i++) {
                LessonPoint lessonPoint = pointList.get(i);

                // A media entry without a question id attaches its media ids to the point itself,
                // both as a comma-joined string and as a list with a count.
                if (lessonPoint.getPointId().equals(mediasBean.getPointId())) {
                    if (TextUtils.isEmpty(mediasBean.getQueId())) {
                        lessonPoint.setMediaIds(String.join(",", mediasBean.getMediaIds()));
                        lessonPoint.setMeidaIds(mediasBean.getMediaIds());
                        lessonPoint.setMediaCount(mediasBean.getMediaIds().size());
                    }
                }

                // Entries that do carry a question id are matched against the point's questions by
                // _id, and the comma-joined ids are stored on that question.
                for (int yi = 0; yi < lessonPoint.getTestQuestions().size(); yi++) {
                    LessonDetail.TestQuestionsBean lessonQuestion = lessonPoint.getTestQuestions().get(yi);
                    if (lessonQuestion.get_id().equals(mediasBean.getQueId())) {
                        lessonQuestion.setMediaIds(String.join(",", mediasBean.getMediaIds()));
                        lessonPoint.getTestQuestions().set(yi, lessonQuestion);
                    }

                }
                pointList.set(i, lessonPoint);
            }

        }

        // The path is taken from the first question of the first point. Its last entry gives the
        // point id, the one before it the summary id, and its first entry the book detail id. With
        // path [B, S, P] this yields book B, summary S and point P. The path needs at least two
        // entries.
        if (pointList.size() > 0) {
            List<UnfinishLesson.PointPathBean> pathBeans = pointList.get(0).
                    getTestQuestions().get(0).getPointPath();
            mLesson.setPointId(pathBeans.get(pathBeans.size() - 1).getId());
            mLesson.setSummaryId(pathBeans.get(pathBeans.size() - 2).getId());
            mLesson.setBookDetailId(pathBeans.get(0).getId());
        }
        // mLesson is non-null here only because subtitle, the sole trigger of this flow, is hidden
        // when no Lesson was passed.
        mLesson.setLessonQuestion(pointList);
        LessonStartActivity.startLessonStart(this, mLesson);


    }

    /**
     * Groups the coursewares by point id, one LessonPoint per point holding its questions.
     */
    private ArrayList<LessonPoint> getListByGroupw(List<UnfinishLesson.CoursewaresBean> coursewares) {
        // The TreeMap returns the groups in ascending point id order: coursewares with point ids
        // b, a, b give group a with one item and then group b with two.
        ArrayList<LessonPoint> pointList = new ArrayList<>();

        Map<String, List<LessonPoint>> groupPoint = new TreeMap<String, List<LessonPoint>>();
        for (UnfinishLesson.CoursewaresBean coursewaresBean : coursewares) {
            // Both branches build the same LessonPoint from the courseware; they differ only in
            // whether the group list already exists.
            if (groupPoint.containsKey(coursewaresBean.getPointId())) {
                List<LessonPoint> points = groupPoint.get(coursewaresBean.getPointId());
                LessonPoint point = new LessonPoint(coursewaresBean.getDataId(), coursewaresBean.getPointId(),
                        coursewaresBean.getPointName(), coursewaresBean.getType());
                point.setPointPath(coursewaresBean.getPointPath());
                points.add(point);
                groupPoint.put(coursewaresBean.getPointId(), points);
            } else {
                List<LessonPoint> points = new ArrayList<>();
                LessonPoint point = new LessonPoint(coursewaresBean.getDataId(), coursewaresBean.getPointId(),
                        coursewaresBean.getPointName(), coursewaresBean.getType());
                point.setPointPath(coursewaresBean.getPointPath());
                points.add(point);
                groupPoint.put(coursewaresBean.getPointId(), points);
            }
        }

        for (Map.Entry<String, List<LessonPoint>> entry : groupPoint.entrySet()) {

            // One merged LessonPoint per group. Its id, point id, name and type are overwritten on
            // each pass, so the last courseware in the group supplies them.
            LessonPoint statisticsEntity = new LessonPoint();
            ArrayList<LessonDetail.TestQuestionsBean> lessonQuestions = new ArrayList<>();
            for (LessonPoint lessonPoint : entry.getValue()) {
                statisticsEntity.setId(lessonPoint.getId());
                statisticsEntity.setPointId(lessonPoint.getPointId());
                statisticsEntity.setPointName(lessonPoint.getPointName());
                statisticsEntity.setType(lessonPoint.getType());
                // Each courseware in the group becomes one question whose id is the courseware's
                // data id.
                LessonDetail.TestQuestionsBean lessonQuestion = new LessonDetail.TestQuestionsBean(lessonPoint.getId(),
                        lessonPoint.getPointId(), lessonPoint.getPointName(), lessonPoint.getType(), 0);
                // The path is copied from the coursewares whose data id equals the question id; if
                // several match, the last one wins.
                for (UnfinishLesson.CoursewaresBean courseware : coursewares) {
                    if (courseware.getDataId().equals(lessonQuestion.get_id())) {
                        lessonQuestion.setPointPath(courseware.getPointPath());
                    }
                }
                lessonQuestions.add(lessonQuestion);
                statisticsEntity.setTestQuestions(lessonQuestions);
            }

            pointList.add(statisticsEntity);
            for (int h = 0; h < pointList.size() - 1; h++) {
                for (int j = pointList.size() - 1; j > h; j--) {
                    if (pointList.get(j).getPointId() == pointList.get(h).getPointId()) {
                        pointList.remove(j);
                    }
                }
            }
        }
        return pointList;
    }


    @OnClick(R.id.subtitle)
    public void onViewClicked() {
        // The prepare id is sent as a string to ask for the unfinished preparation to be
        // continued.
        mLessonMediaPresenter.continuePrepare(String.valueOf(mLessonDetail.getPrepare().getId()));
    }

    /**
     * Hands out the fragments that are already built in mFragments instead of creating them on
     * demand, so the page count always follows that list.
     */
    class FragAdapter extends FragmentPagerAdapter {
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the visible page's fragment, once mFragments holds it.
        if (readyViewpager.getCurrentItem() < mFragments.size() && mFragments.get(readyViewpager.getCurrentItem()) != null) {
            mFragments.get(readyViewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Pages scale vertically and fade between 0.9 and 1.0 with their distance from the centre. At
     * position 0.5 (or -0.5) both values are 0.9 + 0.5 × 0.1 = 0.95. Pages beyond one page away
     * stay at 0.9.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_ALPHA = 0.9f;
        private static final float MAX_ALPHA = 1.0f;


        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            } else if (position == 0) {
                // center
                page.setScaleY(MAX_SCALE);
                page.setAlpha(MAX_ALPHA);
            } else if (position <= 1) {
                // one page before or after
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
                page.setScaleY(scaleFactor);
                page.setAlpha(alphaFactor);
            } else {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here, so an older instance being
        // destroyed does not forget a newer one.
        super.onDestroy();
        XEventBus.getDefault().unregister(this);
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_detail;
    }

    /**
     * The remaining callbacks, responseFailure included, ignore what they receive.
     */
    @Override
    public void responseLessonMedia(ArrayList<LessonMedia.MediasBean> mediasBeans) {

    }

    @Override
    public void responseLessonReady(int lessonReady) {

    }

    @Override
    public void responseLessonMedia(LessonMedia lessonMediaInfo) {

    }

    @Override
    public void responseLessonBindMedia(ArrayList<LessonMedia.MediasBean> mediasBeans) {

    }

    @Override
    public void responseLessonPoint(List<LessonBookPoint> lessonPoints) {

    }

    @Override
    public void responseLessonBind() {

    }

    @Override
    public void responseFailure(Throwable t) {

    }

    @Override
    public void registerMessage(Object o, int eventCode) {

    }

}
