/*
 * Runs the lesson preparation screen: it shows the lesson header, pages through one
 * LessonSelectedFragment per lesson point, and saves, starts or discards the preparation plan. The
 * page fragments are created only after the presenter answers getSelectUrl in responseLessonUrl,
 * so the ViewPager is empty until then. Event-bus messages in registerMessage patch the shared
 * mLesson as questions are edited or deleted, rebuilding the pages after a deletion. The prepare
 * button leads through a dialog to save or delPlan, and the presenter's replies close the progress
 * indicator and decide which screen comes next.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.LessonReadyIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.fragment.LessonSelectedFragment;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.UpPoint;
import com.brareno.dingteach.mvp.presenter.LessonStartPresenter;
import com.brareno.dingteach.mvp.view.LessonStartView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonReadyActivity2 extends ButterKnifeActivity implements LessonStartView, EventListener {

    /**
     * Public request code for callers; it is not used inside this class.
     */
    public static final int REQUEST_CODE_SELECTED = 48;
    private static final String ARG_LESSON = "lesson";

    /**
     * The third argument is passed to startActivityForResult as the request code, so the caller's
     * onActivityResult receives it.
     */
    public static void startLessonReady(Activity activity, Lesson lesson, int resultCode) {
        activity.startActivityForResult(new Intent(activity, LessonReadyActivity2.class)
                .putExtra(ARG_LESSON, lesson), resultCode);
    }

    @BindView(R.id.start_info_top)
    AppCompatTextView mInfoTop;
    @BindView(R.id.start_info_bottom)
    AppCompatTextView mInfoBottom;
    @BindView(R.id.ready_pageNum)
    AppCompatTextView mInfoPage;
    @BindView(R.id.ready_viewpager)
    ViewPager readyViewpager;

    LessonStartPresenter mStartPresenter;
    Lesson mLesson;
    /**
     * When false, onPause calls mLesson.init() before storing the lesson; responseFailure sets it
     * back to true.
     */
    boolean isSave = true;
    /**
     * Shared with the adapter: getItem, getCount and getItemPosition read this list directly, so
     * it is the source of truth for the pages.
     */
    List<Fragment> mFragments = new ArrayList<>();
    /**
     * Page URL with token and subject query, built in responseLessonUrl and reused when case 51
     * rebuilds the pages.
     */
    String mUrlStr = null;
    private static final String KEY_DATA = "key-data";

    /**
     * Reads the lesson that onBackPressed puts under KEY_DATA in the result intent.
     */
    public static Lesson getSelect(Intent intent) {
        return intent.getParcelableExtra(KEY_DATA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so registerMessage only receives events
        // while the activity exists.
        XEventBus.getDefault().register(this);
        mStartPresenter = new LessonStartPresenter(this);
        // The lesson must be supplied under ARG_LESSON; every later step dereferences mLesson.
        mLesson = getIntent().getParcelableExtra(ARG_LESSON);
        mInfoTop.setText("《" + mLesson.getLessonName() + "》" + "\t\t\t\t" + mLesson.getStudentName());
        mInfoBottom.setText("预计上课时间" + mLesson.getLessonStartTime() + "\t" + "时长" + mLesson.getLessonTime() + "分钟");
        //设置切换动画
        readyViewpager.setPageTransformer(true,new DepthPageTransformer());
        // The fragments depend on this asynchronous reply; responseLessonUrl fills mFragments and
        // refreshes the adapter.
        mStartPresenter.getSelectUrl();
        readyViewpager.setClipToPadding(false);
        //設置頁面產生邊距
        readyViewpager.setPageMargin(20);
        readyViewpager.setClipChildren(false);
        // Keeps up to three pages on each side alive, so neighbours stay visible in the padded,
        // unclipped pager.
        readyViewpager.setOffscreenPageLimit(3);
        //初始化頁碼數
        mInfoPage.setText("1/" + mLesson.getLessonQuestion().size());
        //設置滑動監聽,，滑動更新頁碼
        readyViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the first of 5 points shows "1/5" and the last "5/5".
                mInfoPage.setText((position + 1) + "/" + mLesson.getLessonQuestion().size() + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        readyViewpager.setAdapter(fragAdapter);
    }

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        // Returns the possibly edited lesson to the caller with RESULT_OK; getSelect reads it
        // back.
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, mLesson);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * 准备了
     */
    @OnClick(R.id.subtitle)
    public void onViewClicked() {
        // Counts every test question of every point; the list is empty when there are no points or
        // every point has no questions, and then only a warning is shown.
        List<UpPoint> idList = new ArrayList<>();
        List<Map<String, String>> mediaList = new ArrayList<>();
        for (LessonPoint point : mLesson.getLessonQuestion()) {
            for (int i = 0; i < point.getTestQuestions().size(); i++) {
                LessonDetail.TestQuestionsBean bean = point.getTestQuestions().get(i);
                if (!TextUtils.isEmpty(bean.getMediaIds())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pointId", String.valueOf(bean.getPointId()));
                    map.put("queId", String.valueOf(bean.get_id()));
                    map.put("mediaIds", bean.getMediaIds());
                    mediaList.add(map);
                }
                idList.add(new UpPoint(bean.get_id(), bean.getType(), i));
            }
        }
        if (idList.isEmpty()) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "请先选择试题");
        } else {
            // Option 2 discards: with no prepareId the lesson is just cleared and the related
            // screens finished, otherwise the plan is deleted through the presenter. Option 1
            // saves with flag 0 and any other option with flag 1.
            LessonReadyIndicator.open(getSupportFragmentManager(), option -> {
                if (option == 2) {
                    if (TextUtils.isEmpty(mLesson.getPrepareId())) {
                        // Clearing is posted, so it runs after the finish calls below while
                        // mLesson is still set.
                        post(() -> {
                            mLesson = null;
                            DataManager.getInstance().setLesson(null);
                        });
                        LessonUnfinishActivity.onFinish();
                        LessonStartActivity.onFinish();
                        finish();
                    } else {
                        mStartPresenter.delPlan(mLesson, 2);
                    }
                } else if (option == 1) {
                    save(0);
                } else {
                    save(1);
                }
            });
        }
    }

    /**
     * Opens the progress indicator, serializes the selection and sends it to savePlan;
     * responseLessonReady or responseFailure closes the indicator.
     */
    void save(int flag) {
        ResultIndicator.open(getSupportFragmentManager());
        List<UpPoint> idList = new ArrayList<>();
        List<Map<String, Object>> mediaList = new ArrayList<>();
        for (LessonPoint point : mLesson.getLessonQuestion()) {
            // A point's own media is sent with an empty queId, separate from the per-question
            // entries below.
            if (!TextUtils.isEmpty(point.getMediaIds())) {
                Map<String, Object> map = new HashMap<>();
                map.put("pointId", point.getPointId());
                map.put("queId", "");
                map.put("mediaIds", point.getMediaIds());
                mediaList.add(map);
            }
            for (int i = 0; i < point.getTestQuestions().size(); i++) {
                LessonDetail.TestQuestionsBean bean = point.getTestQuestions().get(i);
                if (!TextUtils.isEmpty(bean.getMediaIds())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("pointId", bean.getPointId());
                    map.put("queId", bean.get_id());
                    map.put("mediaIds", bean.getMediaIds());
                    mediaList.add(map);
                }
                // The index is the question's position within its own point, so a point with two
                // questions yields UpPoint indices 0 and 1 and the next point starts again at 0.
                idList.add(new UpPoint(bean.get_id(), bean.getType(), i));
            }
        }
        // Both lists are sent as JSON strings, for example idList becomes a JSON array with one
        // object per UpPoint.
        String json = new Gson().toJson(idList);
        String mdeiaStr = new Gson().toJson(mediaList);
        mStartPresenter.savePlan(mLesson, flag, json, mdeiaStr);
    }

    @Override
    public void responseLessonPoint(List<LessonBookPoint> list) {

    }

    @Override
    public void responseLessonUrl(String url, boolean canWrite) {
        // Appends the user's token and the lesson's subjectId as query parameters, giving
        // url?token=…&subjectId=….
        mUrlStr = url + "?token=" + UserManager.getInstance().getToken() + "&subjectId=" + mLesson.getSubjectId();
        for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
            LessonPoint point = mLesson.getLessonQuestion().get(i);
            // Page numbers handed to the fragments start at 1 to match the indicator text.
            mFragments.add(LessonSelectedFragment.newInstance(mUrlStr, mLesson.getPrepareId(), point, i + 1));
        }
        fragAdapter.updateData(mFragments);
    }

    @Override
    public void responseLessonReady(int flag) {
        // Closes the indicator opened by save, then picks the next screen from flag: 0 opens the
        // unfinished-lessons screen, 1 returns home to the teaching plan page, anything else
        // starts the lesson.
        ResultIndicator.close(getSupportFragmentManager());
        // Clearing is posted, so the branches below still see the lesson until the posted task
        // runs.
        post(() -> {
            mLesson = null;
            DataManager.getInstance().setLesson(null);
        });
        if (flag == 0) {
            LessonUnfinishActivity.startLessonUnfinish(this);
            LessonStartActivity.onFinish();
            finish();
        } else if (flag == 1) {
            startActivity(HomeActivity.createIntent(this, "action-goto-teaching-plan-page"));
            LessonUnfinishActivity.onFinish();
            LessonStartActivity.onFinish();
            finish();
        } else {
            LessonActivity.startLesson(this);
            LessonUnfinishActivity.onFinish();
            LessonStartActivity.onFinish();
            finish();
        }
    }

    @Override
    public void responseFailure(Throwable e) {
        // Closes the indicator with an error message and, in the posted task, puts the lesson back
        // into DataManager so it is not lost.
        ResultIndicator.close(getSupportFragmentManager(), false, "保存异常，请重试");
        post(() -> {
            isSave = true;
            DataManager.getInstance().setLesson(mLesson);
        });
    }

    @Override
    public void registerMessage(Object data, int code) {
        // Each case casts data to the type its code carries; a code with a different payload type
        // would throw ClassCastException.
        switch (code) {
            //每个小题
            case 34:
                LessonDetail.TestQuestionsBean detail = (LessonDetail.TestQuestionsBean) data;
                for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                    LessonPoint point = mLesson.getLessonQuestion().get(i);
                    for (int k = 0; k < point.getTestQuestions().size(); k++) {
                        // Matches by _id, so every copy of the question across all points is
                        // replaced, not only the first.
                        if (point.getTestQuestions().get(k).get_id().equals(detail.get_id())) {
                            mLesson.getLessonQuestion().get(i).getTestQuestions().set(k, detail);
                        }
                    }
                }
                break;
            //每个完整大题
            case 36:
                LessonPoint lessonPoint = (LessonPoint) data;
                for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                    LessonPoint qp = mLesson.getLessonQuestion().get(i);
                    // Replaces each point with the same pointId by the incoming point.
                    if (lessonPoint.getPointId().equals(qp.getPointId())) {
                        mLesson.getLessonQuestion().set(i, lessonPoint);
                    }
                }
                break;
            //删除小题
            case 51:
                LessonDetail.TestQuestionsBean questionsBean = (LessonDetail.TestQuestionsBean) data;
                // This is the same object as mLesson, so both removal passes edit the one lesson.
                Lesson lesson = mLesson;
                for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                    // First pass removes by equals; the second pass also removes any question
                    // whose _id matches, which covers a copy that is not equal by equals.
                    mLesson.getLessonQuestion().get(i).getTestQuestions().remove(questionsBean);
                }
                for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                    lesson.getLessonQuestion().get(i).getTestQuestions().removeIf(qb -> qb.get_id().equals(questionsBean.get_id()));
                }
                mLesson = lesson;
                // Points left without questions are dropped, so the page count can shrink;
                // removing the only question of point 2 of 3 leaves 2 pages.
                lesson.getLessonQuestion().removeIf(point -> point.getTestQuestions().isEmpty());
                mLesson = lesson;
                mFragments.clear();
                for (int i = 0; i < mLesson.getLessonQuestion().size(); i++) {
                    LessonPoint p = mLesson.getLessonQuestion().get(i);
                    mFragments.add(LessonSelectedFragment.newInstance(mUrlStr, mLesson.getPrepareId(), p, i + 1));
                }
                // Posted so the adapter refresh runs after the current event handling;
                // getItemPosition then returns POSITION_NONE for removed fragments.
                post(() -> fragAdapter.updateData(mFragments));
                break;
            case 68:
                LessonPoint lessonPoint2 = (LessonPoint) data;
                // contains and indexOf rely on LessonPoint.equals; only the first equal entry is
                // replaced.
                if (mLesson.getLessonQuestion().contains(lessonPoint2)) {
                    mLesson.getLessonQuestion().set(mLesson.getLessonQuestion().indexOf(lessonPoint2), lessonPoint2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results such as picker returns to the fragment on the current page, guarded
        // against an index past the list, for example while the list is still empty.
        if (readyViewpager.getCurrentItem() < mFragments.size() && mFragments.get(readyViewpager.getCurrentItem()) != null) {
            mFragments.get(readyViewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // The write to DataManager is posted, so it runs after onPause returns.
        post(() -> {
            if (!isSave) {
                mLesson.init();
            }
            DataManager.getInstance().setLesson(mLesson);
        });
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XEventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_ready2;
    }

    /**
     * viewpager 适配器
     */
    public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private FragmentManager mFragmentManager;

        public DynamicFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        /**
         * Copies the given list and calls notifyDataSetChanged; a null list leaves the pages
         * unchanged.
         */
        public void updateData(List<Fragment> fragments) {
            if (fragments == null) {
                return;
            }
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment still in mFragments keeps its index; any other returns POSITION_NONE, so
            // the pager destroys it and asks for a new item at that position.
            if (((Fragment) object).isAdded() && mFragments.contains(object)) {
                return mFragments.indexOf(object);
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter may return a fragment it already holds for this position; when
            // that differs from the current list entry, the list entry is added directly and
            // returned instead.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            Fragment f = mFragments.get(position);
            if (fragment == f) {
                return fragment;
            }
            mFragmentManager.beginTransaction().add(container.getId(), f).commitNowAllowingStateLoss();
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Fragments still listed go through the base class; removed ones are taken out with an
            // immediate transaction.
            if (mFragments.contains(fragment)) {
                super.destroyItem(container, position, object);
            } else {
                mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved, so pages are rebuilt from mFragments
            // rather than restored.
            return null;
        }
    }

    DynamicFragmentAdapter fragAdapter = new DynamicFragmentAdapter(getSupportFragmentManager());

    /**
     * viewpager  缩放跳转
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        public static final float MAX_SCALE = 1f;
        public static final float MIN_SCALE = 0.9f;

        private boolean isFill;

        public ScalePageTransformer(boolean isFill) {
            this.isFill = isFill;
        }

        @Override
        public void transformPage(View page, float position) {
            // Positions beyond one page are clamped, so far-away pages get the same scale as pages
            // exactly one width away.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                position = -1;
            } else if (position > 1) { // (1,+Infinity]
                // This page is way off-screen to the right.
                position = 1;
            }

            // Modify the default slide transition to shrink the page as well
            float scaleFactor = position < 0 ?
                    position + 1f : 1f - position;

            // Scale the page down (between MIN_SCALE and MAX_SCALE)
            float zoom = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * scaleFactor;
            // Width is scaled only when isFill is true; height is always scaled.
            if (isFill) {
                page.setScaleX(zoom);
            }
            page.setScaleY(zoom);
        }
    }

    public class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.9f;
        private static final float MIN_ALPHA = 0.9f;
        private static final float MAX_SCALE = 1.f;
        private static final float MAX_ALPHA = 1.f;

        @Override
        public void transformPage(View page, float position) {
            // Pages outside [-1, 1] stay at minimum scale and alpha, and the centred page is full
            // size and opaque.
            if (position < -1) {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            } else if (position == 0) {
                page.setScaleY(MAX_SCALE);
                page.setAlpha(MAX_ALPHA);
            } else if (position <= 1) {
                // Both factors interpolate linearly; at position 0.5 scale is 0.5 × 0.1 + 0.9 =
                // 0.95 and alpha is also 0.95.
                float scaleFactor = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
                float alphaFactor = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_ALPHA;
                page.setScaleY(scaleFactor);
                page.setAlpha(alphaFactor);
            } else {
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }
    }

}
