/*
 * Shows a lesson's preparation screen. It reads a Lesson from the launch intent, fills the header
 * texts and asks the presenter for a question-selection URL. When the URL arrives, it builds one
 * LessonSelectedFragment per lesson question and shows them in a snapping horizontal RecyclerView
 * whose cards shrink as they move away from the center. The save button opens an indicator dialog
 * whose mode either starts the lesson directly or saves the plan with a status. The presenter's
 * ready status then picks the next screen, and on destroy the lesson is handed to DataManager.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.LessonReadyIndicator;
import com.brareno.dingteach.fragment.LessonSelectedFragment;
import com.brareno.dingteach.fragment.LessonStartFragment;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.UpPoint;
import com.brareno.dingteach.mvp.presenter.LessonStartPresenter;
import com.brareno.dingteach.mvp.view.LessonStartView;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonReadyActivity extends ButterKnifeActivity implements LessonStartView {
    private static final String ARG_LESSON = "lesson";

    /**
     * The lesson travels as an extra under ARG_LESSON, and onCreate reads it back with
     * getParcelableExtra.
     */
    public static void startLessonReady(Context context, Lesson lesson) {
        context.startActivity(new Intent(context, LessonReadyActivity.class).putExtra(ARG_LESSON, lesson));
    }
    @BindView(R.id.start_info_top)
    AppCompatTextView mInfoTop;
    @BindView(R.id.start_info_bottom)
    AppCompatTextView mInfoBottom;
    @BindView(R.id.ready_page)
    AppCompatTextView mPage;
    @BindView(R.id.ready_recycler)
    RecyclerView mRecycler;
    Lesson mLesson;
    LessonStartPresenter mStartPresenter;
    ReadyAdapter readyAdapter = new ReadyAdapter();
    String mUrlStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrlStr = null;

        mStartPresenter = new LessonStartPresenter(this);
        // onCreate uses the lesson right away, so every launch must carry it, as startLessonReady
        // does.
        mLesson = getIntent().getParcelableExtra(ARG_LESSON);
        mInfoTop.setText("《" + mLesson.getLessonName() + "》\t\t\t\t" + mLesson.getStudentName());
        mInfoBottom.setText("预计上课时间" + mLesson.getLessonStartTime() + "\t时长" + mLesson.getLessonTime() + "分钟");

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        // The snap helper settles the child nearest the center after a fling, which pairs with the
        // center-based scaling in mCheckChild.
        linearSnapHelper.attachToRecyclerView(mRecycler);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mCheckChild.run();
            }
        });
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(readyAdapter);
        // The reply is asynchronous and arrives in responseLessonUrl, which fills the fragments
        // and the adapter list.
        mStartPresenter.getSelectUrl();
    }

    /**
     * Scales each visible child by its horizontal distance from the recycler's center. For
     * example, with a width of 1000, the center is 500 and maxDistance is 900. A child centered at
     * 950 is 450 away, giving a position of 0.5 and a scale of 0.925. Children 900 or more away
     * stay at 0.85, which matches the formula at a position of exactly 1.
     */
    private final Runnable mCheckChild = () -> {
        float centerX = mRecycler.getMeasuredWidth() * 0.5f;
        float maxDistance = (float) (mRecycler.getMeasuredWidth() * 0.9);
        int childCount = mRecycler.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = mRecycler.getChildAt(index);
            float centerXChild = (child.getLeft() + child.getRight()) * 0.5f;
            float distanceXChild = Math.abs(centerXChild - centerX);
            float positionXChild = distanceXChild / maxDistance;
            final float scale;
            if (positionXChild >= 1) {
                scale = 0.85f;
            } else {
                scale = 1 - positionXChild * 0.15f;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    };

    /**
     * Besides the system back key, a click on the view with id back also runs this.
     */
    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.ready_save)
    public void onViewClicked() {
        // Mode 2 starts the lesson without saving. Mode 1 saves with status 0, and any other mode
        // saves with status 1.
        LessonReadyIndicator.open(getSupportFragmentManager(), saveMode -> {
            if (saveMode == 2) {
                LessonActivity.startLesson(this);
                finish();
            } else if (saveMode == 1) {
                save(0);
            } else {
                save(1);
            }
        });
    }

    /**
     * Flattens every point's test questions into UpPoint entries of question id, point type and
     * the index within that point. Two points holding 2 and 1 questions give indices 0, 1 and then
     * 0. The result is sent to the presenter as a JSON array string.
     */
    void save(int lessonStatus) {
        List<UpPoint> pointList = new ArrayList<>();
        for (LessonPoint lessonPoint : mLesson.getLessonQuestion()) {
            for (int i = 0; i < lessonPoint.getTestQuestions().size(); i++) {
                LessonDetail.TestQuestionsBean testQuestionsDTO = lessonPoint.getTestQuestions().get(i);
                pointList.add(new UpPoint(testQuestionsDTO.get_id(), lessonPoint.getType(), i));
            }
        }
        String lessonQuestion = new Gson().toJson(pointList);
        mStartPresenter.savePlan(mLesson, lessonStatus, lessonQuestion, "");
    }

    @Override
    public void responseLessonPoint(List<LessonBookPoint> list) {

    }

    @Override
    public void responseLessonUrl(String url, boolean success) {
        // Token and subjectId are appended as query parameters to the URL the presenter returned.
        mUrlStr = (url + "?token=" + UserManager.getInstance().getToken()
                + "&subjectId=" + mLesson.getSubjectId());
        for (int index = 0; index < mLesson.getLessonQuestion().size(); index++) {
            LessonPoint question = mLesson.getLessonQuestion().get(index);
            // Fragments are added in question order with a 1-based number, so a fragment's index
            // in mFragments equals the adapter position that convert looks up.
            mFragments.add(LessonSelectedFragment.newInstance(mUrlStr, "", question, index + 1));
        }
        // setList comes after the loop so that each bound position already has its fragment.
        readyAdapter.setList(mLesson.getLessonQuestion());
        readyAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseLessonReady(int status) {
        // Status 0 opens the unfinished-lesson screen and any other status opens the lesson
        // screen. Both paths close this one.
        if (status == 0) {

            LessonUnfinishActivity.startLessonUnfinish(this);
            finish();
        } else {
            LessonActivity.startLesson(this);
            finish();
        }
    }

    @Override
    public void responseFailure(Throwable error) {

    }

    /**
     * Values are placed as they are between quotes. For example, ("a", "b") gives
     * {"eventName":"a","eventData":"b"}.
     */
    public String toJs(String eventName, String eventData) {
        return "{\"eventName\":\"" + eventName + "\",\"eventData\":\"" + eventData + "\"}";
    }


    /**
     * Each item view hosts the fragment at the same index in mFragments instead of drawing its
     * LessonPoint directly.
     */
    public class ReadyAdapter extends BaseQuickAdapter<LessonPoint, BaseViewHolder> {

        public ReadyAdapter() {
            super(R.layout.item_lesson_ready);
        }

        @Override
        protected void convert(BaseViewHolder helper, LessonPoint item) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            Fragment fragment = mFragments.get(helper.getAdapterPosition());
            // A rebound, recycled view would otherwise add the same fragment a second time.
            if (fragment.isAdded()) {
                return;
            }
            beginTransaction.add(R.id.fragment, fragment, LessonStartFragment.createTag());
            // commitAllowingStateLoss does not throw if binding happens after the activity state
            // is saved. The commit itself runs later, not inline.
            beginTransaction.commitAllowingStateLoss();


        }



        /**
         * Bridge object for page scripts, tied to one WebView and one lesson point. The page calls
         * WebviewMessage with a JSON string holding eventName and eventData.
         */
        class WebAjaxLoading {
            WebView mWeb;
            LessonPoint mLessonPoint;

            public WebAjaxLoading(WebView web, LessonPoint lessonPoint) {
                mWeb = web;
                mLessonPoint = lessonPoint;
            }

            @JavascriptInterface
            public void WebviewMessage(final String orderBean) {
                $.error("===", "======WebviewMessage====WebAjaxLoading============"+mLessonPoint.getPointName()+"====="+orderBean);
                try {
                    final JSONObject json = new JSONObject(orderBean);
                    // optString yields an empty string for a missing key, so an absent name
                    // matches none of the branches below.
                    final String eventName = json.optString("eventName");
                    final String eventData = json.optString("eventData");


                    if (eventName.equals("receiveSelectedQuestionFromWebview")) {
                        Gson g=new Gson();
                        java.lang.reflect.Type token = new TypeToken<ArrayList<LessonPoint>>() {}.getType();
                        ArrayList<LessonPoint> sa = g.fromJson(eventData,token);
                    } else if (eventName.equals("receiveInitSelectedQuestionsFromWebview")) {
                        LessonReadyActivity.this.post(() -> {
                        });
                    } else if (eventName.equals("receiveSelectedQuestionsIdsFromWebview")) {//获取已选id
                        LessonReadyActivity.this.post(() -> {
                            String url = GsonUtil.GsonString(mLessonPoint.getTestQuestions());
                            $.error("=====================", "===url======================" + url);
                            mWeb.loadUrl("javascript:" + eventData + "(" + JSONObject.quote(url) + ")");
                        });
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_ready;
    }

    /**
     * Kept parallel to the lesson's question list and filled in responseLessonUrl.
     */
    List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // The lesson is stored in the DataManager singleton before the activity is torn down.
        DataManager.getInstance().setLesson(mLesson);
        super.onDestroy();
    }
}
