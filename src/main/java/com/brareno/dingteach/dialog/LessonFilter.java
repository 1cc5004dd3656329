/*
 * A dialog fragment that edits the search criteria held in a Lesson: a text query, spinner
 * choices, toggle flags, a sort column with direction and, in review mode, a date range. open()
 * hands it the Lesson, a listener and the review flag. onActivityCreated then fills each control
 * from the Lesson, asks the presenter for the teacher list and, outside review mode, the uploader
 * list, and shows a loading panel until the FilterView callbacks answer. Each spinner's
 * DifficultyAdapter uses a type number to pick which Lesson setter a tap calls, and the checkboxes
 * and radio group write the sort name and direction straight into that same Lesson. Confirm hands
 * the changed Lesson to the listener and dismisses; reset restores the Lesson's defaults and
 * re-syncs the views; a load failure shows a message and closes after a delay.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Filter;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.presenter.FilterPresenter;
import com.brareno.dingteach.mvp.view.FilterView;
import com.brareno.util.$;
import com.brareno.widget.SpinnerView;

import java.util.ArrayList;

public class LessonFilter extends ButterKnifeDialogFragment implements FilterView{
    /**
     * Review mode hides the teacher, like, status, testing and sort-by-count controls and shows
     * the date range instead; it also skips the uploader request.
     */
    private boolean                mIsReview            = false;
    /**
     * Starts true so the first refreshUi call acts; refreshUi clears it after drawing, and
     * loading, loadFailure and loadSuccess set it again before calling refreshUi.
     */
    private boolean                mWillRefreshUi       = true;
    private boolean                mShouldRefresh;
    private static final int       UI_TYPE_LOADING      = 0;
    private static final int       UI_TYPE_LOADED       = 1;
    private static final int       UI_TYPE_LOAD_FAILURE = 2;
    /**
     * Lets lint check that only these three constants reach mUiType; refreshUi switches on it to
     * choose which panel is visible.
     */
    @IntDef({
            UI_TYPE_LOADING,
            UI_TYPE_LOADED,
            UI_TYPE_LOAD_FAILURE
    })
    @interface UiType {}

    /**
     * The panel state that refreshUi draws; it is only written together with mWillRefreshUi = true
     * by the three load-state methods.
     */
    @UiType
    private int                    mUiType;
    @BindView(R.id.indicator)
    View                           mIndicator;
    @BindView(R.id.indicator_panel)
    View                           mIndicatorPanel;
    @BindView(R.id.result_icon)
    View                           mResultIcon;
    @BindView(R.id.result_message)
    TextView                       mResultMessage;
    /**
     * Holds every filter control; refreshUi keeps it hidden while the indicator panel shows
     * loading or failure.
     */
    @BindView(R.id.lesson_filter_layout)
    View                           mFilterPanel;

    @BindView(R.id.lesson_name)
    AppCompatEditText              lessonName;
    @BindView(R.id.lesson_type)
    SpinnerView                    lessonType;
    @BindView(R.id.lesson_difficulty)
    SpinnerView                    lessonDifficulty;
    @BindView(R.id.lesson_org)
    SpinnerView                    lessonOrg;
    @BindView(R.id.lesson_user)
    SpinnerView                    lessonUser;
    @BindView(R.id.lesson_status)
    SpinnerView                    lessonStatus;
    @BindView(R.id.lesson_test)
    SpinnerView                    lessonTest;
    /**
     * The teacher spinner; it only gets an adapter once responseResult delivers the teacher list,
     * and it is shown only while lessonFilterTeacher is checked.
     */
    @BindView(R.id.lesson_all)
    SpinnerView                    lessonAll;

    /**
     * These three checkboxes and the radio buttons below use the same selected convention: the
     * active sort column is setSelected(false) and the other two are setSelected(true), while the
     * checked state gives the direction.
     */
    @BindView(R.id.filter_like_count)
    AppCompatCheckBox              filterLikeCount;
    @BindView(R.id.filter_use_time)
    AppCompatCheckBox              filterUseTime;
    @BindView(R.id.filter_error)
    AppCompatCheckBox              filterError;
    @BindView(R.id.lesson_filter_teacher)
    CheckBox                       lessonFilterTeacher;
    @BindView(R.id.lesson_filter_similar)
    CheckBox                       lessonFilterSimilar;

    @BindView(R.id.lesson_filter_like)
    CheckBox                       lessonFilterLike;
    @BindView(R.id.lesson_filter_list)
    RadioGroup                     lessonFilterList;
    @BindView(R.id.lesson_filter_like_count)
    RadioButton                    lessonFilterLikeCount;
    @BindView(R.id.lesson_filter_use_time)
    RadioButton                    lessonFilterUseTime;
    @BindView(R.id.lesson_filter_error)
    RadioButton                    lessonFilterError;

    @BindView(R.id.filter_start)
    AppCompatTextView              filterStart;
    @BindView(R.id.filter_end)
    AppCompatTextView              filterEnd;


    /**
     * Built in onActivityCreated with the current user's token; its answers come back through the
     * FilterView callbacks on this class.
     */
    private FilterPresenter        mPresenter;
    /**
     * Set only by open(); every control reads from and writes into this same instance, and confirm
     * hands it to the listener as it stands.
     */
    private Lesson mLesson;
    private OnSelectedListener     mOnSelectedListener;
    /**
     * Kept after loading so reset can turn the lesson's teacher and uploader keys back into
     * spinner labels; each list already has the "all" entry added at index 0.
     */
    private ArrayList<Filter.Entity> teachers;
    private ArrayList<Filter.Entity> users;

    /**
     * Copies the spinner's current text and hint into the popup's title view each time a popup
     * opens; closing needs no work.
     */
    private class BaseSpinnerAdapter implements SpinnerView.SpinnerAdapter{
        private TextView mTitle;
        @Override
        public void onPopup(SpinnerView spinnerView, View view) {
            mTitle = view.findViewById(R.id.title);
            mTitle.setText(spinnerView.getText());
            mTitle.setHint(spinnerView.getHint());
        }

        @Override
        public void onDismiss(SpinnerView spinnerView) { }
    }

    /**
     * Wraps a Filter.Entity so a list row shows its value while the entity stays reachable for its
     * key.
     */
    private class FilterItem extends StringItem {
        private Filter.Entity mEntity;
        private FilterItem(@NonNull Filter.Entity entity) {
            super(entity.value());
            mEntity = entity;
        }
        public Filter.Entity getEntity() {
            return mEntity;
        }
    }

    /**
     * The row type that DifficultyAdapter builds and casts to on click; its label is the entity's
     * value and the entity itself stays reachable for its key.
     */
    private class FilterEntityItem extends StringItem {
        private Filter.Entity mEntity;
        private FilterEntityItem(@NonNull Filter.Entity entity) {
            super(entity.value());
            mEntity = entity;
        }
        public Filter.Entity getEntity() {
            return mEntity;
        }
    }

    /**
     * One adapter per spinner; it holds the options and, on each popup, binds them to the popup's
     * RecyclerView with click handlers that update both the spinner and mLesson.
     */
    private class DifficultyAdapter extends BaseSpinnerAdapter {
        protected final ArrayList<FilterEntityItem> mItems = new ArrayList<>();
        int mType = 0;
        /**
         * The type picks which Lesson field a click writes: 0 teacher, 1 question type, 2
         * difficulty, 3 source, 4 state, 5 testing, 6 uploader. Any other value only logs. onInit runs before
         * mType is set, so it must not depend on it.
         */
        private DifficultyAdapter(ArrayList<Filter.Entity> entities,int type) {
            onInit(entities);
            mType = type;
        }

        @CallSuper
        public void onInit(@NonNull ArrayList<Filter.Entity> input) {
            mItems.clear();
            if(input == null){return;}
            for (Filter.Entity item:input) {
                mItems.add(new FilterEntityItem(item));
            }
        }

        @CallSuper
        public void onPopup(@NonNull final SpinnerView spinnerView, @NonNull View view) {
            super.onPopup(spinnerView, view);

            // A new RecyclerView adapter is made on every popup, but it reads the same mItems, so
            // the options stay the same between openings.
            RecyclerView list = view.findViewById(R.id.spinner_list);
            list.setAdapter(new BaseRecyclerAdapter() {
                @Override
                public int getItemCount() {
                    return mItems.size();
                }
                @Override
                public BaseItem getItem(int position){
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(@NonNull BaseItem item, @NonNull View itemView, int position) {
                    super.onBindItem(item, itemView, position);
                    final FilterEntityItem filterItem = (FilterEntityItem) item;
                    // A tap shows the value on the spinner, keeps the entity in the spinner's tag
                    // under R.id.tagIndex, closes the popup, then writes the entity's key into the
                    // Lesson field picked by mType.
                    itemView.setOnClickListener(v -> {
                        spinnerView.setText(filterItem.mEntity.value());
                        spinnerView.setTag(R.id.tagIndex, filterItem.mEntity);
                        spinnerView.hidePopup();
                        $.error("=========","=========mLesson====setTesting=========="+filterItem.mEntity.key());
                        if(mType == 0){//教师
                            mLesson.setTeacherId(filterItem.mEntity.key());
                        }else if(mType == 1){// 题性
                            mLesson.setQuestionType(filterItem.mEntity.key());
                        }else if(mType == 2){//难度
                            mLesson.setDifficulty(filterItem.mEntity.key());
                        }else if(mType == 3){//录入方式
                            mLesson.setSource(filterItem.mEntity.key());
                            // Only source key "2" shows the uploader spinner, and only outside
                            // review mode; any other key, empty included, hides it and clears the
                            // stored uploader so a hidden choice does not stay in the criteria.
                            boolean notUploaded = TextUtils.isEmpty(mLesson.getSource()) || !mLesson.getSource().equals("2");
                            lessonUser.setVisibility(notUploaded || mIsReview ? View.GONE : View.VISIBLE);
                            if(notUploaded){
                                mLesson.setWordImportUser("");
                            }
                        }else if(mType == 4){//题效
                            mLesson.setState(filterItem.mEntity.key());
                        }else if(mType == 5){//考试
                            mLesson.setTesting(filterItem.mEntity.key());
                        }else if(mType == 6){//上传者
                            mLesson.setWordImportUser(filterItem.mEntity.key());
                        }else{
                            $.error("=========","=========mLesson====setTesting=========="+filterItem.mEntity.key());
                        }

                    });
                }
            });
        }
    }

    /**
     * Counts the two list requests made outside review mode: the first answer sets it, and the
     * second, in either order, calls loadSuccess.
     */
    boolean isFinish = false;
    @Override
    public void responseResult(ArrayList<Filter.Entity> result) {
        // The empty-key entry is put in front of the teacher list as the "all" choice; the list
        // received is changed in place and kept in teachers.
        Filter.Entity entity = new Filter.Entity("","全部（上课老师）");
        result.add(0,entity);
        teachers = result;
        lessonAll.setSpinnerAdapter(new DifficultyAdapter(result,0));
        lessonAll.setText(mLesson.getValue(result, mLesson.getTeacherId()));
        // In review mode only the teacher list is requested, so this answer alone ends loading;
        // otherwise it waits for responseUser as well.
        if(isFinish || mIsReview){
            loadSuccess();
        }else{
            isFinish = true;
        }
    }

    @Override
    public void responseUser(ArrayList<Filter.Entity> result) {
        Filter.Entity entity = new Filter.Entity("","全部（上传者）");
        result.add(0,entity);
        // Uses the same rule as the source spinner's click handler: the uploader spinner shows
        // only for source "2" and never in review mode.
        boolean hideUser = (TextUtils.isEmpty(mLesson.getSource()) || !mLesson.getSource().equals("2")) || mIsReview;
        lessonUser.setVisibility(hideUser ? View.GONE : View.VISIBLE);
        users = result;
        lessonUser.setSpinnerAdapter(new DifficultyAdapter(result,6));
        lessonUser.setText(mLesson.getValue(result, mLesson.getWordImportUser()));
        if(isFinish){
            loadSuccess();
        }else{
            isFinish = true;
        }
    }

    @Override
    public void responseFilter(Filter result) {}

    /**
     * The lesson, listener and mode go into fields rather than an arguments Bundle, so a recreated
     * instance has none of them; onActivityCreated checks for that.
     */
    public static void open(FragmentManager fm, Lesson lesson,boolean isReview, OnSelectedListener l) {
        LessonFilter f = new LessonFilter();
        f.mLesson = lesson;
        f.mOnSelectedListener = l;
        f.mIsReview = isReview;

        // The fragment tag depends on the mode, so the two modes show under different tags.
        f.show(fm, isReview ? "L-Filter" : "L-Filter_Review");
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touching outside does not close the dialog; it closes only by confirm, after a load
        // failure, or by paths outside this class.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the lesson and listener set by open() are gone, so the dialog closes.
        if (mLesson == null) {
            dismissAllowingStateLoss();
            return;
        }

        mPresenter = new FilterPresenter(this, UserManager.getInstance().getToken());
        // The loading panel goes up before any request, so the filter panel stays hidden until a
        // load result calls loadSuccess or loadFailure.
        loading();

        lessonName.setText(mLesson.getQuery());
        lessonName.setSelection(lessonName.length());
        lessonFilterTeacher.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        lessonFilterLike.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        lessonFilterLikeCount.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        lessonFilterUseTime.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        lessonStatus.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        lessonTest.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        filterStart.setVisibility(mIsReview ? View.VISIBLE : View.GONE);
        filterEnd.setVisibility(mIsReview ? View.VISIBLE : View.GONE);
        filterLikeCount.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        filterUseTime.setVisibility(mIsReview ? View.GONE : View.VISIBLE);
        // Always requested; the uploader list below is only requested outside review mode, which
        // is why responseResult ends loading by itself in review mode.
        mPresenter.teachAttendSelect(mLesson.getSubjectId());
        if(!mIsReview){
            mPresenter.wordUploadUsers(mLesson.getPointId());
        }

        // Only the first ten characters are shown, e.g. a value shaped "YYYY-MM-DD hh:mm:ss" shows
        // as "YYYY-MM-DD"; a value of ten characters or fewer shows as empty text.
        filterStart.setText(!TextUtils.isEmpty(mLesson.getBeginDate()) && mLesson.getBeginDate().length() > 10 ? mLesson.getBeginDate().substring(0,10) : "");
        filterEnd.setText(!TextUtils.isEmpty(mLesson.getEndDate()) && mLesson.getEndDate().length() > 10 ? mLesson.getEndDate().substring(0,10) : "");

        // Each spinner gets an adapter with its own type number, and its text is set to the label
        // that mLesson.getValue returns for the stored key.
        lessonType.setSpinnerAdapter(new DifficultyAdapter(mLesson.getQuestionTypes(), 1));
        lessonType.setText(mLesson.getValue(mLesson.getQuestionTypes(), mLesson.getQuestionType()));

        lessonDifficulty.setSpinnerAdapter(new DifficultyAdapter(mLesson.getDifficultys(), 2));
        lessonDifficulty.setText(mLesson.getValue(mLesson.getDifficultys(), mLesson.getDifficulty()));

        // getSources takes the mode flag, so the source options can differ in review mode.
        lessonOrg.setSpinnerAdapter(new DifficultyAdapter(mLesson.getSources(mIsReview), 3));
        lessonOrg.setText(mLesson.getValue(mLesson.getSources(mIsReview), mLesson.getSource()));

        lessonStatus.setSpinnerAdapter(new DifficultyAdapter(mLesson.getStates(), 4));
        lessonStatus.setText(mLesson.getValue(mLesson.getStates(), mLesson.getState()));

        lessonTest.setSpinnerAdapter(new DifficultyAdapter(mLesson.getTestings(), 5));
        lessonTest.setText(mLesson.getValue(mLesson.getTestings(), mLesson.getTesting()));

        // Setting the checked state before adding the listener means this first sync does not
        // write back into the lesson; the visibility line below sets the starting state by hand
        // instead.
        lessonFilterTeacher.setChecked(mLesson.isReferred());
        lessonAll.setVisibility(lessonFilterTeacher.isChecked() ? View.VISIBLE : View.GONE);
        lessonFilterTeacher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mLesson.setReferred(isChecked);
            if(isChecked){
                lessonAll.setVisibility(View.VISIBLE);
            }else{
                lessonAll.setVisibility(View.GONE);
            }
        });

        lessonFilterSimilar.setChecked(mLesson.isSimilar());
        lessonFilterSimilar.setOnCheckedChangeListener((buttonView, isChecked) -> mLesson.setSimilar(isChecked));

        lessonFilterLike.setChecked(mLesson.isLike());
        lessonFilterLike.setOnCheckedChangeListener((buttonView, isChecked) -> mLesson.setLike(isChecked));
        // Starting state of the sort radio buttons: error is the active column (selected false)
        // and its checked state is flipped once.
        lessonFilterLikeCount.setSelected(true);
        lessonFilterError.setChecked(!lessonFilterError.isChecked());
        lessonFilterUseTime.setSelected(true);
        lessonFilterError.setSelected(false);
        // Each branch marks the tapped option as active, flips that button's checked state, and
        // stores the sort name with "asc" when the button ends unchecked and "desc" when it ends
        // checked; an id that is neither error nor like count falls to the used-count branch.
        lessonFilterList.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.lesson_filter_error){
                lessonFilterLikeCount.setSelected(true);
                lessonFilterError.setChecked(!lessonFilterError.isChecked());
                lessonFilterUseTime.setSelected(true);
                lessonFilterError.setSelected(false);

                mLesson.setSortName("error");
                mLesson.setSortType(!lessonFilterError.isChecked() ? "asc" : "desc");
            }else if(checkedId == R.id.lesson_filter_like_count){
                lessonFilterLikeCount.setSelected(false);
                lessonFilterLikeCount.setChecked(!lessonFilterLikeCount.isChecked());
                lessonFilterUseTime.setSelected(true);
                lessonFilterError.setSelected(true);

                mLesson.setSortName("collectCount");
                mLesson.setSortType(!lessonFilterLikeCount.isChecked() ? "asc" : "desc");
            }else{
                lessonFilterUseTime.setChecked(!lessonFilterUseTime.isChecked());
                lessonFilterLikeCount.setSelected(true);
                lessonFilterUseTime.setSelected(false);
                lessonFilterError.setSelected(true);

                mLesson.setSortName("usedCount");
                mLesson.setSortType(!lessonFilterUseTime.isChecked() ? "asc" : "desc");
            }
        });

        // Restores the sort checkboxes from the lesson before any listener is attached, so these
        // setChecked calls do not rewrite the sort; getSortName and getSortType must not be null,
        // or equals throws NullPointerException.
        if(mLesson.getSortName().equals("usedCount")){
            filterLikeCount.setSelected(true);
            filterUseTime.setSelected(false);
            filterError.setSelected(true);
            filterUseTime.setChecked(mLesson.getSortType().equals("desc"));

        }else if(mLesson.getSortName().equals("collectCount")){
            filterLikeCount.setSelected(false);
            filterUseTime.setSelected(true);
            filterError.setSelected(true);
            filterLikeCount.setChecked(mLesson.getSortType().equals("desc"));
        }else{
            filterLikeCount.setSelected(true);
            filterUseTime.setSelected(true);
            filterError.setSelected(false);
            filterError.setChecked(mLesson.getSortType().equals("desc"));
        }

        // From here on, toggling a sort checkbox makes it the active column and stores its name,
        // with checked meaning "desc" and unchecked meaning "asc".
        filterError.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filterLikeCount.setSelected(true);
            filterUseTime.setSelected(true);
            filterError.setSelected(false);
            mLesson.setSortName("error");
            mLesson.setSortType(isChecked ? "desc" : "asc");
        });

        filterLikeCount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filterLikeCount.setSelected(false);
            filterUseTime.setSelected(true);
            filterError.setSelected(true);
            mLesson.setSortName("collectCount");
            mLesson.setSortType(isChecked ? "desc" : "asc");
        });

        filterUseTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filterLikeCount.setSelected(true);
            filterUseTime.setSelected(false);
            filterError.setSelected(true);
            mLesson.setSortName("usedCount");
            mLesson.setSortType(isChecked ? "desc" : "asc");
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.filter_lesson;
    }

    @OnClick({
            R.id.confirm,
            R.id.reset,
            R.id.filter_start,
            R.id.filter_end
    })
    public void onViewClicked(View view) {
        // Confirm and reset act on mLesson directly; the two date ids open a DateSelector whose
        // callback writes the picked value into the lesson.
        switch (view.getId()) {
            case R.id.confirm:
                // The query is only read from the text field here, so typing alone does not change
                // the lesson until confirm.
                mLesson.setQuery(lessonName.getText().toString());
                // The dismiss runnable is posted before the listener is called; the listener gets
                // the same Lesson object this dialog edited.
                post(mDismissRunnable);
                mOnSelectedListener.onSelected(mLesson);
                break;
            case R.id.reset:
                // After the lesson restores its defaults, every control is set again from it,
                // because views are only synced from the lesson at setup and here.
                mLesson.reset();
                lessonName.setText(mLesson.getQuery());

                lessonType.setText(mLesson.getValue(mLesson.getQuestionTypes(), mLesson.getQuestionType()));
                lessonDifficulty.setText(mLesson.getValue(mLesson.getDifficultys(), mLesson.getDifficulty()));
                lessonOrg.setText(mLesson.getValue(mLesson.getSources(mIsReview), mLesson.getSource()));
                lessonStatus.setText(mLesson.getValue(mLesson.getStates(), mLesson.getState()));
                lessonTest.setText(mLesson.getValue(mLesson.getTestings(), mLesson.getTesting()));
                // The checked-change listener runs if the state changes, so it also updates
                // lessonAll's visibility and writes the value back into the lesson.
                lessonFilterTeacher.setChecked(mLesson.isReferred());
                // Unlike setup, the dates are shown here as the lesson holds them, without cutting
                // to ten characters.
                filterStart.setText(mLesson.getBeginDate());
                filterEnd.setText(mLesson.getEndDate());

                lessonFilterSimilar.setChecked(mLesson.isSimilar());
                lessonFilterTeacher.setChecked(mLesson.isReferred());
                lessonFilterLike.setChecked(mLesson.isLike());

                boolean hideUser = (TextUtils.isEmpty(mLesson.getSource()) || !mLesson.getSource().equals("2")) || mIsReview;
                lessonUser.setVisibility(hideUser ? View.GONE : View.VISIBLE);
                lessonAll.setText(mLesson.getValue(teachers, mLesson.getTeacherId()));
                // users stays null in review mode, where the uploader list is never requested.
                if(users != null){
                    lessonUser.setText(mLesson.getValue(users, mLesson.getWordImportUser()));
                }

                // Reset always makes error the active sort column and takes the direction from the
                // error checkbox's current checked state; no checked state changes, so the
                // checkbox listeners do not run.
                mLesson.setSortName("error");
                mLesson.setSortType(filterError.isChecked() ? "desc" : "asc");
                filterLikeCount.setSelected(true);
                filterUseTime.setSelected(true);
                filterError.setSelected(false);
                break;

            case R.id.filter_start:
                // Seed value for the picker when the lesson has no begin date yet.
                String date = "2017-03-22 10:00:00";
                if(!TextUtils.isEmpty(mLesson.getBeginDate())){
                    date = mLesson.getBeginDate();
                }

                DateSelector.open(getChildFragmentManager(), "AGE-DIALOG", date, value -> {
                    // The picked value is stored whole in the lesson, and only its first ten
                    // characters, the date part, are shown; value must be at least ten characters
                    // or substring throws.
                    String show = value.substring(0,10);
                    filterStart.setText(show);
                    mLesson.setBeginDate(value);
                });
                break;
            case R.id.filter_end:

                // An end date can only be picked after a begin date; the picker then opens at the
                // begin date rather than at any existing end date.
                if(TextUtils.isEmpty(mLesson.getBeginDate())){
                    ResultIndicator.openWarning(getChildFragmentManager(), "请先选择开始时间");
                    return;
                }
                DateSelector.open(getChildFragmentManager(), "AGE-DIALOG", mLesson.getBeginDate(), value -> {
                    String show = value.substring(0,10);
                    filterEnd.setText(show);
                    mLesson.setEndDate(value);
                });
                break;
            default:
                break;
        }
    }

    /**
     * A single instance, so confirm's post and the failure path's postDelayed queue the same
     * runnable.
     */
    private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;

    @CallSuper
    private void refreshUi() {
        // Does nothing before the view exists or when the current state has already been drawn;
        // after drawing it clears mWillRefreshUi so repeated calls do nothing until a state method
        // sets it again.
        if (getView() != null && mWillRefreshUi) {
            switch (mUiType) {
                case UI_TYPE_LOADING:
                    mIndicatorPanel.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.VISIBLE);
                    mResultMessage.setVisibility(View.GONE);
                    mResultIcon.setVisibility(View.GONE);
                    mFilterPanel.setVisibility(View.GONE);
                    break;
                case UI_TYPE_LOAD_FAILURE:
                    mIndicatorPanel.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.GONE);
                    mResultMessage.setVisibility(View.VISIBLE);
                    mResultIcon.setVisibility(View.VISIBLE);
                    mResultIcon.setSelected(false);
                    // An empty point id gets its own message instead of the generic load-failure
                    // string.
                    if(TextUtils.isEmpty(mLesson.getPointId())){
                        mResultMessage.setText("请先选择钉点哦~");
                    }else{
                        mResultMessage.setText(R.string.load_failure);
                    }
                    mFilterPanel.setVisibility(View.GONE);
                    break;
                // Any value other than loading or failure falls here and shows the filter panel.
                case UI_TYPE_LOADED:
                default:
                    mIndicatorPanel.setVisibility(View.GONE);
                    mFilterPanel.setVisibility(View.VISIBLE);
                    break;
            }
            mWillRefreshUi = false;
        }
    }

    private void loading() {
        // Each state method sets the refresh flag before drawing, since refreshUi skips when the
        // flag is false.
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOADING;
        refreshUi();
    }

    private void loadFailure() {
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOAD_FAILURE;
        refreshUi();
        // The failure message stays on screen for 1200 ms, then the dialog closes itself.
        postDelayed(mDismissRunnable, 1200);
    }

    private void loadSuccess() {
        mWillRefreshUi = true;
        mUiType = UI_TYPE_LOADED;
        refreshUi();
    }

    public boolean isShouldRefresh() {
        return mShouldRefresh;
    }

    @Override
    public void responseFilterFailure(Throwable e) {
        loadFailure();
    }

    /**
     * Called by confirm with the edited Lesson; open() stores it with no null check, and confirm
     * calls it directly.
     */
    public interface OnSelectedListener {
        void onSelected(Lesson lesson);
    }

    /**
     * One spinner option row: binds its string into the text view of the item_spinner_filter
     * layout.
     */
    private static class StringItem extends BaseItem {
        private final @NonNull String mStr;

        private StringItem(@NonNull String str) {
            mStr = str;
        }

        @Override
        protected void onBind(@NonNull BaseAdapter adapter, @NonNull Helper helper, int position) {
            TextView text = helper.findViewById(R.id.text);
            text.setText($.nonNullString(mStr));
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_spinner_filter;
        }
    }
}
