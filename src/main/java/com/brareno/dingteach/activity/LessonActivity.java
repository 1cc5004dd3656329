/*
 * Form for starting a lesson plan. The teacher picks a student, a subject and a plan type from
 * three spinners, names the plan and picks a date. The confirm click checks the five required
 * fields and opens LessonStartActivity with the filled Lesson. LessonPresenter supplies the
 * spinner options through responseLessonInfo, the taught time and counts through
 * responseLessonCount, and the unfinished total through responseUnfinish. Choices are written into
 * the shared mLesson, which onResume replaces with an empty one. Picking both a student and a
 * subject, in either order, triggers a count request.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.DataManager;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.LessonBook;
import com.brareno.dingteach.mvp.modal.LessonBookDetail;
import com.brareno.dingteach.mvp.modal.LessonCount;
import com.brareno.dingteach.mvp.modal.LessonInfo;
import com.brareno.dingteach.mvp.presenter.LessonPresenter;
import com.brareno.dingteach.mvp.view.LessonView;
import com.brareno.util.$;
import com.brareno.widget.SpinnerView;

import java.util.ArrayList;
import java.util.List;

// 备课页面1
public class LessonActivity extends ButterKnifeActivity implements LessonView {
    @BindView(R.id.lesson_student)
    SpinnerView              mStudentSpinner;
    @BindView(R.id.lesson_subject)
    SpinnerView              mSubjectSpinner;
    /**
     * Spinner for the plan type, fed from getPrepareTypes.
     */
    @BindView(R.id.lesson_class)
    SpinnerView              mClaszSpinner;
    @BindView(R.id.lesson_name)
    EditText                 mNameEdit;
    @BindView(R.id.lesson_time)
    AppCompatTextView        mLessonTime;
    @BindView(R.id.lesson_count)
    AppCompatTextView        mLessonCount;
    /**
     * Label for the unfinished count; it is also clickable and opens the unfinished list.
     */
    @BindView(R.id.subtitle)
    AppCompatTextView        subtitle;
    LessonPresenter          mLessonPresenter;
    /**
     * Collects every choice made on this screen: the spinner item listeners and the date picker
     * write into it, and the confirm click reads it. onResume swaps in a new instance, so choices
     * do not survive leaving the screen.
     */
    Lesson                   mLesson;
    StudentSpinnerAdapter    mStudentSpinnerAdapter;
    SubjectSpinnerAdapter    mSubjectSpinnerAdapter;
    ClazzSpinnerAdapter      mClazzSpinnerAdapter;

    public static void startLesson(Context context) {
        Intent intent = new Intent(context, LessonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved lesson with a non-empty name in DataManager reopens LessonStartActivity at once,
        // and this screen is still set up underneath.
        if (DataManager.getInstance().getLesson() != null && !TextUtils.isEmpty(DataManager.getInstance().getLesson().getLessonName())) {
            LessonStartActivity.startLessonStart(this, DataManager.getInstance().getLesson());
        }
        mLessonPresenter = new LessonPresenter(this);
        // Requests the spinner options, delivered to responseLessonInfo.
        mLessonPresenter.select();
        mSubjectSpinnerAdapter = new SubjectSpinnerAdapter();
        mStudentSpinnerAdapter = new StudentSpinnerAdapter();
        mClazzSpinnerAdapter = new ClazzSpinnerAdapter();
        mStudentSpinner.setSpinnerAdapter(mStudentSpinnerAdapter);
        mSubjectSpinner.setSpinnerAdapter(mSubjectSpinnerAdapter);
        mClaszSpinner.setSpinnerAdapter(mClazzSpinnerAdapter);

        // Replaced again in onResume, which follows onCreate.
        mLesson = new Lesson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unfinished count and clears the choices and the shown texts each time the
        // screen returns to the foreground.
        mLessonPresenter.incompleteCount();
        LessonDetailActivity.onFinish();
        // 清除所有选项
        mLesson = new Lesson();
        mStudentSpinner.setText("");
        mSubjectSpinner.setText("");
        mClaszSpinner.setText("");
        mLessonTime.setText("");
        mNameEdit.setText("");
        mLessonCount.setText("");
    }

    @Override
    public void responseFailure(Throwable e) {
        // Any failed request shows the same network warning, and nothing is retried.
        ResultIndicator.openWarning(getSupportFragmentManager(), "加载失败，请检查网络后重试");
    }

    @Override
    public void responseLessonInfo(LessonInfo lessonInfo) {
        // 初始化数据
        mStudentSpinnerAdapter.onInit(lessonInfo.getStudents());
        mSubjectSpinnerAdapter.onInit(lessonInfo.getSubjects());
        mClazzSpinnerAdapter.onInit(lessonInfo.getPrepareTypes());
    }

    @Override
    public void responseLessonCount(LessonCount lessonCount) {
        // String concatenation converts the taught time to text for the lesson.
        mLesson.setLessonTime("" + lessonCount.getTeachTime());
        // 显示备课和上课次数
        mLessonCount.setText(
                "备课" + lessonCount.getPrepareCount() + "次" +
                        "  上课" + lessonCount.getClassCount() + "次");
    }

    /**
     * Book responses are not used on this screen.
     */
    @Override
    public void responseLessonBook(List<LessonBook> books) {
    }

    @Override
    public void responseLessonBookDetail(LessonBookDetail detail) {
    }

    @Override
    public void responseUnfinish(String unfinish) {
        subtitle.setText("未完成" + unfinish);
        // Hidden when the count is empty or exactly "0". For "3" the label shows the unfinished
        // prefix followed by 3.
        subtitle.setVisibility(TextUtils.isEmpty(unfinish) || unfinish.equals("0") ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and stop at the first missing field, so only one warning shows
     * per click. The name is copied from the edit box first, since nothing else writes it into the
     * lesson.
     */
    @OnClick(2131296503)
    public void onViewClicked() {
        mLesson.setLessonName(mNameEdit.getText().toString());
        if (TextUtils.isEmpty(mLesson.getStudentId())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "学生不能为空");
            return;
        }
        if (TextUtils.isEmpty(mLesson.getSubjectId())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "科目不能为空");
            return;
        }
        if (TextUtils.isEmpty(mLesson.getLessonType())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "教案类型不能为空");
            return;
        }
        if (TextUtils.isEmpty(mLesson.getLessonName())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "教案名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mLesson.getLessonStartTime())) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "上课时间不能为空");
            return;
        }
        // 跳转到教案
        LessonStartActivity.startLessonStart(this, mLesson);
    }

    @OnClick(R.id.subtitle)
    public void onUnfinish() {
        // 跳转未完成
        LessonUnfinishActivity.startLessonUnfinish(this);
    }

    @OnClick(R.id.lesson_time)
    public void onTime() {
        // The picker's string must hold at least ten characters, and only the first ten are kept
        // as the shown and stored start time.
        DateSelector.open(getSupportFragmentManager(), "AGE-DIALOG", dateString -> {
            String date = dateString.substring(0, 10);
            mLessonTime.setText(date);
            mLesson.setLessonStartTime(date);
        });
    }

    /**
     * Bound to the go_back view so the on-screen back button behaves like the system back key.
     */
    @OnClick(R.id.go_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson;
    }

    /**
     * Student list. Its onInit clears the previous items before adding, so a repeated response
     * replaces the list.
     */
    private class StudentSpinnerAdapter extends BaseSpinnerAdapter {
        private StudentSpinnerAdapter() {
            super();
        }

        public void onInit(List<LessonInfo.Entity> students) {
            mItems.clear();
            if (students != null)
                for (LessonInfo.Entity student : students) {
                    mItems.add(new EntityItem(student));
                }
        }

        /**
         * super fills the popup title before the list is attached.
         */
        @Override
        public void onPopup(SpinnerView spinnerView, View contentView) {
            super.onPopup(spinnerView, contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.spinner_list);
            // A new RecyclerView adapter is built on each popup and reads mItems directly, so it
            // shows the current list.
            recyclerView.setAdapter(new BaseRecyclerAdapter() {

                @Override
                public int getItemCount() {
                    return mItems.size();
                }

                @Override
                public BaseItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(BaseItem item, View itemView, int position) {
                    super.onBindItem(item, itemView, position);
                    EntityItem entityItem = (EntityItem) item;
                    itemView.setOnClickListener(v -> {
                        // The entity key becomes the student id as text, and the entity value is
                        // the name shown.
                        mLesson.setStudentId(String.valueOf(entityItem.mEntity.getKey()));
                        mLesson.setStudentName(entityItem.mEntity.getValue());
                        // 请求课程数量
                        if (!TextUtils.isEmpty(mLesson.getSubjectId())) {
                            mLessonPresenter.count(mLesson);
                        }
                        spinnerView.setText(entityItem.mEntity.getValue());
                        // The selected entity is kept on the spinner under tagIndex alongside its
                        // text.
                        spinnerView.setTag(R.id.tagIndex, entityItem.mEntity);
                        spinnerView.hidePopup();
                    });
                }
            });
        }
    }

    private class SubjectSpinnerAdapter extends BaseSpinnerAdapter {
        public SubjectSpinnerAdapter() {
            super();
        }

        /**
         * Appends the subjects to the items without clearing them first; null adds nothing.
         */
        public void onInit(List<LessonInfo.Entity> subjects) {
            if (subjects != null)
                for (LessonInfo.Entity subject : subjects) {
                    mItems.add(new EntityItem(subject));
                }

        }

        @Override
        public void onPopup(SpinnerView spinnerView, View contentView) {
            super.onPopup(spinnerView, contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.spinner_list);
            recyclerView.setAdapter(new BaseRecyclerAdapter() {

                @Override
                public int getItemCount() {
                    return mItems.size();
                }

                @Override
                public BaseItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(BaseItem item, View itemView, int position) {
                    super.onBindItem(item, itemView, position);
                    EntityItem entityItem = (EntityItem) item;
                    itemView.setOnClickListener(v -> {
                        // The subject key and name go into the lesson, and a count is requested
                        // when a student is already set.
                        mLesson.setSubjectId(String.valueOf(entityItem.mEntity.getKey()));
                        mLesson.setSubjectName(entityItem.mEntity.getValue());
                        // 请求课程数量
                        if (!TextUtils.isEmpty(mLesson.getStudentId())) {
                            mLessonPresenter.count(mLesson);
                        }
                        spinnerView.setText(entityItem.mEntity.getValue());
                        spinnerView.setTag(R.id.tagIndex, entityItem.mEntity);
                        spinnerView.hidePopup();
                    });
                }
            });
        }

    }

    private class ClazzSpinnerAdapter extends BaseSpinnerAdapter {
        public ClazzSpinnerAdapter() {
            super();
        }

        /**
         * Plan types; like the subject adapter, it appends and ignores null.
         */
        public void onInit(List<LessonInfo.Entity> prepareTypes) {
            if (prepareTypes != null)
                for (LessonInfo.Entity prepareType : prepareTypes) {
                    mItems.add(new EntityItem(prepareType));
                }
        }

        @Override
        public void onPopup(SpinnerView spinnerView, View contentView) {
            super.onPopup(spinnerView, contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.spinner_list);
            recyclerView.setAdapter(new BaseRecyclerAdapter() {

                @Override
                public int getItemCount() {
                    return mItems.size();
                }

                @Override
                public BaseItem getItem(int position) {
                    return mItems.get(position);
                }

                @Override
                protected void onBindItem(BaseItem item, View itemView, int position) {
                    super.onBindItem(item, itemView, position);
                    EntityItem entityItem = (EntityItem) item;
                    itemView.setOnClickListener(v -> {
                        // Only the plan type key is stored, and choosing it does not trigger a
                        // count request.
                        mLesson.setLessonType(String.valueOf(entityItem.mEntity.getKey()));
                        spinnerView.setText(entityItem.mEntity.getValue());
                        spinnerView.setTag(R.id.tagIndex, entityItem.mEntity);
                        spinnerView.hidePopup();
                    });

                }
            });
        }

    }

    /**
     * Shared base for the three spinner adapters. It holds the entity items and, on each popup,
     * copies the spinner's current text and hint into the popup title.
     */
    private class BaseSpinnerAdapter implements SpinnerView.SpinnerAdapter {
        /**
         * Filled by onInit and read by both the popup list and its click listeners.
         */
        protected final ArrayList<EntityItem> mItems = new ArrayList<>();
        private TextView mTitle;

        @Override
        public void onPopup(SpinnerView spinnerView, View contentView) {
            mTitle = contentView.findViewById(R.id.title);
            // With no selection yet, the title text is empty and the hint shows instead.
            mTitle.setText(spinnerView.getText());
            mTitle.setHint(spinnerView.getHint());
        }

        /**
         * Nothing to undo when the popup closes.
         */
        @Override
        public void onDismiss(SpinnerView spinnerView) {
        }
    }

    /**
     * List row that puts a string into the text view of item_spinner_filter; the string goes
     * through $.nonNullString before display.
     */
    private static class StringItem extends BaseItem {
        private final String mStr;

        private StringItem(String str) {
            mStr = str;
        }

        @Override
        protected void onBind(BaseAdapter adapter, BaseItem.Helper item, int position) {
            TextView view = (TextView) item.findViewById(R.id.text);
            view.setText($.nonNullString(mStr));
        }

        @Override
        protected int getItemLayout() {
            return R.layout.item_spinner_filter;
        }

    }

    /**
     * Row for a LessonInfo.Entity. The entity value is the text shown, and the entity itself is
     * kept so the click listeners can read its key and value.
     */
    private class EntityItem extends StringItem {
        private LessonInfo.Entity mEntity;

        private EntityItem(LessonInfo.Entity entity) {
            // The entity must not be null, since its value is read here.
            super(entity.getValue());
            mEntity = entity;
        }

        public LessonInfo.Entity getEntity() {
            return mEntity;
        }

    }
}
