/*
 * Hosts a web page showing the resources chosen for one lesson point, with a native header (index,
 * name, media count) and two tabs that route the page between its question and summary views. The
 * page talks to the app through the "app" JavaScript bridge: WebAjaxLoading parses each JSON
 * message and either answers it by calling back a named JavaScript function, opens the media
 * activity, or pushes changed questions onto XEventBus. The media activity's results return
 * through onActivityResult. That method updates mLessonPoint and informs the page. It then binds
 * the media through LessonMediaPresenter when a plan id exists, or posts the change on XEventBus
 * when there is none. mLessonPoint is state shared by the bridge, the header and the result
 * handling, so onCreate must fill it from the arguments before the view or bridge is used.
 */
package com.brareno.dingteach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.LessonMediaActivity2;
import com.brareno.dingteach.activity.LessonMediaSelectActivity;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.LessonWeb;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonMediaPresenter;
import com.brareno.dingteach.mvp.view.LessonMediaView;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;
import com.brareno.widget.mask.MaskButton;
import com.brareno.widget.mask.MaskTextView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示资源 底座子页面
 */
public class LessonSelectedFragment extends ButterKnifeFragment implements LessonMediaView {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two methods must use the
     * same keys.
     */
    private static final String ARG_URL = "param1";
    private static final String ARG_POINT = "param2";
    private static final String ARG_PLAN = "param3";
    private static final String ARG_INDEX = "index";
    private String mUrlStr;
    /**
     * Shown as plain text in the header's number button, e.g. index 3 becomes "3".
     */
    private int mIndex;
    private String mPlanId;
    /**
     * The point being edited; onActivityResult replaces it whole after a point-level media pick,
     * and the bridge rewrites its question list in place.
     */
    private LessonPoint mLessonPoint;
    @BindView(R.id.item_ready_num)
    MaskButton mReadyNum;
    @BindView(R.id.item_ready_name)
    AppCompatTextView mReadyName;
    @BindView(R.id.item_ready_media_count)
    AppCompatTextView mMediaCount;
    @BindView(R.id.start_question_tv)
    AppCompatTextView mQuestionTv;
    @BindView(R.id.start_question_mask)
    MaskTextView mQuestionMask;
    @BindView(R.id.start_question)
    RelativeLayout mQuestion;
    @BindView(R.id.start_point_tv)
    AppCompatTextView mPointTv;
    @BindView(R.id.start_point_mask)
    MaskTextView mPointMask;
    @BindView(R.id.start_point)
    RelativeLayout mPoint;
    /**
     * Request codes that tell onActivityResult which flow returned: a single question's media
     * (SELECTED_MEDIA) or the whole point's media (SELECTED_POINT).
     */
    public static final int REQUEST_CODE_SELECTED_POINT = 0x1111;
    public static final int REQUEST_CODE_SELECTED_MEDIA = 0x3333;
    LessonMediaPresenter mLessonMediaPresenter;

    public LessonSelectedFragment() {
    }

    /**
     * Packs the page URL, plan id, point and index into the arguments so they are restored with
     * the fragment rather than held only in fields.
     */
    public static LessonSelectedFragment newInstance(String param1, String plan, LessonPoint point, int index) {
        LessonSelectedFragment selectedFragment = new LessonSelectedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, param1);
        args.putParcelable(ARG_POINT, point);
        args.putString(ARG_PLAN, plan);
        args.putInt(ARG_INDEX, index);
        selectedFragment.setArguments(args);
        return selectedFragment;
    }

    public static String createTag() {
        return "LessonSelectedFragment-tag";
    }

    /**
     * Accepts only an identifier or dotted identifier path, e.g. "cb_1" or "app.onIds", and
     * rejects text such as "cb()" or "a;b". The bridge puts this name straight in front of the
     * call parentheses of a javascript: URL.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Registered on the WebView as "app", so the page calls app.WebviewMessage with a JSON string
     * holding eventName and eventData.
     */
    class WebAjaxLoading {
        @JavascriptInterface
        public void WebviewMessage(String value) {
            $.error("===", "======WebviewMessage====WebAjaxLoading============" + mLessonPoint.getPointName()+ "=====" + value);
            try {
                JSONObject jsonObject = new JSONObject(value);
                // optString yields an empty string for a missing key, so a message without
                // eventName matches no branch and is ignored.
                String eventName = jsonObject.optString("eventName");
                String eventData = jsonObject.optString("eventData");
                if (eventName.equals("receiveSelectedQuestionFromWebview")) {
                    ArrayList<LessonPoint> data = new Gson().fromJson(eventData, new TypeToken<ArrayList<LessonPoint>>() {
                    }.getType());
                } else if (eventName.equals("receiveInitSelectedQuestionsFromWebview")) {
                    post(() -> {
                    });
                } else if (eventName.equals("receiveSelectedQuestionsIdsFromWebview")) {
                    // Here eventData is the name of the page's callback function, not data; an
                    // invalid name ends the message with no reply.
                    if (!isCallbackName(eventData)) {
                        return;
                    }
                    // Replies with one entry per test question of the form
                    // {"_id":id,"type":"3","count":mediaCount}. For example, two questions with 2
                    // and 0 media give two maps with counts "2" and "0". JSONObject.quote turns
                    // the JSON into a JavaScript string literal, so the callback receives text.
                    post(() -> {
                        String s = GsonUtil.GsonString(mLessonPoint.getTestQuestions());
                        List<Map<String,String>> list =new ArrayList<>();
                        for (LessonDetail.TestQuestionsBean item: mLessonPoint.getTestQuestions()) {
                            Map<String,String> map = new HashMap<>();
                            map.put("_id",item.get_id());
                            map.put("type","3");
                            map.put("count",String.valueOf(item.getMediaCount()));
                            list.add(map);
                        }
                        s = GsonUtil.GsonString(list);
                        WebView web = findViewById(R.id.start_web);
                        // The page may call back after this fragment's view is gone.
                        if (web != null)
                            web.loadUrl("javascript:" + eventData + "(" + JSONObject.quote(s) + ")");
                    });
                } else if (eventName.equals("receiveSetMultiMediaFromWebview")) {
                    // Gson returns null for empty or "null" eventData, which ends the message
                    // here.
                    LessonDetail.TestQuestionsBean data = new Gson().fromJson(eventData, LessonDetail.TestQuestionsBean.class);
                    if (data == null) {
                        return;
                    }
                    // Swaps the parsed copy for the point's own question object with the same _id,
                    // so that indexOf can find the position passed to the media screen.
                    for (int i = 0; i < mLessonPoint.getTestQuestions().size(); i++) {
                        LessonDetail.TestQuestionsBean questionsBean = mLessonPoint.getTestQuestions().get(i);
                        if (questionsBean.get_id().equals(data.get_id())) {
                            data = questionsBean;
                        }
                    }
                    // Opens the media screen in mode 1 for that question; its result returns as
                    // REQUEST_CODE_SELECTED_MEDIA in onActivityResult.
                    LessonMediaActivity2.startLessonMedia(getActivity(),mPlanId ,1, mLessonPoint, mLessonPoint.getTestQuestions().indexOf(data), REQUEST_CODE_SELECTED_MEDIA);
                } else if (eventName.equals("receiveSelectedSummarieIdsFromWebview")) {
                    if (!isCallbackName(eventData)) {
                        return;
                    }
                    // Replies with the ids of questions whose type is "4", e.g. ["a","c"], quoted
                    // as one JavaScript string and passed to the callback named by eventData.
                    post(() -> {
                        List<String> ids = new ArrayList<>();

                        for (LessonDetail.TestQuestionsBean item : mLessonPoint.getTestQuestions()) {
                            if (item.getType().equals("4")) {
                                ids.add(item.get_id());
                            }
                        }
                        String json = GsonUtil.GsonString(ids);
                        WebView web = findViewById(R.id.start_web);
                        // The page may call back after this fragment's view is gone.
                        if (web != null)
                            web.loadUrl("javascript:" + eventData + "(" + JSONObject.quote(json) + ")");
                    });
                }  else if (eventName.equals("receiveMultiMediaCount")) {

                }else if (eventName.equals("receiveRemoveQuestionFromWebview")) {
                    LessonDetail.TestQuestionsBean data = new Gson().fromJson(eventData, LessonDetail.TestQuestionsBean.class);
                    if (data == null) {
                        return;
                    }
                    // The removed question is only posted, with event code 3 << 4 | 3 (51); this
                    // fragment's own list is left unchanged here.
                    XEventBus.getDefault().post(data, 3 << 4 | 3);
                } else if (eventName.equals("receiveReorderQuestionFromWebview")) {
                    // The page sends the whole question list in its new order, and that list
                    // replaces mLessonPoint's list.
                    ArrayList<LessonDetail.TestQuestionsBean> data = new Gson().fromJson(eventData, new TypeToken<ArrayList<LessonDetail.TestQuestionsBean>>() {
                    }.getType());
                    if (data == null) {
                        return;
                    }
                    post(() -> {
                    // keep the media ids of the existing questions in the reordered list
                    for (int i = 0; i < mLessonPoint.getTestQuestions().size(); i++) {
                        for (LessonDetail.TestQuestionsBean item: data){
                            if(item.get_id().equals(mLessonPoint.getTestQuestions().get(i).get_id())){
                                item.setMediaIds(mLessonPoint.getTestQuestions().get(i).getMediaIds());
                            }
                        }
                    }
                    // The list is replaced only after the media ids are carried over, so questions
                    // already bound keep their media once reordered.
                    mLessonPoint.setTestQuestions(data);
                    // Other listeners learn of the new order through event code 4 << 4 | 4 (68),
                    // carrying the whole point.
                    XEventBus.getDefault().post(mLessonPoint, 4 << 4 | 4);
                    });
                }
            } catch (JSONException | JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_lesson_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields stay null and no presenter is created, and later steps that
        // use mLessonPoint or mLessonMediaPresenter assume arguments were set.
        if (getArguments() != null) {
            mUrlStr = getArguments().getString(ARG_URL);
            mIndex = getArguments().getInt(ARG_INDEX);
            mPlanId = getArguments().getString(ARG_PLAN);
            mLessonPoint = getArguments().getParcelable(ARG_POINT);
            mLessonMediaPresenter = new LessonMediaPresenter(this);
        }
    }


    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        ((WebView) findViewById(R.id.start_web)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.start_web)).getSettings().setUseWideViewPort(true);
        ((WebView) findViewById(R.id.start_web)).setHorizontalScrollbarOverlay(false);
        ((WebView) findViewById(R.id.start_web)).addJavascriptInterface(new WebAjaxLoading(), "app");
        ((WebView) findViewById(R.id.start_web)).getSettings().setCacheMode(2);
        ((WebView) findViewById(R.id.start_web)).loadUrl(mUrlStr);
        mQuestion.setSelected(true);
        mReadyNum.setText(mIndex + "");
        mMediaCount.setText(mLessonPoint.getMediaCount() + "");
        mReadyName.setText(mLessonPoint.getPointName());
        if (mLessonPoint.getMediaCount() == 0) {
            mMediaCount.setVisibility(View.GONE);
        } else {
            mMediaCount.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Clicks arrive through the binding's debounced listeners. The two tab cases toggle
     * mirror-image states: the chosen tab is selected with its mask shown and text hidden, and the
     * other tab shows the reverse.
     */
    @OnClick({R.id.start_question, R.id.start_point, R.id.start_top, R.id.item_ready_media})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_ready_media: {
                // Opens the media screen in mode 0 for the whole point at position 0; the result
                // returns as REQUEST_CODE_SELECTED_POINT.
                LessonMediaActivity2.startLessonMedia(getActivity(), mPlanId,0, mLessonPoint, 0, REQUEST_CODE_SELECTED_POINT);
            }
            break;
            case R.id.start_top: {
                post(() -> {
                    // Messages to the page go through its global ReceiveMessage function as a JSON
                    // string wrapped in single quotes.
                    String json = GsonUtil.GsonString(new LessonWeb("backTop"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage('" + json + "')");
                });
            }
            break;
            case R.id.start_question: {
                mQuestion.setSelected(true);
                mQuestionMask.setVisibility(View.VISIBLE);
                mQuestionTv.setVisibility(View.GONE);
                mPoint.setSelected(false);
                mPointTv.setVisibility(View.VISIBLE);
                mPointMask.setVisibility(View.GONE);
                post(() -> {
                    String json = GsonUtil.GsonString(new LessonWeb("receiveRouteTo", "preparation-selected-question-resource"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage('" + json + "')");
                });
            }
            break;
            case R.id.start_point: {
                mQuestion.setSelected(false);
                mQuestionMask.setVisibility(View.GONE);
                mQuestionTv.setVisibility(View.VISIBLE);
                mPoint.setSelected(true);
                mPointTv.setVisibility(View.GONE);
                mPointMask.setVisibility(View.VISIBLE);
                post(() -> {
                    String json = GsonUtil.GsonString(new LessonWeb("receiveRouteTo", "preparation-selected-summarie-resource"));
                    ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage('" + json + "')");
                });
            }
            break;
            default:
                break;
        }
    }


    /**
     * All LessonMediaView callbacks are empty, so the outcome of the presenter's bind calls leaves
     * this screen unchanged.
     */
    @Override
    public void responseLessonMedia(ArrayList<LessonMedia.MediasBean> data) {

    }

    @Override
    public void responseLessonMedia(LessonMedia lessonMedia) {

    }

    @Override
    public void responseLessonBind() {

    }

    @Override
    public void responseLessonBindMedia(ArrayList<LessonMedia.MediasBean> data) {

    }

    @Override
    public void unfinishPlans(UnfinishLesson unfinishLesson) {

    }

    @Override
    public void responseFailure(Throwable s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick with no Intent matches neither branch and changes nothing.
        if (requestCode == REQUEST_CODE_SELECTED_MEDIA && data != null) {
            ArrayList<LessonMedia.MediasBean> selectMedia = LessonMediaSelectActivity.getSelectMedia(data);
            LessonDetail.TestQuestionsBean testQuestionsBean = LessonMediaSelectActivity.getSelectQuestion(data);
            // The page is told the question's new media count, which is 0 when the selection is
            // null.
            post(() -> {
                Map<String, String> map = new HashMap<>();
                map.put("_id", testQuestionsBean.get_id());
                map.put("type", "3");
                map.put("count",(selectMedia == null ? "0" : String.valueOf(selectMedia.size())) );
                String json = GsonUtil.GsonString(new LessonWeb("receiveMultiMediaCount", map));
                ((WebView) findViewById(R.id.start_web)).loadUrl("javascript:ReceiveMessage('" + json + "')");
            });
            // Joins the chosen media ids with commas and drops the last comma, e.g. ids 7 and 9
            // give "7,9". An empty selection leaves mediaStr null and the count at 0, and a null
            // selection leaves the count as it was.
            String mediaStr = null;
            if (selectMedia != null) {
                StringBuffer buffer = new StringBuffer();
                for (LessonMedia.MediasBean item : selectMedia) {
                    buffer.append(item.getId() + ",");
                }
                if (buffer.toString().length() > 0) {
                    mediaStr = buffer.toString().substring(0, buffer.toString().length() - 1);
                }
                testQuestionsBean.setMediaCount(selectMedia.size());
            }
            testQuestionsBean.setMediaIds(mediaStr);
            // Replaces the point's question with the same _id by the updated object, so later
            // bridge replies report its new media.
            for (int i = 0; i < mLessonPoint.getTestQuestions().size(); i++) {
                if (mLessonPoint.getTestQuestions().get(i).get_id().equals(testQuestionsBean.get_id())) {
                    mLessonPoint.getTestQuestions().set(i, testQuestionsBean);
                }
            }
            for (int i = 0; i < mLessonPoint.getTestQuestions().size(); i++) {
                if (mLessonPoint.getTestQuestions().get(i).get_id().equals(testQuestionsBean.get_id())) {
                    mLessonPoint.getTestQuestions().set(i, testQuestionsBean);
                }
            }
            // With no plan id the change is only posted, with event code 2 << 4 | 2 (34);
            // otherwise the presenter binds the media ids to this plan, point and question.
            if(TextUtils.isEmpty(mPlanId)){
                XEventBus.getDefault().post(testQuestionsBean, 2 << 4 | 2);
            }else {
                mLessonMediaPresenter.bind(mPlanId,mLessonPoint.getPointId(),testQuestionsBean.get_id(),mediaStr);
            }
        } else if (requestCode == REQUEST_CODE_SELECTED_POINT && data != null) {
            // Same comma join as above, but the returned point replaces mLessonPoint entirely, so
            // the question list now comes from the media screen.
            ArrayList<LessonMedia.MediasBean> selectMedia = LessonMediaSelectActivity.getSelectMedia(data);
            LessonPoint lessonPoint = LessonMediaSelectActivity.getSelectPoint(data);
            String mediaStr = null;
            if (selectMedia != null) {
                StringBuffer buffer = new StringBuffer();
                for (LessonMedia.MediasBean item : selectMedia) {
                    buffer.append(item.getId() + ",");
                }
                if (buffer.toString().length() > 0) {
                    mediaStr = buffer.toString().substring(0, buffer.toString().length() - 1);
                }
                lessonPoint.setMediaCount(selectMedia.size());
            }
            lessonPoint.setMediaIds(mediaStr);
            mLessonPoint = lessonPoint;
            $.error("==========","====mLessonPointmLessonPointmLessonPointmLessonPoint=============="+mLessonPoint.toString());
            // The header count is worked out again from the new point's media ids, not from the
            // list size, and the badge is hidden when it is "0".
            mMediaCount.setText(getMediaCount());
            mMediaCount.setVisibility(getMediaCount().equals("0") ? View.GONE : View.VISIBLE);
            // Binding with an empty question id attaches the media to the point itself; with no
            // plan id the point is posted with event code 2 << 4 | 4 (36).
            if(!TextUtils.isEmpty(mPlanId)){
                mLessonMediaPresenter.bind(mPlanId,mLessonPoint.getPointId(),"",mediaStr);
            }else {
                XEventBus.getDefault().post(lessonPoint, 2 << 4 | 4);
            }
        }
    }

    /**
     * Counts the comma-separated ids, e.g. "7,9" gives "2". A null point or empty ids give "0".
     * String.split drops trailing empty parts, so "7," counts as 1.
     */
    public String getMediaCount() {
        if (mLessonPoint != null && !TextUtils.isEmpty(mLessonPoint.getMediaIds())) {
            return mLessonPoint.getMediaIds().split(",").length + "";
        }
        return "0";
    }
}
