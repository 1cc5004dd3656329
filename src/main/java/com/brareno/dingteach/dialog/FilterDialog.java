/*
 * Lets the user pick a student, a subject, a teaching date and, outside teaching-plan mode, a
 * class-times value, then saves the choices into UserManager's filter slots 0 to 3 for the current
 * mode. On activity creation it uses the option lists cached in UserManager, or asks
 * FilterPresenter for them while a loading panel shows. responseFilter or responseFilterFailure
 * then switches to the filter form, or to a failure message that dismisses itself. Each spinner
 * keeps its current choice as a view tag under R.id.tagIndex, which initFilterUi preloads from the
 * saved slots, the popup rows update, onReset clears and onConfirm writes back.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.brareno.dingteach.mvp.presenter.FilterPresenter;
import com.brareno.dingteach.mvp.view.FilterView;
import com.brareno.util.$;
import com.brareno.widget.SpinnerView;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends ButterKnifeDialogFragment implements FilterView {

  @BindView(R.id.student)
  SpinnerView mStudentSpinner;
  @BindView(R.id.subject)
  SpinnerView mSubjectSpinner;
  @BindView(R.id.teaching_date)
  SpinnerView mTeachDateSpinner;
  @BindView(R.id.input_class_times)
  EditText mClassTimes;
  @BindView(R.id.close)
  View mClose;
  @BindView(R.id.filter_panel)
  View mFilterPanel;
  @BindView(R.id.indicator_panel)
  View mIndicatorPanel;
  @BindView(R.id.indicator)
  View mIndicator;
  @BindView(R.id.result_icon)
  View mResultIcon;
  @BindView(R.id.result_message)
  TextView mResultMessage;

  /**
   * Set by open() before show and restored from the arguments. It picks which saved filter set is
   * used and hides the class-times input.
   */
  private boolean mIsTeachingPlan = false;
  /**
   * Stays false unless onConfirm ran on this instance; read through isShouldRefresh.
   */
  private boolean mShouldRefresh = false;

  private FilterPresenter mPresenter;

  @interface UiType {
  }

  /**
   * Panel states for mUiType: the loading indicator, the filter form, or the failure message.
   */
  private static final int UI_TYPE_LOADING = 0;
  private static final int UI_TYPE_LOADED = 1;
  private static final int UI_TYPE_LOAD_FAILURE = 2;

  private int mUiType;
  /**
   * Set by each state change and cleared after a redraw, so refreshUi draws once per change; while
   * there is no view the flag stays set.
   */
  private boolean mWillRefreshUi = true;

  /**
   * A single runnable instance, posted by loadFailure to close the dialog.
   */
  private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;

  @Override
  protected int getContentView() {
    return R.layout.dialog_filter;
  }

  private void refreshUi() {
    if (getView() == null || !mWillRefreshUi) return;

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
      // The loaded state hides the indicator panel and shows the form and close button; the
      // indicator and result views keep whatever visibility they had.
      mIndicatorPanel.setVisibility(View.GONE);
      mFilterPanel.setVisibility(View.VISIBLE);
      mClose.setVisibility(View.VISIBLE);
    }

    mWillRefreshUi = false;
  }

  @Override
  protected void onDidCreateDialog(Bundle savedInstanceState) {
    super.onDidCreateDialog(savedInstanceState);
    getDialog().setCanceledOnTouchOutside(false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The mode is read back from the arguments because a fragment recreated by the system gets its
    // arguments again but not the field value set in open().
    if (getArguments() != null) mIsTeachingPlan = getArguments().getBoolean("isTeachingPlan");

    mPresenter = new FilterPresenter(this, UserManager.getInstance().getToken());

    Filter filter = UserManager.getInstance().getFilter(mIsTeachingPlan);

    mClassTimes.setVisibility(mIsTeachingPlan ? View.GONE : View.VISIBLE);

    // With no cached option lists, the form waits behind the loading panel for responseFilter.
    // With a cache, it is filled at once and no request is made.
    if (filter == null) {
      loading();
      mPresenter.getFilter(mIsTeachingPlan);
    } else {
      loadSuccess();
      initFilterUi(filter);
    }
  }

  @OnClick(R.id.close)
  @Override
  public void dismissAllowingStateLoss() {
    super.dismissAllowingStateLoss();
  }

  @Override
  public void responseFilter(Filter data) {
    // A null body counts as a failure, so the failure message shows and the dialog closes itself.
    if (data == null) {
      loadFailure();
      return;
    }

    loadSuccess();
    // Caching the lists for this mode lets later openings skip the request.
    UserManager.getInstance().setFilter(data, mIsTeachingPlan);

    initFilterUi(data);
  }

  private void initFilterUi(Filter data) {
    // Slot 0 holds a student key; the spinner shows the matching entity's value and tags that
    // entity. For example, saved key k2 with students (k1, A) and (k2, B) shows B. An empty or
    // unmatched key leaves the spinner untouched.
    String student = $.nonNullString(UserManager.getInstance().getFilter(mIsTeachingPlan, 0));
    List<Filter.Entity> students = data.getStudents();
    if (students != null && !student.isEmpty()) {
      for (Filter.Entity entity : students) {
        if (student.equals(entity.key())) {
          mStudentSpinner.setText(entity.value());
          mStudentSpinner.setTag(R.id.tagIndex, entity);
          break;
        }
      }
    }

    // Slot 1 is matched against the subjects the same way as the student slot.
    String subject = $.nonNullString(UserManager.getInstance().getFilter(mIsTeachingPlan, 1));
    List<Filter.Entity> subjects = data.getSubjects();
    if (subjects != null && !subject.isEmpty()) {
      for (Filter.Entity entity : subjects) {
        if (subject.equals(entity.key())) {
          mSubjectSpinner.setText(entity.value());
          mSubjectSpinner.setTag(R.id.tagIndex, entity);
          break;
        }
      }
    }

    // Slot 2 is a plain date string, shown as it is and tagged with the spinner's own text; an
    // empty slot shows empty text.
    String teachingDate = $.nonNullString(UserManager.getInstance().getFilter(mIsTeachingPlan, 2));
    mTeachDateSpinner.setText(teachingDate);
    mTeachDateSpinner.setTag(R.id.tagIndex, mTeachDateSpinner.getText());

    // Slot 3 fills the class-times box even in teaching-plan mode, where the box is hidden.
    String classTimes = $.nonNullString(UserManager.getInstance().getFilter(mIsTeachingPlan, 3));
    mClassTimes.setText(classTimes);

    // The adapters are made after the saved values are shown; each builds its popup rows from
    // data.
    mStudentSpinner.setSpinnerAdapter(new StudentSpinnerAdapter(data));
    mSubjectSpinner.setSpinnerAdapter(new SubjectSpinnerAdapter(data));
    mTeachDateSpinner.setSpinnerAdapter(new TeachingDateSpinnerAdapter(data));
  }

  @Override
  public void responseFilterFailure(Throwable t) {
    loadFailure();
  }

  @Override
  public void responseResult(ArrayList<Filter.Entity> data) {

  }

  @Override
  public void responseUser(ArrayList<Filter.Entity> data) {

  }

  /**
   * Each state setter marks a redraw as pending before calling refreshUi, which would otherwise
   * return without drawing.
   */
  private void loading() {
    mWillRefreshUi = true;
    mUiType = UI_TYPE_LOADING;
    refreshUi();
  }

  private void loadFailure() {
    mWillRefreshUi = true;
    mUiType = UI_TYPE_LOAD_FAILURE;
    refreshUi();

    // The failure message stays up for a 1200 delay before the dialog closes itself.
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

  /**
   * Clears only what is on screen. The saved slots keep their values until onConfirm, so closing
   * after a reset leaves the filter unchanged.
   */
  @OnClick(R.id.reset)
  void onReset() {
    mStudentSpinner.setTag(R.id.tagIndex, null);
    mStudentSpinner.setText("");
    mSubjectSpinner.setTag(R.id.tagIndex, null);
    mSubjectSpinner.setText("");
    mTeachDateSpinner.setTag(R.id.tagIndex, null);
    mTeachDateSpinner.setText("");

    mClassTimes.getText().clear();
  }

  @OnClick(R.id.confirm)
  void onConfirm() {
    mShouldRefresh = true;

    // Writes each slot for the current mode, storing null for an unset choice.
    Filter.Entity student = (Filter.Entity) mStudentSpinner.getTag(R.id.tagIndex);
    UserManager.getInstance().setFilter(mIsTeachingPlan, 0, student == null ? null : student.key());

    Filter.Entity subject = (Filter.Entity) mSubjectSpinner.getTag(R.id.tagIndex);
    UserManager.getInstance().setFilter(mIsTeachingPlan, 1, subject == null ? null : subject.key());

    String teachingDate = (String) mTeachDateSpinner.getTag(R.id.tagIndex);
    // An empty date tag is saved as null, the same as no tag.
    UserManager.getInstance().setFilter(mIsTeachingPlan, 2, (teachingDate == null || teachingDate.isEmpty()) ? null : teachingDate);

    // Class times are trimmed first: " 3 " is saved as "3", and an all-space entry as null.
    String classTimes = mClassTimes.getText().toString().trim();
    UserManager.getInstance().setFilter(mIsTeachingPlan, 3, classTimes.isEmpty() ? null : classTimes);

    dismissAllowingStateLoss();
  }

  public static void open(FragmentManager manager, boolean isTeachingPlan) {
    FilterDialog dlg = new FilterDialog();
    dlg.mIsTeachingPlan = isTeachingPlan;
    Bundle args = new Bundle();
    args.putBoolean("isTeachingPlan", isTeachingPlan);
    dlg.setArguments(args);

    // Separate tags per mode keep the teaching-plan and normal dialogs apart in the fragment
    // manager.
    dlg.show(manager, isTeachingPlan ? "TP-FilterDialog" : "T-FilterDialog");
  }

  /**
   * Base for the three popups: on each popup it copies the spinner's current text and hint into
   * the popup's title view; onDismiss does nothing.
   */
  private class BaseSpinnerAdapter implements SpinnerView.SpinnerAdapter {
    final Filter mFilter;
    private TextView mTitle;

    private BaseSpinnerAdapter(Filter filter) {
      super();
      mFilter = filter;
    }

    @Override
    public void onPopup(SpinnerView spinner, View contentView) {
      mTitle = contentView.findViewById(R.id.title);
      mTitle.setText(spinner.getText());
      mTitle.setHint(spinner.getHint());
    }

    @Override
    public void onDismiss(SpinnerView spinner) {

    }
  }

  private class StudentSpinnerAdapter extends BaseSpinnerAdapter {
    protected final ArrayList<FilterEntityItem> mItems = new ArrayList<>();

    private StudentSpinnerAdapter(Filter filter) {
      super(filter);

      // Called from the constructor, so an override runs before any field of a subclass is
      // initialised. mItems is already set because it belongs to this class, whose field
      // initialisers have run by this point.
      onInit();
    }

    public void onInit() {
      List<Filter.Entity> students = mFilter.getStudents();
      if (students != null) {
        for (Filter.Entity entity : students) {
          mItems.add(new FilterEntityItem(entity));
        }
      }
    }

    @Override
    public void onPopup(SpinnerView spinner, View contentView) {
      super.onPopup(spinner, contentView);

      RecyclerView view = contentView.findViewById(R.id.spinner_list);
      // A new recycler adapter is made on every popup, over the same mItems list.
      view.setAdapter(new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
          return StudentSpinnerAdapter.this.mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
          return StudentSpinnerAdapter.this.mItems.get(position);
        }

        @Override
        protected void onBindItem(BaseItem item, View itemView, int position) {
          super.onBindItem(item, itemView, position);

          FilterEntityItem entityItem = (FilterEntityItem) item;

          // Picking a row sets the text to the entity's value and the tag to the entity itself,
          // which onConfirm reads for its key.
          itemView.setOnClickListener(v -> {
            spinner.setText(entityItem.getEntity().value());
            spinner.setTag(R.id.tagIndex, entityItem.getEntity());
            spinner.hidePopup();
          });
        }
      });
    }
  }

  /**
   * Reuses the student popup and row handling, but fills mItems from the subject list through its
   * onInit override.
   */
  private class SubjectSpinnerAdapter extends StudentSpinnerAdapter {
    private SubjectSpinnerAdapter(Filter filter) {
      super(filter);
    }

    @Override
    public void onInit() {
      List<Filter.Entity> subjects = mFilter.getSubjects();
      if (subjects != null) {
        for (Filter.Entity entity : subjects) {
          mItems.add(new FilterEntityItem(entity));
        }
      }
    }
  }

  private class TeachingDateSpinnerAdapter extends BaseSpinnerAdapter {
    private final ArrayList<StringItem> mItems = new ArrayList<>();

    private TeachingDateSpinnerAdapter(Filter filter) {
      super(filter);

      // A null date list leaves the popup empty.
      List<String> dates = filter.getTeachTimes();
      if (dates != null) {
        for (String date : dates) {
          mItems.add(new StringItem(date));
        }
      }
    }

    @Override
    public void onPopup(SpinnerView spinner, View contentView) {
      super.onPopup(spinner, contentView);

      RecyclerView view = contentView.findViewById(R.id.spinner_list);
      view.setAdapter(new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
          return TeachingDateSpinnerAdapter.this.mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
          return TeachingDateSpinnerAdapter.this.mItems.get(position);
        }

        @Override
        protected void onBindItem(BaseItem item, View itemView, int position) {
          super.onBindItem(item, itemView, position);

          StringItem entityItem = (StringItem) item;

          itemView.setOnClickListener(v -> {
            spinner.setText(entityItem.mStr);
            // Date rows tag the plain string, which matches the String cast in onConfirm.
            spinner.setTag(R.id.tagIndex, entityItem.mStr);
            spinner.hidePopup();
          });
        }
      });
    }
  }

  /**
   * A popup row showing one string in item_spinner_filter, passed through $.nonNullString before
   * display.
   */
  private static class StringItem extends BaseItem {
    private final String mStr;

    private StringItem(String value) {
      super();

      mStr = value;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper holder, int position) {
      TextView textView = (TextView) holder.findViewById(R.id.text);

      textView.setText($.nonNullString(mStr));
    }

    @Override
    protected int getItemLayout() {
      return R.layout.item_spinner_filter;
    }
  }

  private static class FilterEntityItem extends StringItem {
    /**
     * Shows the entity's value through StringItem and keeps the entity so a click can tag it.
     */
    private final Filter.Entity mEntity;

    private FilterEntityItem(Filter.Entity entity) {
      super(entity.value());
      mEntity = entity;
    }

    public Filter.Entity getEntity() {
      return mEntity;
    }
  }
}
