/*
 * Hosts a lesson-preparation screen that pairs a native side panel and point spinner with an
 * embedded web page listing questions, keeping one shared Lesson model in sync between them.
 * onCreate reads the Lesson from the intent and either asks the presenter for points or opens the
 * left panel. Points then arrive in responseLessonPoint, which picks one and either requests the
 * page URL or tells the already-loaded page the new point id. The page reports selections back
 * through the "app" JavaScript bridge, which rewrites mLesson's question list and the count and
 * republishes the lesson to DataManager. XEventBus code 0x11 switches the book detail and fetches
 * its points.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.LessonFilter;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.fragment.LessonStartFragment;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonBookPoint;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.LessonWeb;
import com.brareno.dingteach.mvp.presenter.LessonStartPresenter;
import com.brareno.dingteach.mvp.view.LessonStartView;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;
import com.brareno.widget.SpinnerView;
import com.brareno.widget.mask.MaskTextView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonStartActivity extends ButterKnifeActivity implements LessonStartView, EventListener {
    /**
     * Intent extra key: startLessonStart writes the Lesson under it and onCreate reads it back as
     * a Parcelable.
     */
    private static final String ARG_LESSON = "lesson";
    /**
     * Accepts only a bare or dotted identifier path such as "page.onInit" or "$cb_1". Anything
     * with spaces, quotes or parentheses, such as "f();g", fails the full match, so
     * callWebFunction never splices code into its javascript: URL.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    /**
     * The most recently created instance, used by the static onFinish. onDestroy clears it only if
     * it still points at the instance being destroyed, so a newer screen is not lost.
     */
    private static LessonStartActivity activity;
    /**
     * Shared model for the whole screen; the filter dialog and the like and ready screens replace
     * it wholesale with their results.
     */
    Lesson mLesson;
    /**
     * Last grouped selection received from the page, also stored into mLesson.
     */
    ArrayList<LessonPoint> mLessonPoints = new ArrayList<>();
    /**
     * Set by event code 0x11; when present, its path is copied onto every question bean built in
     * getListByGroup.
     */
    LessonBookDetail mLessonBookDetail;

    @BindView(R.id.start_point_spinner)
    SpinnerView mSpinner;

    LessonStartPresenter mStartPresenter;
    /**
     * Empty or null means the web page has not been loaded yet; every branch that checks it uses
     * TextUtils.isEmpty, so both cases mean "request the URL first".
     */
    String mUrlStr = "";
    /**
     * Mirrors the point id currently shown in the spinner.
     */
    String mPointId = "";

    @BindView(R.id.lesson_start_left_content)
    FrameLayout mLeftContent;
    @BindView(R.id.lesson_left)
    AppCompatImageView mLessonLeft;
    @BindView(R.id.lesson_right)
    AppCompatImageView mLessonRight;

    InputMethodManager imm = null;

    @BindView(R.id.start_info_top)
    AppCompatTextView mInfoTop;
    @BindView(R.id.start_info_bottom)
    AppCompatTextView mInfoBottom;
    @BindView(R.id.subtitle_count)
    AppCompatTextView mInfoCount;

    /**
     * The Lesson travels as a Parcelable extra, so the new screen gets its own copy rather than
     * the caller's object.
     */
    public static void startLessonStart(Context context, Lesson lesson) {
        context.startActivity(new Intent(context, LessonStartActivity.class).putExtra(ARG_LESSON, lesson));
    }

    /**
     * Does nothing when no instance is alive.
     */
    public static void onFinish() {
        if (activity != null)
            activity.finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_start;
    }

    /**
     * Created in onCreate before the spinner is given it, and refilled whenever a new point list
     * arrives.
     */
    PointSpinnerAdapter mPointSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any other setup so onFinish works as soon as the screen exists.
        activity = LessonStartActivity.this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registration is what routes XEventBus messages to registerMessage, until onDestroy.
        XEventBus.getDefault().register(this);
        // Forces the first responseLessonPoint to request the page URL instead of messaging a page
        // that does not exist yet.
        mUrlStr = null;
        mLesson = getIntent().getParcelableExtra(ARG_LESSON);
        mStartPresenter = new LessonStartPresenter(this);
        startQuestion.setSelected(true);
        mPointSpinnerAdapter = new PointSpinnerAdapter();
        //设置下拉框的属性与监听事件
        mSpinner.setSpinnerAdapter(mPointSpinnerAdapter);
        // JavaScript must be on both for the javascript: URLs used below and for the "app" bridge
        // object the page calls into.
        final WebSettings settings = startWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        startWeb.addJavascriptInterface(new WebAjaxLoading(), "app");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mInfoTop.setText("《" + mLesson.getLessonName() + "》\t\t\t\t" + mLesson.getStudentName());
        mInfoBottom.setText("预计上课时间" + mLesson.getLessonStartTime() + "\t时长" + mLesson.getLessonTime() + "分钟");
        // The left panel content is a fragment built from the same Lesson.
        showLeft();
        mListPoints.clear();
        // With questions already chosen, the count is shown and points are fetched for the
        // existing summary id with import flag 0. With none, the left panel slides in instead, and
        // points are fetched later when event 0x11 supplies a book detail.
        if (!mLesson.getLessonQuestion().isEmpty()) {
            mInfoCount.setText("" + getCount());
            mStartPresenter.getPoints(mLesson.getSummaryId(), 0);
        } else {
            onMLessonLeftClicked();
        }
        DataManager.getInstance().setLesson(mLesson);
        mListPoints.addAll(mLesson.getLessonQuestion());
    }

    /**
     * Bridge object registered as "app"; the page calls WebviewMessage with a JSON string carrying
     * eventName and eventData. Work that changes views or mLesson is deferred through post rather
     * than done inline.
     */
    public class WebAjaxLoading {
        @JavascriptInterface
        public void WebviewMessage(String msg) {
            $.error("=================", "====WebviewMessage========" + msg);
            try {
                // optString returns "" for a missing key, so a message without a known eventName
                // matches no branch and is ignored. Malformed JSON or eventData is caught below
                // and only printed.
                JSONObject obj = new JSONObject(msg);
                final String postMsgType = obj.optString("eventName");
                final String postMsgData = obj.optString("eventData");
                if (postMsgType.equals("receiveSelectedQuestionFromWebview")) {
                    // 获取选中的点
                    // 用户点发生了变动，要同步到 lesson里
                    Gson gson = new Gson();
                    // Gson returns null for an empty eventData, which the next check turns into a
                    // silent return.
                    List<LessonPoint> mList = gson.fromJson(postMsgData, new TypeToken<ArrayList<LessonPoint>>() {
                    }.getType());
                    if (mList == null) {
                        return;
                    }
                    // Regrouping happens inside the post so it reads mLesson's previous selection
                    // before replacing it.
                    post(() -> {

                        mLessonPoints = getListByGroup(mList);
                        mLesson.setLessonQuestion(mLessonPoints);
                        mInfoCount.setText("" + getCount());
                        DataManager.getInstance().setLesson(mLesson);
                    });

                } else if (postMsgType.equals("receiveInitSelectedQuestionsFromWebview")) {
                    // 回传 选中的点
                    post(() -> {
                        if (mLesson.getLessonQuestion() != null) {
                            String str = getListByGroupws(mLesson.getLessonQuestion());
                            // Falls back to a direct view lookup when the bound field is not set.
                            if (mInfoCount == null){
                                ((TextView)findViewById(R.id.subtitle_count)).setText("" + getCount());
                            }else {
                                mInfoCount.setText("" + getCount());
                            }
                            callWebFunction(postMsgData, str);
                        } else {
                            // With no question list, the callback still runs, receiving an empty
                            // JSON array.
                            callWebFunction(postMsgData, "[]");
                        }
                    });
                } else if (postMsgType.equals("receiveQuestionSelectsFromWebview")) {
                    // 保存网页传回的题型列表，并在最前面加上“全部”选项
                    Gson gson = new Gson();
                    // Type entries for the filter dialog; index 0 is then taken by an "all" entry
                    // whose empty id stands for no type filter.
                    ArrayList<Filter.Entity> mList = gson.fromJson(postMsgData, new TypeToken<ArrayList<Filter.Entity>>() {
                    }.getType());
                    if (mList == null) {
                        return;
                    }
                    mList.add(0, new Filter.Entity("", "全部（题型）"));
                    post(() -> mLesson.setQuestionTypes(mList));
                }
            } catch (JSONException | JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    // 按 pointId 分组，已选中的点排在前面
    private ArrayList<LessonPoint> getListByGroup(List<LessonPoint> mList) {
        ArrayList<LessonPoint> mSortList = new ArrayList<>();
        Map<String, List<LessonPoint>> map = new TreeMap<>();
        for (LessonPoint mPoint : mList) {
            String pointId = mPoint.getPointId();
            if (map.containsKey(pointId)) {
                List<LessonPoint> entities = map.get(pointId);
                // Entries are copied so the grouped result does not share objects with the parsed
                // list.
                entities.add(new LessonPoint(mPoint.getId(), mPoint.getPointId(), mPoint.getPointName(), mPoint.getType()));
                map.put(mPoint.getPointId(), entities);
            } else {
                List<LessonPoint> entities = new ArrayList<>();
                entities.add(new LessonPoint(mPoint.getId(), mPoint.getPointId(), mPoint.getPointName(), mPoint.getType()));
                map.put(mPoint.getPointId(), entities);
            }
        }

        for (Map.Entry<String, List<LessonPoint>> entry : map.entrySet()) {
            LessonPoint lessonPoint = new LessonPoint();
            ArrayList<LessonDetail.TestQuestionsBean> mBeans = new ArrayList<>();
            for (LessonPoint mPoint : entry.getValue()) {
                $.error("==========", "=====entry.getValue()===========" + mPoint.toString());
                lessonPoint.setId(mPoint.getId());
                lessonPoint.setPointId(mPoint.getPointId());
                lessonPoint.setPointName(mPoint.getPointName());
                lessonPoint.setType(mPoint.getType());
                // Each selected item becomes a question bean of its group, carrying the item's own
                // id and type.
                LessonDetail.TestQuestionsBean bean = new LessonDetail.TestQuestionsBean(mPoint.getId(), mPoint.getPointId(), mPoint.getPointName(), mPoint.getType(), 0);
                if (mLessonBookDetail != null)
                    bean.setPointPath(mLessonBookDetail.getPath());
                mBeans.add(bean);
                lessonPoint.setTestQuestions(mBeans);
            }
            mSortList.add(lessonPoint);
            for (int i = 0; i < mSortList.size() - 1; i++) {
                for (int j = mSortList.size() - 1; j > i; j--) {
                    if (mSortList.get(j).getPointId() == mSortList.get(i).getPointId()) {
                        mSortList.remove(j);
                    }
                }
            }
        }
        ArrayList<LessonPoint> mNewData = new ArrayList<>();
        // mLesson still holds the previous selection at this point, because the caller only stores
        // the new one after this method returns.
        if (!mLesson.getLessonQuestion().isEmpty()) {
            for (LessonPoint mpt : mLesson.getLessonQuestion()) {
                for (LessonPoint pt : mSortList) {
                    if (mpt.getPointId().equals(pt.getPointId())) {
                        mNewData.add(pt);
                    }
                }
            }
        }
        // Groups not matched above are appended in TreeMap order.
        for (LessonPoint pt : mSortList) {
            if (!mNewData.contains(pt))
                mNewData.add(pt);
        }
        return mNewData;
    }

    /**
     * Flattens the grouped selection back into the page's format: one map per question with _id,
     * pointId, pointName and type. pointId, pointName and type are taken from the owning point,
     * not the question. Example: a point p1 with two questions yields two objects both having
     * pointId p1.
     */
    private String getListByGroupws(List<LessonPoint> mList) {
        ArrayList<Map<String, String>> data = new ArrayList<>();
        for (LessonPoint mPoint : mList) {
            for (LessonDetail.TestQuestionsBean bean : mPoint.getTestQuestions()) {
                Map<String, String> intData = new HashMap<>();
                intData.put("_id", bean.get_id());
                intData.put("pointId", mPoint.getPointId());
                intData.put("pointName", mPoint.getPointName());
                intData.put("type", String.valueOf(mPoint.getType()));
                data.add(intData);
            }
        }
        return GsonUtil.GsonString(data);
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Calls name(arg) in the page, with arg passed as a quoted string; names failing
     * JS_FUNCTION_NAME are dropped without any call.
     */
    private void callWebFunction(String name, String arg) {
        if (name == null || !JS_FUNCTION_NAME.matcher(name).matches()) {
            return;
        }
        ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:" + name + "(" + jsString(arg) + ")");
    }

    /**
     * Uses add rather than replace; commitAllowingStateLoss lets the commit go through even after
     * the state has been saved.
     */
    public void showLeft() {
        // 显示主 Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.lesson_start_content, LessonStartFragment.newInstance(mLesson), LessonStartFragment.createTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * getCount returns "" when no question of type "3" is selected, so that case shows a warning
     * instead of moving on. Request code 0x30 is the one onActivityResult handles on return.
     */
    @OnClick(R.id.start_commit)
    public void onSub() {
        if (TextUtils.isEmpty(getCount())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "请先选择试题");
            return;
        } else {
            // 跳转上课页面
            LessonReadyActivity2.startLessonReady(LessonStartActivity.this, mLesson, 0x30);
        }
    }

    /**
     * Also bound to the top-left button, so the toolbar back and system back share one path.
     */
    @Override
    @OnClick(R.id.top_left)
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * With an empty list, it clears the point id, the spinner and its text, and sends the page an
     * empty pointId. Otherwise, when the lesson already has questions, it restores the point
     * matching mLesson's point id (the last match wins) and falls back to the first entry;
     * otherwise it takes the first entry. The chosen point then drives the spinner badges and
     * either a URL request or a receivePrepareParams message.
     */
    @Override
    public void responseLessonPoint(List<LessonBookPoint> mList) {
        if (mList.isEmpty()) {
            mLesson.setPointId("");
            mPointId = "";
            mPointSpinnerAdapter.onInit(new ArrayList<>());
            ((SpinnerView) findViewById(R.id.start_point_spinner)).setText("");
            Map<String, String> map = new HashMap<>();
            map.put("pointId", "");
            String str = GsonUtil.GsonString(new LessonWeb("receivePrepareParams", map));
            ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
            return;
        }
        post(() -> {
            LessonBookPoint mBookPoint = null;
            if (!mLesson.getLessonQuestion().isEmpty()) {
                for (LessonBookPoint point : mList) {
                    // mLesson's point id must be non-null whenever questions exist, since it is
                    // dereferenced here.
                    if (mLesson.getPointId().equals(point.getId())) {
                        mBookPoint = point;
                    }
                }
                if (mBookPoint == null) {
                    mBookPoint = mList.get(0);
                }
            } else {
                mBookPoint = mList.get(0);
            }

            LessonBookPoint finalBookPoint = mBookPoint;
            mLesson.setPointId(finalBookPoint.getId());
            mPointSpinnerAdapter.onInit(mList);
            mPointId = finalBookPoint.getId();
            ((SpinnerView) findViewById(R.id.start_point_spinner)).setText("" + finalBookPoint.getName());
            ((SpinnerView) findViewById(R.id.start_point_spinner)).setImprotant(finalBookPoint.getImportant() == 1);
            ((SpinnerView) findViewById(R.id.start_point_spinner)).setKnow(finalBookPoint.getPointTypeId() == 1);
            ((SpinnerView) findViewById(R.id.start_point_spinner)).setExam(finalBookPoint.getPointTypeId() == 2);
            // Before the first page load the point id is passed into the URL request; afterwards
            // only a message is sent, so the page is not reloaded.
            if (TextUtils.isEmpty(mUrlStr))
                mStartPresenter.getResourceUrl(mLesson.getStudentId(), mLesson.getSubjectId(), finalBookPoint.getId(), mLesson.getLessonType(), true);
            else {
                Map<String, String> map = new HashMap<>();
                map.put("pointId", finalBookPoint.getId());
                mPointId = finalBookPoint.getId();
                String str = GsonUtil.GsonString(new LessonWeb("receivePrepareParams", map));
                ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
            }
        });

    }

    /**
     * Builds and loads the page only the first time, or when finish is true, as the ready-screen
     * return path needs. The URL is expected to already have a query string, because parameters
     * are appended with "&". Example: "base?x=1" becomes "base?x=1&token=T&pageNum=1&pageSize=20".
     */
    @Override
    public void responseLessonUrl(String url, boolean finish) {
        if (TextUtils.isEmpty(mUrlStr) || finish) {
            mUrlStr = url + "&token=" + UserManager.getInstance().getToken() + "&pageNum=1&pageSize=20";
            // 清除浏览器历史记录
            ((WebView) findViewById(R.id.start_web)).clearHistory();
            //加载地址
            post(() -> {
                ((WebView) findViewById(R.id.start_web)).loadUrl(mUrlStr);
                final Map<String, String> map = new HashMap<>();
                // Sent right after loadUrl so the page is told to open the question-resource
                // route.
                String str = GsonUtil.GsonString(new LessonWeb("receiveRouteTo", "preparation-question-resource"));
                ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
            });
        }
    }


    @Override
    public void responseLessonReady(int teachId) {
    }

    @Override
    public void responseFailure(Throwable cause) {
    }

    /**
     * Slides the left panel out and enables the spinner. INVISIBLE keeps the panel's layout space,
     * and the arrow views swap so only the "open" arrow shows.
     */
    @OnClick(R.id.lesson_start_right)
    public void onMLessonRightClicked() {
        // Guard for clicks arriving when the views are not bound.
        if (mLeftContent == null)
            return;
        ((SpinnerView) findViewById(R.id.start_point_spinner)).setEnabled(true);
        Animation animation = AnimationUtils.loadAnimation(LessonStartActivity.this, R.anim.lesson_out_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideSoftKeyboard();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLeftContent.setVisibility(View.INVISIBLE);
                mLessonLeft.setVisibility(View.VISIBLE);
                mLessonRight.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLeftContent.startAnimation(animation);
    }

    /**
     * Only hides the keyboard when some view holds focus, since the window token comes from that
     * view.
     */
    public void hideSoftKeyboard() {
        View localView = getCurrentFocus();
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Reverse of onMLessonRightClicked: the panel slides in and the spinner is disabled while the
     * panel covers the screen.
     */
    @OnClick(R.id.lesson_start_left)
    public void onMLessonLeftClicked() {
        if (mLeftContent == null)
            return;
        ((SpinnerView) findViewById(R.id.start_point_spinner)).setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(LessonStartActivity.this, R.anim.lesson_in_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideSoftKeyboard();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLeftContent.setVisibility(View.VISIBLE);
                mLessonLeft.setVisibility(View.INVISIBLE);
                mLessonRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLeftContent.startAnimation(animation);
    }

    /**
     * Code 0x11 must carry a LessonBookDetail, because the cast fails otherwise. It sets the
     * lesson's summary id, closes the panel and fetches that book's points with its import flag;
     * the result flows into responseLessonPoint.
     */
    @Override
    public void registerMessage(Object data, int code) {
        if (code == 0x11) {
            mLessonBookDetail = (LessonBookDetail) data;
            mLessonBookDetail.getPath();
            mLesson.setSummaryId(mLessonBookDetail.getId());
            onMLessonRightClicked();
            mStartPresenter.getPoints(mLessonBookDetail.getId(), mLessonBookDetail.getIsImport());
        }
    }

    @OnClick({R.id.start_top, R.id.start_like, R.id.start_filter, R.id.start_question, R.id.start_point})
    public void onViewClicked(View view) {
        // The question and point tabs each show the mask title on the selected tab and plain text
        // on the other, then route the page. Like and filter buttons are visible only on the
        // question tab.
        switch (view.getId()) {
            case R.id.start_like:
                // 跳转精选点页面
                LessonLikeActivity.startLessonLike(LessonStartActivity.this, mLesson, 0, 0x90);
                break;
            case R.id.start_question:
                startQuestion.setSelected(true);
                startPoint.setSelected(false);
                startQuestionMask.setVisibility(View.VISIBLE);
                startQuestionTv.setVisibility(View.GONE);
                startPointMask.setVisibility(View.GONE);
                startPointTv.setVisibility(View.VISIBLE);
                post(() -> {
                    startPointTv.setVisibility(View.VISIBLE);
                    // Same route that responseLessonUrl sends after the first load.
                    String str = GsonUtil.GsonString(new LessonWeb("receiveRouteTo", "preparation-question-resource"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
                });
                startLike.setVisibility(View.VISIBLE);
                startFilter.setVisibility(View.VISIBLE);
                break;
            case R.id.start_point:
                startLike.setVisibility(View.GONE);
                startFilter.setVisibility(View.GONE);
                // 切换的时候，显示 mask title
                startQuestion.setSelected(false);
                startPoint.setSelected(true);
                startPointMask.setVisibility(View.VISIBLE);
                startPointTv.setVisibility(View.GONE);
                startQuestionMask.setVisibility(View.GONE);
                post(() -> {
                    startQuestionTv.setVisibility(View.VISIBLE);
                    // The point tab switches the page to the summary-resource route.
                    String str = GsonUtil.GsonString(new LessonWeb("receiveRouteTo", "preparation-summarie-resource"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
                });
                break;
            // Asks the page to scroll back to the top.
            case R.id.start_top:
                post(() -> {
                    String str = GsonUtil.GsonString(new LessonWeb("backTop"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
                });
                break;
            case R.id.start_filter:
                // 打开筛选页面
                LessonFilter.open(getSupportFragmentManager(), mLesson, mLesson.getLessonType().equals("1"), lesson -> {
                    mLesson = lesson;
                    post(() -> {
                        String str = GsonUtil.GsonString(new LessonWeb("receivePrepareParams", mLesson.filter()));
                        $.error("================", "========LESSON_TYPE_Filter=============" + str);
                        ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
                    });
                });
                break;
        }
    }


    // 获取精选点返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode == 0x90) {
            mLesson = LessonLikeActivity.getLikeSelect(data);
            mInfoCount.setText("" + getCount());
            ((WebView) findViewById(R.id.start_web)).reload();
        } else if (requestCode == 0x30 && data != null) {
            mLesson = LessonReadyActivity2.getSelect(data);
            mInfoCount.setText("" + getCount());
            ((WebView) findViewById(R.id.start_web)).loadUrl("about:blank");
            mStartPresenter.getResourceUrl(mLesson.getStudentId(), mLesson.getSubjectId(), mLesson.getPointId(), mLesson.getLessonType(), true);

        }
    }

    /**
     * Counts questions of type "3" across all points and returns "" instead of "0", so the display
     * stays blank and onSub sees "nothing chosen". Example: points with types ["3","1"] and ["3"]
     * give "2".
     */
    String getCount() {
        int count = 0;
        for (LessonPoint mPoint : mLesson.getLessonQuestion()) {
            for (LessonDetail.TestQuestionsBean bean : mPoint.getTestQuestions()) {
                if (bean.getType().equals("3")) {
                    count++;
                }
            }
        }
        return count == 0 ? "" : String.valueOf(count);
    }

    @BindView(R.id.start_question)
    RelativeLayout startQuestion;
    @BindView(R.id.start_question_mask)
    MaskTextView startQuestionMask;
    @BindView(R.id.start_question_tv)
    AppCompatTextView startQuestionTv;

    @BindView(R.id.start_point)
    RelativeLayout startPoint;

    @BindView(R.id.start_point_mask)
    MaskTextView startPointMask;
    @BindView(R.id.start_point_tv)
    AppCompatTextView startPointTv;

    /**
     * Unregisters from the bus so no more messages reach this screen. It then resets the lesson
     * and republishes it to DataManager, so the shared copy no longer holds this screen's
     * selection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        XEventBus.getDefault().unregister(this);
        if (activity == this)
            activity = null;
        // 重置数据
        mLesson.reset();
        DataManager.getInstance().setLesson(mLesson);
    }

    @BindView(R.id.start_web)
    WebView startWeb;
    @BindView(R.id.start_filter)
    AppCompatImageButton startFilter;
    @BindView(R.id.start_like)
    AppCompatImageButton startLike;
    ArrayList<LessonPoint> mListPoints = new ArrayList<>();

    /**
     * Backs the point spinner: onInit replaces its items, and each popup builds a fresh list over
     * them.
     */
    private class PointSpinnerAdapter implements SpinnerView.SpinnerAdapter {
        protected final ArrayList<StringItem> mItems = new ArrayList<>();
        private TextView mTitle;
        private ImageView imageView;

        public PointSpinnerAdapter() {
        }

        /**
         * A null list is treated as empty.
         */
        public void onInit(List<LessonBookPoint> list) {
            mItems.clear();
            if (list != null) {

                for (LessonBookPoint mPoint : list) {

                    mItems.add(new StringItem(mPoint));
                }
            }
        }

        @Override
        public void onPopup(SpinnerView view, View popup) {
            // 设置弹窗标题
            mTitle = popup.findViewById(R.id.title);
            mTitle.setText(view.getText());
            mTitle.setHint(view.getHint());

            RecyclerView list = popup.findViewById(R.id.spinner_list);
            list.setAdapter(new BaseRecyclerAdapter() {
                @Override
                public int getItemCount() {
                    return mItems.size();
                }

                @Override
                public BaseItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(BaseItem item, View view1, int position) {
                    super.onBindItem(item, view1, position);
                    StringItem p = (StringItem) item;
                    // Picking an item updates the spinner's text, badges and tag, closes the popup
                    // and stores the point id. It then takes the same two routes as
                    // responseLessonPoint: request the URL if no page is loaded yet, otherwise
                    // message the page.
                    view1.setOnClickListener(v -> {
                        // 加载选择点的内容，要传指定的点 id
                        view.setText(p.getPoint().getName());
                        view.setImprotant(p.getPoint().getImportant() == 1);
                        view.setKnow(p.getPoint().getPointTypeId() == 1);
                        view.setExam(p.getPoint().getPointTypeId() == 2);
                        view.setTag(R.id.tagIndex, p.getPoint().getId());

                        view.hidePopup();
                        mLesson.setPointId(p.getPoint().getId());
                        mPointId = p.getPoint().getId();
                        if (TextUtils.isEmpty(mUrlStr)) {
                            mStartPresenter.getResourceUrl(mLesson.getStudentId(), mLesson.getSubjectId(), p.getPoint().getId(), mLesson.getLessonType(), true);
                        } else {
                            // 页面已加载，只把新的 point id 传给网页
                            post(() -> {
                                Map<String, String> map = new HashMap<>();
                                map.put("pointId", p.getPoint().getId());
                                String str = GsonUtil.GsonString(new LessonWeb("receivePrepareParams", map));
                                ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage(" + jsString(str) + ")");
                            });
                        }
                    });
                }
            });
        }

        @Override
        public void onDismiss(SpinnerView view) {
        }
    }

    /**
     * One spinner row: the name is shown null-safe, the important badge unless importance is 1,
     * the know badge for type id 1 and the test badge for type id 2.
     */
    private static class StringItem extends BaseItem {
        private final LessonBookPoint mPoint;

        private StringItem(LessonBookPoint point) {
            mPoint = point;
        }

        public LessonBookPoint getPoint() {
            return mPoint;
        }

        @Override
        protected void onBind(BaseAdapter adapter, Helper helper, int position) {
            helper.setText(R.id.text, $.nonNullString(getPoint().getName()))
                    .setGone(R.id.important, getPoint().getImportant() != 1)
                    .setGone(R.id.spinner_know, getPoint().getPointTypeId() != 1)
                    .setGone(R.id.spinner_test, getPoint().getPointTypeId() != 2);
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_spinner_filter;
        }
    }
}
