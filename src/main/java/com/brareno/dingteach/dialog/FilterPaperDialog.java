/*
 * Dialog that lets the user pick grade, class, subject and paper-type filters, saves the chosen
 * keys in UserManager, and closes. When the activity is created it shows a loading state and asks
 * FilterPresenter for the paper-type list. responseResult then joins that list with the grades and
 * subjects cached in DataManager, restores the saved selections into four SpinnerViews, and shows
 * the filter panel; if anything is missing it shows a failure message and closes itself after a
 * delay. Each spinner keeps its chosen Filter.Entity in the view tag R.id.tagIndex, which
 * onConfirm reads back, and picking a grade rebuilds the class choices. After dismissal, callers
 * can use isShouldRefresh to learn whether the user confirmed.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.UserAbout;
import com.brareno.dingteach.mvp.presenter.FilterPresenter;
import com.brareno.dingteach.mvp.view.FilterView;
import com.brareno.util.$;
import com.brareno.widget.SpinnerView;

import java.util.ArrayList;

public class FilterPaperDialog extends ButterKnifeDialogFragment implements FilterView {

    /**
     * UI 类型: 加载中
     */
    private static final int UI_TYPE_LOADING = 0;
    /**
     * UI 类型: 加载完成
     */
    private static final int UI_TYPE_LOADED = 1;
    /***
     * UI 类型: 加载失败
     */
    private static final int UI_TYPE_LOAD_FAILURE = 2;
    /**
     * 年级
     */
    @BindView(R.id.paper_grade)
    SpinnerView mGrade;
    /**
     * 班级
     */
    @BindView(R.id.paper_year)
    SpinnerView mYear;
    /**
     * 学科
     */
    @BindView(R.id.paper_subject)
    SpinnerView mSubject;
    /**
     * 类型
     */
    @BindView(R.id.paper_type)
    SpinnerView mType;
    /**
     * 关闭
     */
    @BindView(R.id.close)
    View mClose;
    /**
     * 筛选面板
     */
    @BindView(R.id.filter_panel)
    View mFilterPanel;
    /**
     * 指示面板
     */
    @BindView(R.id.indicator_panel)
    View mIndicatorPanel;
    /**
     * 指示
     */
    @BindView(R.id.indicator)
    View mIndicator;
    /***
     * 结果图标
     */
    @BindView(R.id.result_icon)
    View mResultIcon;
    /**
     * 结果消息
     */
    @BindView(R.id.result_message)
    TextView mResultMessage;
    /**
     * 筛选后需要重新刷新
     */
    private boolean mShouldRefresh;
    /**
     * 筛选器呈现器
     */
    private FilterPresenter mPresenter;
    /**
     * 当前 UI 类型
     */
    @UiType
    private int mUiType;
    /**
     * 是否需要刷新 UI
     */
    private boolean mWillRefreshUi = true;
    /**
     * 延时任务: 关闭
     */
    private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;
    //筛选后的关联项
    private ArrayList<Filter.Entity> mGradeList = new ArrayList<>();
    /**
     * Class options for the current grade. This list is replaced by the grade's relateSelectResult
     * when a grade is restored or picked, and emptied by onReset. The class adapter copies it into
     * its own items only when onInit runs.
     */
    private ArrayList<Filter.Entity> mClazzList = new ArrayList<>();
    /**
     * Subjects and grades come from the cached UserAbout, and paper types from the presenter's
     * result. Each list is copied into its adapter once, when initFilterUi builds that adapter.
     */
    private ArrayList<Filter.Entity> mSubjcetList = new ArrayList<>();
    private ArrayList<Filter.Entity> mPaperList = new ArrayList<>();
    /**
     * Kept in a field because the grade popup's click handler and onReset must rebuild it when the
     * class options change.
     */
    private ClazzSpinnerAdapter mClazzSpinnerAdapter;

    /**
     * 刷新UI
     */
    private void refreshUi() {
        // Nothing is drawn while no change is pending or before the view exists. In the second
        // case mWillRefreshUi stays true, so the state is still pending for the next call.
        if (!mWillRefreshUi || getView() == null) {
            return;
        }

        // Loading: only the progress indicator shows, and the filter panel and close button are
        // hidden, so no selection can be made before data arrives.
        if (mUiType == UI_TYPE_LOADING) {
            mIndicatorPanel.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);
            mResultMessage.setVisibility(View.GONE);
            mResultIcon.setVisibility(View.GONE);

            mFilterPanel.setVisibility(View.GONE);

            mClose.setVisibility(View.GONE);
        } else if (mUiType == UI_TYPE_LOAD_FAILURE) {
            mIndicatorPanel.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.GONE);
            mResultMessage.setVisibility(View.VISIBLE);
            mResultIcon.setVisibility(View.VISIBLE);
            mResultIcon.setSelected(false);
            mResultMessage.setText(R.string.load_failure);

            mFilterPanel.setVisibility(View.GONE);

            mClose.setVisibility(View.GONE);
        } else {
            // Loaded: the indicator area gives way to the filter panel and the close button.
            mIndicatorPanel.setVisibility(View.GONE);

            mFilterPanel.setVisibility(View.VISIBLE);

            mClose.setVisibility(View.VISIBLE);
        }
        // Clearing the flag makes repeat calls do nothing until loading, loadFailure or
        // loadSuccess sets a new state.
        mWillRefreshUi = false;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_filter_paper;
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);

        // Outside touches no longer cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, once the views are bound, with the current user's token. The presenter's
        // callbacks arrive on this dialog's FilterView methods.
        mPresenter = new FilterPresenter(this, UserManager.getInstance().getToken());

        // The loading state is shown before the request, so the panel stays hidden until
        // responseResult or responseFilterFailure replaces it.
        loading();
        mPresenter.selectResultQuery();
    }

    @Override
    @OnClick(R.id.close)
    public void dismissAllowingStateLoss() {
        // Also bound to the close button. The failure timeout and onConfirm close the dialog
        // through this same method.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void responseResult(ArrayList<Filter.Entity> resultQuerys) {
        // A null or empty paper-type list is treated as a load failure.
        if (resultQuerys == null || resultQuerys.isEmpty()) {
            loadFailure();
            return;
        }
        // Grades and subjects are not part of the response; they are read from the UserAbout
        // cached in DataManager. Without that cache the dialog fails the same way.
        UserAbout lastQueryUserAbout = DataManager.getInstance().getUserAbout();
        if (lastQueryUserAbout != null) {
            mSubjcetList = lastQueryUserAbout.getSubjects();
            mGradeList = lastQueryUserAbout.getGrades();
            mPaperList = resultQuerys;
            // Selections are restored and adapters built before loadSuccess makes the panel
            // visible.
            initFilterUi();
            loadSuccess();
        } else {
            loadFailure();
        }
    }

    /**
     * Only responseResult and responseFilterFailure change this dialog; the other FilterView
     * callbacks are ignored.
     */
    @Override
    public void responseFilter(Filter filter) {
        //do nothing
    }

    @Override
    public void responseUser(ArrayList<Filter.Entity> user) {
        //do nothing
    }

    /**
     * Restores each spinner from its saved filter key, then installs the spinner adapters. Grade
     * must come before class: finding the saved grade replaces mClazzList with that grade's
     * related classes, and the saved class key is then looked up in that list. Example: the saved
     * grade has two related classes and the saved class key matches the second, so the class
     * spinner shows that entity's value and carries it as its tag. An unmatched key leaves its
     * spinner blank and untagged.
     */
    private void initFilterUi() {
        //初始化面板显示
        final String gradeKey = $.nonNullString(UserManager.getInstance().getFilter(4));
        // An empty saved key skips the search. Otherwise the search stops at the first entity
        // whose key equals it.
        if (mGradeList != null && !gradeKey.isEmpty()) {
            for (Filter.Entity entity : mGradeList) {
                if (gradeKey.equals(entity.key())) {
                    mGrade.setText(entity.value());
                    // onConfirm saves the tag, not the text, so both must be set together.
                    mGrade.setTag(R.id.tagIndex, entity);
                    mClazzList.clear();
                    mClazzList = entity.relateSelectResult();
                    break;
                }
            }
        }
        // Slot 5 holds the class key. It is searched in the list set by the grade step above, so
        // with no restored grade it scans the initial empty list and finds nothing.
        final String clazzKey = $.nonNullString(UserManager.getInstance().getFilter(5));
        if (mClazzList != null && !clazzKey.isEmpty()) {
            for (Filter.Entity entity : mClazzList) {
                if (clazzKey.equals(entity.key())) {
                    mYear.setText(entity.value());
                    mYear.setTag(R.id.tagIndex, entity);
                    break;
                }
            }
        }
        // Slot 6 holds the paper-type key, matched against the presenter's result list.
        final String paperKey = $.nonNullString(UserManager.getInstance().getFilter(6));
        if (mPaperList != null && !paperKey.isEmpty()) {
            for (Filter.Entity entity : mPaperList) {
                if (paperKey.equals(entity.key())) {
                    mType.setText(entity.value());
                    mType.setTag(R.id.tagIndex, entity);
                    break;
                }
            }
        }
        // Slot 1 holds the subject key, matched against the cached subjects; slot 4 above holds
        // the grade key. onConfirm writes the same slots.
        final String subjectKey = $.nonNullString(UserManager.getInstance().getFilter(1));
        if (mSubjcetList != null && !subjectKey.isEmpty()) {
            for (Filter.Entity entity : mSubjcetList) {
                if (subjectKey.equals(entity.key())) {
                    mSubject.setText(entity.value());
                    mSubject.setTag(R.id.tagIndex, entity);
                    break;
                }
            }
        }
        //设置点击事件适配
        mClazzSpinnerAdapter = new ClazzSpinnerAdapter();
        // The class adapter is created first because clicks in the grade adapter call its onInit.
        // Each adapter copies its source list when it is constructed, so construction must follow
        // the restore steps above.
        mGrade.setSpinnerAdapter(new GradeSpinnerAdapter());
        mSubject.setSpinnerAdapter(new SubjectSpinnerAdapter());
        mType.setSpinnerAdapter(new PaperSpinnerAdapter());
        mYear.setSpinnerAdapter(mClazzSpinnerAdapter);
        // Rebuilds the class items from the current mClazzList. onInit clears first, so repeating
        // the fill done by the constructor adds no duplicates.
        mClazzSpinnerAdapter.onInit();
    }

    @Override
    public void responseFilterFailure(Throwable e) {
        // Any presenter failure shows the failure state, which also schedules closing.
        loadFailure();
    }

    // 加载中
    private void loading() {
        // Each state setter marks the UI as needing a refresh before calling refreshUi, because
        // refreshUi does nothing while the flag is false.
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOADING;
        refreshUi();
    }

    // 加载失败
    private void loadFailure() {
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOAD_FAILURE;
        refreshUi();

        // The failure message stays visible for 1,200 ms, then mDismissRunnable closes the dialog.
        postDelayed(mDismissRunnable, 1_200L);
    }

    // 加载完成
    private void loadSuccess() {
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOADED;
        refreshUi();
    }

    /**
     * 筛选后需要重新刷新
     */
    public boolean isShouldRefresh() {
        // True only after onConfirm has run; reset or close alone leave it false.
        return mShouldRefresh;
    }

    @OnClick(R.id.reset)
    void onReset() {
        // Clears all four selections on screen only. Nothing is saved until onConfirm, which would
        // then write null into every slot.
        mGrade.setTag(R.id.tagIndex, null);
        mGrade.setText("");
        mYear.setTag(R.id.tagIndex, null);
        mYear.setText("");
        //清空班级选项
        mClazzList.clear();
        // The class popup is rebuilt from the now-empty list, so it offers nothing until a grade
        // is picked again.
        mClazzSpinnerAdapter.onInit();

        mSubject.setTag(R.id.tagIndex, null);
        mSubject.setText("");
        mType.setTag(R.id.tagIndex, null);
        mType.setText("");
    }

    @OnClick(R.id.confirm)
    void onConfirm() {
        // Set before saving, so a caller checking isShouldRefresh after dismissal sees the
        // confirmation.
        mShouldRefresh = true;

        Filter.Entity grade = (Filter.Entity) mGrade.getTag(R.id.tagIndex);
        // Each slot gets the key of the tagged entity, or null when that spinner has no selection.
        UserManager.getInstance().setFilter(4, grade == null ? null : grade.key());
        Filter.Entity subject = (Filter.Entity) mSubject.getTag(R.id.tagIndex);
        UserManager.getInstance().setFilter(1, subject == null ? null : subject.key());
        Filter.Entity clazz = (Filter.Entity) mYear.getTag(R.id.tagIndex);
        UserManager.getInstance().setFilter(5, clazz == null ? null : clazz.key());
        Filter.Entity paper = (Filter.Entity) mType.getTag(R.id.tagIndex);
        UserManager.getInstance().setFilter(6, paper == null ? null : paper.key());

        dismissAllowingStateLoss();
    }

    public static void open(FragmentManager fm) {
        // Each call shows a new instance under the tag "P-Filter".
        new FilterPaperDialog().show(fm, "P-Filter");
    }

    /**
     * Supplies grade choices to a SpinnerView popup and serves as the base of the subject and
     * paper-type adapters, which override only onInit to read another list. The instance
     * initializer calls onInit through virtual dispatch, so each subclass fills mItems from its
     * own list. mItems is declared above the initializer, so it already exists when the
     * initializer runs.
     */
    private class GradeSpinnerAdapter extends BaseSpinnerAdapter {
        protected final ArrayList<FilterItem> mItems = new ArrayList<>();

        {
            onInit();
        }

        public void onInit() {
            // Filled once per adapter. This onInit does not clear, so items are appended to
            // whatever mItems already holds.
            if (mGradeList != null)
                for (Filter.Entity entity : mGradeList)
                    mItems.add(new FilterItem(entity));
        }

        @Override
        public void onPopup(SpinnerView spinnerView, View popupView) {
            super.onPopup(spinnerView, popupView);


            // A fresh RecyclerView adapter is attached on every popup and reads mItems directly.
            RecyclerView list = popupView.findViewById(R.id.spinner_list);

            list.setAdapter(new BaseRecyclerAdapter() {
                @Override
                public int getItemCount() {
                    return GradeSpinnerAdapter.this.mItems.size();
                }

                @Override
                public BaseItem getItem(int i) {
                    return GradeSpinnerAdapter.this.mItems.get(i);
                }

                @Override
                protected void onBindItem(BaseItem item, View parentView, int i) {
                    super.onBindItem(item, parentView, i);

                    final FilterItem filterItem = (FilterItem) item;
                    parentView.setOnClickListener(view -> {

                        // Picking a row sets the spinner's text and tag together, then closes the
                        // popup.
                        spinnerView.setText(filterItem.mEntity.value());
                        spinnerView.setTag(R.id.tagIndex, filterItem.mEntity);
                        spinnerView.hidePopup();
                        //年级选择之后相关更新联动
                        for (Filter.Entity entity : DataManager.getInstance().getUserAbout().getGrades()) {
                            if (spinnerView.getText().equals(entity.value())) {
                                mClazzList.clear();
                                mClazzList.addAll(entity.relateSelectResult());
                                mClazzSpinnerAdapter.onInit();
                                mYear.setTag(R.id.tagIndex, null);
                                mYear.setText("");
                            }
                        }
                    });
                }
            });
        }


    }

    /**
     * Inherits the grade popup and its click handler, so a subject pick also runs the
     * grade-matching loop. That loop changes the class list only if the picked text equals a grade
     * value.
     */
    private class SubjectSpinnerAdapter extends GradeSpinnerAdapter {
        @Override
        public void onInit() {
            if (mSubjcetList != null)
                for (Filter.Entity entity : mSubjcetList)
                    mItems.add(new FilterItem(entity));
        }
    }

    /**
     * Paper-type choices come from the presenter's result; click handling is inherited from the
     * grade adapter, as for subjects.
     */
    private class PaperSpinnerAdapter extends GradeSpinnerAdapter {

        @Override
        public void onInit() {
            if (mPaperList != null)
                for (Filter.Entity entity : mPaperList)
                    mItems.add(new FilterItem(entity));
        }
    }

    /**
     * Class choices from mClazzList. Unlike the grade adapter, onInit clears mItems first, because
     * it runs again whenever the class list changes. Picking a class only sets text and tag and
     * triggers no further updates.
     */
    private class ClazzSpinnerAdapter extends BaseSpinnerAdapter {
        protected final ArrayList<FilterEntityItem> mItems = new ArrayList<>();

        {
            onInit();
        }

        public void onInit() {
            mItems.clear();
            if (mClazzList != null)
                for (Filter.Entity entity : mClazzList)
                    mItems.add(new FilterEntityItem(entity));
        }

        @Override
        public void onPopup(SpinnerView spinnerView, View popupView) {
            super.onPopup(spinnerView, popupView);


            RecyclerView list = popupView.findViewById(R.id.spinner_list);

            list.setAdapter(new BaseRecyclerAdapter() {
                @Override
                public int getItemCount() {
                    return ClazzSpinnerAdapter.this.mItems.size();
                }

                @Override
                public BaseItem getItem(int i) {
                    return ClazzSpinnerAdapter.this.mItems.get(i);
                }

                @Override
                protected void onBindItem(BaseItem item, View parentView, int i) {
                    super.onBindItem(item, parentView, i);

                    final FilterEntityItem filterItem = (FilterEntityItem) item;
                    parentView.setOnClickListener(view -> {

                        spinnerView.setText(filterItem.mEntity.value());
                        spinnerView.setTag(R.id.tagIndex, filterItem.mEntity);
                        spinnerView.hidePopup();
                    });
                }
            });
        }

    }

    /**
     * Shared popup setup: the popup title shows the spinner's current text, or its hint while the
     * text is empty.
     */
    private class BaseSpinnerAdapter implements SpinnerView.SpinnerAdapter {
        private TextView mTitle;

        @Override
        public void onPopup(SpinnerView spinnerView, View popupWindow) {
            mTitle = popupWindow.findViewById(R.id.title);
            mTitle.setText(spinnerView.getText());
            mTitle.setHint(spinnerView.getHint());
        }

        @Override
        public void onDismiss(SpinnerView spinnerView) {

        }


    }

    /**
     * Row for class choices. It keeps the entity so the click handler can put it in the spinner's
     * tag.
     */
    private class FilterEntityItem extends StringItem {
        private Filter.Entity mEntity;

        private FilterEntityItem(Filter.Entity entity) {
            super(entity.value());
            mEntity = entity;
        }

        public Filter.Entity getEntity() {
            return mEntity;
        }
    }

    /**
     * Row for grade, subject and paper-type choices, built the same way as FilterEntityItem.
     */
    private class FilterItem extends StringItem {
        private Filter.Entity mEntity;

        private FilterItem(Filter.Entity entity) {
            super(entity.value());

            mEntity = entity;
        }

        public Filter.Entity getEntity() {
            return mEntity;
        }
    }

    // 筛选 Item
    private static class StringItem extends BaseItem {
        /**
         * Entity value captured at construction and shown in the row's R.id.text view.
         */
        private final String mStr;

        private StringItem(String str) {
            mStr = str;
        }

        @Override
        protected void onBind(BaseAdapter adapter, Helper helper, int i) {
            ((TextView) helper.findViewById(R.id.text)).setText($.nonNullString(mStr));
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_spinner_filter;
        }
    }

    /**
     * Restricts mUiType to the three UI state constants for annotation checks.
     */
    @IntDef({UI_TYPE_LOADING, UI_TYPE_LOADED, UI_TYPE_LOAD_FAILURE})
    @interface UiType {
    }
}
