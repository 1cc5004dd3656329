/*
 * Shows the user's collected lesson-preparation web pages in a WebView, and passes subject and
 * keyword filters to the page. onCreate reads the optional Lesson and the mode from the intent,
 * sets up the search bar, the subject spinner and the JavaScript bridge, then asks the presenter
 * for a page URL. responseLessonUrl appends token, paging and subject parameters to that URL and
 * loads it. Messages to the page go through callWebFunction to its ReceiveMessage function, and
 * the page calls back through WebAjaxLoading, which stores the questions the page reports as
 * selected on mLesson. onBackPressed returns that Lesson to the caller, who reads it with
 * getLikeSelect.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.LessonWeb;
import com.brareno.dingteach.mvp.modal.Subject;
import com.brareno.dingteach.mvp.presenter.LessonLikePresenter;
import com.brareno.dingteach.mvp.view.LessonLikeView;
import com.brareno.util.$;
import com.brareno.util.GsonUtil;
import com.brareno.widget.SearchBar;
import com.brareno.widget.SpinnerView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备课--收藏网页，可按学科和关键词筛选
 */

public class LessonLikeActivity extends ButterKnifeActivity implements LessonLikeView {

    /**
     * Intent extra keys read in onCreate. ARG_TYPE chooses between the two presenter URL requests,
     * and a missing value counts as 1.
     */
    private final static String ARG_LESSON = "like_lesson";
    private final static String ARG_TYPE = "like_type";
    /**
     * Result extra under which onBackPressed returns mLesson and getLikeSelect reads it back.
     */
    private final static String KEY_DATA = "key-data";
    /**
     * Accepts dotted identifier chains such as "cb" or "app.onInit" and rejects anything with
     * brackets, quotes or spaces, such as "f()". A callback name from the page can then only enter
     * the evaluated script as a bare function reference.
     */
    private final static Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public final static int REQUEST_CODE_SELECTED = 0x90;
    @BindView(R.id.search_text)
    EditText mSearchText;
    @BindView(R.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R.id.like_spinner)
    SpinnerView likeSpinner;
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Last trimmed search text sent to the page. It starts empty, so typing only spaces sends
     * nothing.
     */
    private String mKeyword = "";
    LessonLikePresenter mLessonLikePresenter;
    @BindView(R.id.subtitle)
    AppCompatTextView subtitle;

    /**
     * Callers read the returned lesson in onActivityResult with getLikeSelect. Passing a null
     * lesson lets the user pick a subject from the spinner instead of having it fixed.
     */
    public static void startLessonLike(Activity activity, Lesson lesson, int type, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, LessonLikeActivity.class)
                        .putExtra(ARG_LESSON, lesson)
                        .putExtra(ARG_TYPE, type),
                requestCode);
    }

    Lesson mLesson;
    InputMethodManager imm = null;
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLessonLikePresenter = new LessonLikePresenter(this);
        // Type 0 requests the select URL; any other value, including the default 1, requests the
        // show URL.
        mType = getIntent().getIntExtra(ARG_TYPE, 1);
        mLesson = getIntent().getParcelableExtra(ARG_LESSON);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // JavaScript must be enabled both for the page's own scripts and for the "app" bridge
        // object, through which the page calls WebAjaxLoading.WebviewMessage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.addJavascriptInterface(new WebAjaxLoading(), "app");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed comparison means that edits which only add or remove outer spaces
                // send nothing. For example, "math" followed by "math " trims to "math", which is
                // equal to mKeyword, so no message is sent.
                String keyword = editable.toString().trim();
                if (!keyword.equals(mKeyword)) {
                    mKeyword = keyword;
                    post(() -> {

                        // The current subject is sent with the new query, so the page always gets
                        // both filters together. mSubjectId is still null if no lesson was given
                        // and the URL response has not arrived yet.
                        Map<String, Object> map = new HashMap<>();
                        map.put("query", mKeyword);
                        map.put("subjectId", mSubjectId);
                        String dates = GsonUtil.GsonString(new LessonWeb("receivePrepareCollectionParams", map));
                        callWebFunction("ReceiveMessage", dates);
                    });

                }
            }
        });
        // When the bar reports it was open, clearing the text runs afterTextChanged. That sends an
        // empty query to the page unless the keyword was already empty, and then the keyboard is
        // hidden.
        mSearchBar.setOnCloseListener(open -> {
            if (open) {
                mSearchText.getText().clear();
                imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            }
        });
        // The field gets focus before the keyboard is forced, so typed input goes to the search
        // text.
        mSearchBar.setOnOpenListener(open -> {
            if (!open) {
                mSearchText.requestFocus();
                imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
            }
        });
        // With a lesson, the subject is fixed to the lesson's subject and the spinner is disabled.
        // Otherwise the spinner lists the user's subjects and shows the first one, which requires
        // a non-empty subject list.
        if (mLesson != null) {
            likeSpinner.setArrow(false);
            likeSpinner.setEnabled(false);
            likeSpinner.setText(mLesson.getSubjectName());
        } else {
            likeSpinner.setArrow(true);
            likeSpinner.setEnabled(true);
            likeSpinner.setSpinnerAdapter(new GradeSpinnerAdapter());
            likeSpinner.setText(UserManager.getInstance().getUser().getSubjectList().get(0).getName());

        }

        // Without a lesson, mSubjectId stays unset here and is taken from the user's first subject
        // in responseLessonUrl.
        if (mLesson != null) {
            mSubjectId = mLesson.getSubjectId();
        }

        if (mType == 0) {
            mLessonLikePresenter.getSelectCollectUrl();
        } else {
            mLessonLikePresenter.getShowCollectUrl();
        }
    }


    @OnClick(R.id.back)
    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with mLesson, which WebviewMessage may have updated with the
        // page's selected questions. The extra is null when the activity was opened without a
        // lesson. This method is also bound to the back view.
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, mLesson);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_like;
    }

    /**
     * Returns the Lesson that onBackPressed stored, or null when none was passed in.
     */
    public static Lesson getLikeSelect(Intent data) {
        return (Lesson) data.getParcelableExtra(KEY_DATA);
    }

    @OnClick(R.id.do_search)
    void onSearch() {
        if (mSearchBar.isOpen()) {
            mSearchBar.close();
        } else {
            mSearchBar.open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchBar.requestLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The search bar is closed whenever the activity leaves the foreground; onResume only
        // requests a new layout for it.
        mSearchBar.close();
    }

    /**
     * Closes the bar only when no keyword is active, so an ongoing search stays visible.
     */
    public void onClose() {
        if (TextUtils.isEmpty(mKeyword)) {
            mSearchBar.close();
        }
    }

    /**
     * Subject filter used in the page URL and in every filter message. It is set from the lesson
     * in onCreate, from the user's first subject in responseLessonUrl when there is no lesson, and
     * from spinner clicks.
     */
    private String mSubjectId;


    @Override
    public void responseFailure(Throwable t) {


    }

    @Override
    public void responseLessonUrl(String url) {
        // Example with token T and subject S: URL "base" becomes
        // "base?token=T&pageNum=1&detail=1&pageSize=20&subjectId=S" without a lesson, and the same
        // without "&detail=1" with one. The values are appended as they are, without URL encoding.
        if (mLesson == null) {
            mSubjectId = UserManager.getInstance().getUser().getSubjectList().get(0).getId();
            url = (url + "?" + "token=" + UserManager.getInstance().getToken() + "&pageNum=1&detail=1" + "&pageSize=20&subjectId=" + mSubjectId);
        } else {
            url = (url + "?" + "token=" + UserManager.getInstance().getToken() + "&pageNum=1" + "&pageSize=20&subjectId=" + mSubjectId);
        }
        webView.loadUrl(url);
    }

    @OnClick(R.id.start_top)
    public void onTop() {
        // Asks the page to scroll to the top by sending a "backTop" message with no parameters.
        post(() -> {
            String dates = GsonUtil.GsonString(new LessonWeb("backTop"));
            callWebFunction("ReceiveMessage", dates);
        });
    }

    private void callWebFunction(String function, String data) {
        // JSONObject.quote wraps the JSON text in a quoted string literal, escaping quotes and
        // backslashes. The page function therefore receives a string it must parse itself, for
        // example ReceiveMessage("{\"a\":1}"). The null callback means any return value is
        // ignored.
        webView.evaluateJavascript(function + "(" + JSONObject.quote(data) + ")", null);
    }

    /**
     * Flattens grouped points into one map per test question and serializes the list to a JSON
     * array. Each map takes _id from the question, and pointId, pointName and type (as text) from
     * its parent point. Example: point P with questions q1 and q2 gives two maps, both with
     * pointId P. Every point's test question list must be non-null. This is how the selection held
     * in mLesson is sent back to the page.
     */
    private String getListByGroupw(List<LessonPoint> lessonQuestion) {
        List<Map<String, Object>> listMap = new ArrayList<>();
        for (LessonPoint entity : lessonQuestion) {
            for (LessonDetail.TestQuestionsBean testQuestionsBean : entity.getTestQuestions()) {
                $.error("====", "=========getListByGroupw==========================" + testQuestionsBean.get_id() + "=====" + testQuestionsBean.getPointName());
                Map<String, Object> map = new HashMap<>();
                map.put("_id", testQuestionsBean.get_id());
                map.put("pointId", entity.getPointId());
                map.put("pointName", entity.getPointName());
                map.put("type", entity.getType() + "");
                listMap.add(map);
            }

        }

        return GsonUtil.GsonString(listMap);
    }


    /**
     * Turns the page's flat selection into one LessonPoint per pointId, in TreeMap order. Example:
     * input A(p2), B(p1), C(p2) gives groups p1=[B] and p2=[A, C], and the output is p1 with
     * questions [B] followed by p2 with questions [A, C]. Each output point takes its id, name and
     * type from the last member of its group, here C.
     */
    private ArrayList<LessonPoint> getListByGroup(List<LessonPoint> lessonQuestion) {
        //分组排序
        ArrayList<LessonPoint> mListGroup = new ArrayList<>();
        // TreeMap keeps the groups in ascending pointId order, compared as text.
        Map<String, List<LessonPoint>> groups = new TreeMap<>();
        for (LessonPoint bean : lessonQuestion) {
            if (groups.containsKey(bean.getPointId())) {
                List<LessonPoint> groupsList = groups.get(bean.getPointId());
                // Only id, pointId, pointName and type are copied, so other fields of the parsed
                // point are not carried over.
                groupsList.add(new LessonPoint(bean.getId(), bean.getPointId(), bean.getPointName(), bean.getType()));
                groups.put(bean.getPointId(), groupsList);
            } else {
                List<LessonPoint> groupsList = new ArrayList<>();
                groupsList.add(new LessonPoint(bean.getId(), bean.getPointId(), bean.getPointName(), bean.getType()));
                groups.put(bean.getPointId(), groupsList);
            }


        }

        Set<Map.Entry<String, List<LessonPoint>>> entrys = groups.entrySet();
        for (Map.Entry<String, List<LessonPoint>> entry : entrys) {
            LessonPoint lessonPoint = new LessonPoint();
            LessonDetail.TestQuestionsBean bean;
            List<LessonDetail.TestQuestionsBean> list = new ArrayList();
            for (LessonPoint entity : entry.getValue()) {
                lessonPoint.setId(entity.getId());
                lessonPoint.setPointId(entity.getPointId());
                lessonPoint.setPointName(entity.getPointName());
                lessonPoint.setType(entity.getType());
                bean = new LessonDetail.TestQuestionsBean(entity.getId(), entity.getPointId(), entity.getPointName(), entity.getType(), 0);
                list.add(bean);
                // The same list object is set on each pass, so after the loop the point holds
                // every question of its group.
                lessonPoint.setTestQuestions(list);
            }
            mListGroup.add(lessonPoint);
            // 循环去除 两个相同的pointId

            for (int i = 0; i < mListGroup.size() - 1; i++) {
                for (int j = mListGroup.size() - 1; j > i; j--) {
                    if (mListGroup.get(j).getPointId() == (mListGroup.get(i).getPointId())) {
                        mListGroup.remove(j);
                    }
                }
            }

        }

        return mListGroup;
    }


    /**
     * Spinner row that shows a single string in item_spinner_filter.
     */
    private static class StringItem extends BaseItem {

        private final String mStr;

        private StringItem(String text) {
            mStr = text;
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_spinner_filter;
        }

        @Override
        protected void onBind(BaseAdapter adapter, Helper helper, int position) {
            ((TextView) helper.findViewById(R.id.text)).setText($.nonNullString(mStr));
        }
    }

    /**
     * Spinner row for a subject: it shows the subject's name and keeps the Subject so a click can
     * read its id.
     */
    private class FilterItem extends StringItem {
        private Subject mEntity;

        private FilterItem(Subject text) {
            super(text.getName());
            mEntity = text;
        }

        public Subject getEntity() {
            return mEntity;
        }
    }

    /**
     * spinner adapter 学科
     */
    private class GradeSpinnerAdapter extends BaseSpinnerAdapter {

        /**
         * Rows are built once, in the constructor, from the user's subjects, and only when no
         * lesson was passed. With a lesson the list stays empty and the spinner is disabled.
         */
        protected final ArrayList<FilterItem> mItems = new ArrayList<>();

        private GradeSpinnerAdapter() {
            super();
            onInit();
        }

        public void onInit() {
            if (UserManager.getInstance().getUser().getSubjectList() != null && mLesson == null) {
                for (Subject sub : UserManager.getInstance().getUser().getSubjectList()) {
                    mItems.add(new FilterItem(sub));
                }
            }
        }

        @Override
        public void onPopup(SpinnerView spinner, View popup) {
            super.onPopup(spinner, popup);
            RecyclerView listView = popup.findViewById(R.id.spinner_list);
            // Each popup gets a new RecyclerView adapter over the same mItems.
            listView.setAdapter(new BaseRecyclerAdapter() {

                @Override
                public int getItemCount() {
                    return mItems.size();
                }

                @Override
                public BaseItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(BaseItem item, View v, int position) {
                    super.onBindItem(item, v, position);
                    FilterItem i = (FilterItem) item;
                    // A click shows the subject's name, tags the spinner with the Subject under
                    // R.id.tagIndex and closes the popup. It then switches mSubjectId and sends
                    // the page the new subject together with the current keyword.
                    v.setOnClickListener(v1 -> {
                        spinner.setText(i.getEntity().getName());
                        spinner.setTag(R.id.tagIndex, i.getEntity());
                        spinner.hidePopup();
                        post(() -> {
                            mSubjectId = i.getEntity().getId();
                            Map<String, Object> map = new HashMap<>();
                            map.put("query", mKeyword);
                            map.put("subjectId", mSubjectId);
                            String dates = GsonUtil.GsonString(new LessonWeb("receivePrepareCollectionParams", map));
                            callWebFunction("ReceiveMessage", dates);
                        });
                    });
                }
            });
        }

    }

    /**
     * Shared popup behavior: the popup's title copies the spinner's current text and hint, and
     * dismissal does nothing.
     */
    private class BaseSpinnerAdapter implements SpinnerView.SpinnerAdapter {

        private TextView mTitle;

        @Override
        public void onPopup(SpinnerView spinner, View popup) {
            mTitle = popup.findViewById(R.id.title);
            mTitle.setText(spinner.getText());
            mTitle.setHint(spinner.getHint());
        }

        @Override
        public void onDismiss(SpinnerView spinner) {

        }
    }

    public class WebAjaxLoading {

        @JavascriptInterface
        public void WebviewMessage(String dates) {
            // 前端web回调监听
            $.error("====================", "=================WebviewMessage=======" + dates);
            try {
                JSONObject jsonObject = new JSONObject(dates);
                // optString yields an empty string for a missing key, so a message without an
                // eventName matches no branch and is ignored.
                String eventName = jsonObject.optString("eventName");
                String eventData = jsonObject.optString("eventData");

                // Here eventData is a JSON array of selected points. Gson returns null for an
                // empty string, which ends the call. The grouped result replaces the lesson's
                // questions and is kept only when a lesson was passed in.
                if (eventName.equals("receiveSelectedQuestionFromWebview")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<LessonPoint>>() {
                    }.getType();
                    ArrayList<LessonPoint> lessonPoints = gson.fromJson(eventData, type);
                    if (lessonPoints == null) {
                        return;
                    }
                    ArrayList<LessonPoint> getListByGroup = LessonLikeActivity.this.getListByGroup(lessonPoints);
                    if (mLesson != null) {
                        mLesson.setLessonQuestion(getListByGroup);
                    }


                } else if (eventName.equals("receiveInitSelectedQuestionsFromWebview")) {
                    //空数组 [];
                    if (!JS_FUNCTION_NAME.matcher(eventData).matches()) {
                        // In this branch eventData is the name of a page function to call back.
                        // Names that fail JS_FUNCTION_NAME end the call, so page-supplied text is
                        // only ever evaluated as a bare function reference.
                        return;
                    }
                    // The callback receives the current selection flattened by getListByGroupw, or
                    // an empty array when there is no lesson. The script is run through post
                    // rather than from this bridge thread.
                    post(() -> {
                        if (mLesson != null) {
                            String dates1 = getListByGroupw(mLesson.getLessonQuestion());
                            $.error("====================", "=================WebviewMessage===dates====" + dates1);
                            callWebFunction(eventData, dates1);
                        } else {
                            callWebFunction(eventData, "[]");
                        }


                    });


                } else if (eventName.equals("receivePrepareCollectionParams")) {


                }
            } catch (JSONException | JsonParseException e) {
                // Malformed message JSON or question data is only printed, and the page gets no
                // reply.
                e.printStackTrace();
            }


        }


    }


}
