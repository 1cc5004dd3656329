/*
 * Prepares a lesson before it starts. The activity reads a Lesson from its launching intent, shows
 * its title, student and timing, and asks LessonStartPresenter for a page URL. When
 * responseLessonUrl answers, it builds one LessonSelectedFragment per lesson point and shows them
 * in a ViewPager2 through FragAdapter, with ScalePageTransformer shrinking off-centre pages.
 * Events from XEventBus edit mLesson in place by replacing or removing questions or swapping in a
 * point, and save later serialises that same mLesson for savePlan. The activity is registered on
 * the bus from onCreate until onDestroy, and responseLessonReady leaves it for either the
 * unfinished screen or the lesson screen.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.LessonReadyIndicator;
import com.brareno.dingteach.fragment.LessonSelectedFragment;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.UpPoint;
import com.brareno.dingteach.mvp.presenter.LessonStartPresenter;
import com.brareno.dingteach.mvp.view.LessonStartView;
import com.brareno.util.$;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonReadyActivity3 extends ButterKnifeActivity
        implements LessonStartView, EventListener {

    /**
     * Intent extra key shared by startLessonReady and onCreate; both must use it for the Lesson to
     * arrive.
     */
    private static final String ARG_LESSON = "lesson";

    @BindView(R.id.start_info_top)
    AppCompatTextView mInfoTop;
    @BindView(R.id.start_info_bottom)
    AppCompatTextView mInfoBottom;

    LessonStartPresenter mStartPresenter;
    Lesson mLesson;
    @BindView(R.id.ready_viewpager)
    ViewPager2 readyViewpager;

    /**
     * Empty until responseLessonUrl fills it; FragAdapter replaces each entry with the new instance
     * it hands out, one per lesson point.
     */
    List<Fragment> mFragments = new ArrayList<>();

    /**
     * Full page URL with the token and subject query, built in responseLessonUrl. FragAdapter
     * reuses it for every fragment it creates, so it must be set before the adapter is attached.
     */
    private String mPageUrl;


    /**
     * Callers must go through here or put the Lesson under ARG_LESSON themselves, because onCreate
     * reads the lesson name at once without a null check.
     */
    public static void startLessonReady(Context context, Lesson bean) {
        Intent intent = new Intent(context, LessonReadyActivity3.class);
        intent.putExtra(ARG_LESSON, bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_ready2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the presenter call means events posted while the URL request is
        // outstanding still reach registerMessage.
        XEventBus.getDefault().register(this);
        mStartPresenter = new LessonStartPresenter(this);

        mLesson = getIntent().getParcelableExtra(ARG_LESSON);

        mInfoTop.setText("《" + mLesson.getLessonName() + "》\t\t\t\t" + mLesson.getStudentName());
        mInfoBottom.setText("预计上课时间" + mLesson.getLessonStartTime() + "\t时长" + mLesson.getLessonTime() + "分钟");


        //初始化ViewPager2
        readyViewpager.setClipToPadding(false);
        // 逐渐放大
        readyViewpager.setPageTransformer(new ScalePageTransformer(true));
        // Requested last, because responseLessonUrl reads mLesson and sets an adapter on the
        // pager, and both are prepared above.
        mStartPresenter.getSelectUrl();


    }

    @Override
    public void responseFailure(Throwable e) {
    }

    @OnClick(R.id.back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.subtitle)
    public void onViewClicked() {
        // The indicator reports the user's choice as an integer. A value of 2 opens the lesson
        // screen and closes this one, 1 saves with selectType 0, and any other value saves with
        // selectType 1.
        LessonReadyIndicator.open(getSupportFragmentManager(), integer -> {
            if (integer == 2) {
                //开始上课
                LessonActivity.startLesson(this);
                finish();
                return;
            } else if (integer == 1) {
                save(0);
                return;
            }
            save(1);
        });

    }

    /**
     * Flattens every question of every point into two JSON arrays. The first holds one UpPoint per
     * question with its id, its point's type and its index inside that point. The second holds one
     * map per question that has media ids. The index restarts at 0 for each point, so points
     * holding 3 and 2 questions give indices 0, 1, 2, 0, 1. Questions without media appear only in
     * the first array.
     */
    void save(int selectType) {

        //获取所有的题目选中
        List<UpPoint> upPoints = new ArrayList<>();
        List<Map<String, String>> mediaIdList = new ArrayList<>();
        for (LessonPoint pointsBean : mLesson.getLessonQuestion()) {
            for (int i = 0; i < pointsBean.getTestQuestions().size(); i++) {
                LessonDetail.TestQuestionsBean questionlistBean = pointsBean.getTestQuestions().get(i);
                if (!TextUtils.isEmpty(questionlistBean.getMediaIds())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pointId", String.valueOf(questionlistBean.getPointId()));
                    map.put("queId", String.valueOf(questionlistBean.get_id()));
                    map.put("mediaIds", questionlistBean.getMediaIds());
                    mediaIdList.add(map);
                }
                upPoints.add(new UpPoint(questionlistBean.get_id(), pointsBean.getType(), i));
            }
        }
        String json = new Gson().toJson(upPoints);
        String media = new Gson().toJson(mediaIdList);
        mStartPresenter.savePlan(mLesson, selectType, json, media);

    }

    @Override
    public void responseLessonPoint(List<LessonBookPoint> list) {
    }

    @Override
    public void responseLessonUrl(String url, boolean isPrimary) {

        // Appends the session token and the lesson's subject id as query parameters to the URL the
        // presenter returned.
        String url2 = url + "?token=" + UserManager.getInstance().getToken()
                + "&subjectId=" + mLesson.getSubjectId();
        mPageUrl = url2;

        //填充fragment
        for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
            LessonPoint pointsBean = mLesson.getLessonQuestion().get(i);
            // Adds one entry per point, numbered from 1, so the list size matches the lesson.
            // FragAdapter reports that size as the page count and later overwrites these entries
            // with the instances it creates.
            mFragments.add(LessonSelectedFragment.newInstance(url2, "", pointsBean, i + 1));
        }

        FragAdapter adapter = new FragAdapter(this);
        readyViewpager.setAdapter(adapter);

    }

    @Override
    public void responseLessonReady(int result) {

        // A result of 0 sends the user to the unfinished-lesson screen, and any other result
        // starts the lesson. Both paths finish this activity.
        if (result == 0) {
            //不能上课
            LessonUnfinishActivity.startLessonUnfinish(this);
            finish();
        } else {
            //开始上课
            LessonActivity.startLesson(this);
            finish();
        }
    }

    @Override
    public void registerMessage(Object object, int eventType) {
        // Type 34 carries a question that replaces every question with the same id in all points.
        // The whole lesson and the new question are then logged through $.error.
        if (eventType == 34) {
            // 用返回的题目替换同id的题目
            LessonDetail.TestQuestionsBean q = (LessonDetail.TestQuestionsBean) object;
            for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                LessonPoint pointsBean = mLesson.getLessonQuestion().get(i);
                for (int j = 0; j < pointsBean.getTestQuestions().size(); j++) {
                    LessonDetail.TestQuestionsBean qq = pointsBean.getTestQuestions().get(j);
                    if (qq.get_id().equals(q.get_id())) {
                        mLesson.getLessonQuestion().get(i).getTestQuestions().set(j, q);
                    }
                }
            }
            for (LessonPoint pointsBean : mLesson.getLessonQuestion()) {
                for (LessonDetail.TestQuestionsBean questionlistBean : pointsBean.getTestQuestions()) {
                    $.error("===============", "=====registerMessage===111=====" + questionlistBean.toString());
                }
            }
            $.error("===============", "=====registerMessage========" + q.toString());
            return;
        }

        // Type 51 removes every question whose id matches the one carried, from every point.
        if (eventType == 51) {
            // 删除同id的题目
            LessonDetail.TestQuestionsBean q = (LessonDetail.TestQuestionsBean) object;

            Lesson lesson = mLesson;
            for (LessonPoint pointsBean : lesson.getLessonQuestion()) {
                for (int i = 0; i < pointsBean.getTestQuestions().size(); i++) {
                    LessonDetail.TestQuestionsBean qq = pointsBean.getTestQuestions().get(i);
                    if (qq.get_id().equals(q.get_id())) {
                        // Decrementing i after a removal makes the next pass check the element
                        // that slid into this index. For ids a, b, b and target b, index 1 is
                        // removed, i returns to 1 and the second b is removed too.
                        pointsBean.getTestQuestions().remove(i--);
                    }
                }
            }
            mLesson = lesson;
            return;
        }
        // Type 68 puts the updated point at the index of the point that LessonPoint.equals
        // matches. A point that matches none in the list is ignored.
        if (eventType == 68) {
            //处理保存
            LessonPoint lessonPoint = (LessonPoint) object;
            if (mLesson.getLessonQuestion().contains(lessonPoint))
                mLesson.getLessonQuestion().set(mLesson.getLessonQuestion().indexOf(lessonPoint), lessonPoint);
        }
    }

    /**
     * 使用FragmentStateAdapter+Fragment管理多个页面
     * Adapter
     */
    class FragAdapter extends FragmentStateAdapter {


        /**
         * Tying the adapter to the activity makes pages follow the activity's lifecycle. The page
         * count comes from mFragments, so the pager shows no pages until responseLessonUrl has
         * filled it.
         */
        public FragAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Builds a new fragment and keeps it in mFragments so results reach the shown page.
            Fragment fragment = LessonSelectedFragment.newInstance(mPageUrl, "",
                    mLesson.getLessonQuestion().get(position), position + 1);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }


    /**
     * 处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size check covers the empty list before the URL arrives, and the null check covers
        // an empty slot. Only the fragment on the current page receives the result.
        if (readyViewpager.getCurrentItem() < mFragments.size()
                && null != mFragments.get(readyViewpager.getCurrentItem()))
            mFragments.get(readyViewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus registration begun in onCreate, so registerMessage stops editing mLesson
        // once the screen is destroyed.
        XEventBus.getDefault().unregister(this);
    }

    /*===================ViewPager2 刷新页面 动画===================*/

    public class ScalePageTransformer implements ViewPager2.PageTransformer {

        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.9f;
        private boolean isFill = false;

        public ScalePageTransformer(boolean isFill) {
            this.isFill = isFill;
        }

        @Override
        public void transformPage(View view, float position) {

            // Clamping to the range -1 to 1 gives pages two or more positions away the same
            // smallest scale as an immediate neighbour.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            // tempScale is 1 minus the page's distance from centre. It is 1 for the current page
            // and 0 one page away, so scaleValue runs from 0.9 to 1. For position 0.5, tempScale
            // is 0.5 and the scale is 0.9 + 0.5 × 0.1 = 0.95.
            float tempScale = position < 0 ? 1 + position : 1 - position;
            // 缩放比例变化的幅度区间 0.9～1
            float slope = (MAX_SCALE - MIN_SCALE);
            float scaleValue = MIN_SCALE + tempScale * slope;

            // Without fill only the height shrinks. With fill, as onCreate requests, the width
            // shrinks by the same factor.
            if (isFill) {
                view.setScaleX(scaleValue);
            }
            view.setScaleY(scaleValue);
        }
    }

}
