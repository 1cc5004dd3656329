/*
 * Collects the settings for publishing a homework built from a teaching record and sends them to
 * CreateHomeworkPresenter. onCreate reads the Teaching and paper content from the intent, fills
 * the read-only labels, and sets the publish and deadline strings from the current hour. The two
 * date pickers record their picks in fields through callbacks, and onDialogDismiss copies a pick
 * into its label only when the DateSelector was confirmed. Confirming opens a ResultIndicator
 * tagged TAG_CREATE_HOMEWORK. The presenter then answers through the CreateHomeworkView callbacks,
 * which close it, and dismissing it after a success opens HomeActivity with a refresh action.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.presenter.CreateHomeworkPresenter;
import com.brareno.dingteach.mvp.view.CreateHomeworkView;
import com.brareno.util.$;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomeworkPublisherActivity extends ButterKnifeActivity implements CreateHomeworkView {

  private static final String KEY_TEACHING = "key-teaching";
  private static final String KEY_HOMEWORK_CONTENT = "key-homework-content";

  private static final String TAG_DEADLINE = "key-deadline";
  private static final String TAG_PUBLISH = "tag-publish";

  private static final String TAG_CREATE_HOMEWORK = "tag-create-homework";

  /**
   * Both extras are read back in onCreate, and a null teaching makes the screen finish at once.
   */
  public static Intent createIntent(Context context, String content, Teaching teaching) {
    return new Intent(context, HomeworkPublisherActivity.class)
        .putExtra(KEY_TEACHING, teaching)
        .putExtra(KEY_HOMEWORK_CONTENT, content);
  }

  @BindView(R.id.student)
  TextView mStudent;

  @BindView(R.id.subject)
  TextView mSubject;

  @BindView(R.id.grade_level)
  TextView mGradeLevel;

  @BindView(R.id.paper_name)
  TextView mHomeworkName;

  @BindView(R.id.publish_datetime)
  TextView mPublishDate;

  @BindView(R.id.deadline)
  TextView mDeadline;

  @BindView(R.id.notification_parent)
  RadioGroup mNotificationParent;

  /**
   * One pattern serves every date string here: those shown in the labels, those handed to
   * DateSelector and those sent to the presenter, so all three must agree on it.
   */
  private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

  /**
   * Holds the start of the current hour as of onCreate. Both selectors use it as the earliest
   * selectable value, and it is not updated later.
   */
  private String mMinDateString;
  private String mPublishDateString;
  private String mDeadlineString;

  private String mPaperData;

  private Teaching mTeaching;

  private CreateHomeworkPresenter mPresenter;

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);

    showBar(BackBar.createBar("", false, this::onBackPressed));

    mTeaching = getIntent().getParcelableExtra(KEY_TEACHING);
    mPaperData = getIntent().getStringExtra(KEY_HOMEWORK_CONTENT);

    // Without a Teaching none of the labels below can be filled, so the screen closes before any
    // view is touched.
    if (mTeaching == null) {
      finish();
      return;
    }

    mHomeworkName.setText($.nonNullString(mTeaching.getName() + "随堂练"));
    mStudent.setText($.nonNullString(mTeaching.getStudentName()));
    mSubject.setText($.nonNullString(mTeaching.getSubject()));
    mGradeLevel.setText($.nonNullString(mTeaching.getGradeName()));

    mPublishDate.setText("立即发布");

    Calendar c = Calendar.getInstance();
    // Minutes and seconds are zeroed so the value lands on the hour, e.g. 14:37:22 becomes
    // 14:00:00. Milliseconds are left as they are, but the pattern drops them.
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    mMinDateString = mPublishDateString = mFormat.format(c.getTime());

    // default deadline: one day after the publish time
    c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
    // Calendar is lenient by default, so adding one to the last day of a month rolls over to day 1
    // of the next month.
    mDeadlineString = mFormat.format(c.getTime());
    mDeadline.setText(mDeadlineString);

    mPresenter = new CreateHomeworkPresenter(this, UserManager.getInstance().getToken());
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_homework_publish;
  }

  @OnClick(R.id.publish_datetime_layout) void onSelectPublishDatetime() {
    // While the label still shows the immediate-publish text there is no concrete time, so the
    // picker starts from the current hour. mPublishDateString is set to that value before the
    // picker opens.
    String selectingDate = mPublishDate.getText().toString();
    if ("立即发布".equals(selectingDate)) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      selectingDate = mPublishDateString = mFormat.format(c.getTime());
    }

    // The callback only records the pick. The label changes in onDialogDismiss, and only when the
    // dialog was confirmed.
    DateSelector.open(getSupportFragmentManager(), TAG_PUBLISH, mMinDateString, selectingDate, such -> {
      mPublishDateString = such;
    });
  }

  @OnClick(R.id.deadline_layout) void onSelectDeadline() {
    DateSelector.open(getSupportFragmentManager(), TAG_DEADLINE, mMinDateString, mDeadline.getText().toString(), such -> {
      mDeadlineString = such;
    });
  }

  @Override
  protected void onDialogDismiss(BaseDialog dialog) {
    super.onDialogDismiss(dialog);

    // The tag tells the two selectors apart, and any DateSelector not tagged TAG_DEADLINE is
    // treated as the publish picker.
    if (dialog instanceof DateSelector && ((DateSelector) dialog).isConfirm()) {
      if (TAG_DEADLINE.equals(dialog.getTag())) {
        mDeadline.setText(mDeadlineString);
      } else {
        mPublishDate.setText(mPublishDateString);
      }
    } else if (mShouldFinish) {
      // This is reached for non-date dialogs or an unconfirmed picker once creation has succeeded,
      // and only the result indicator's dismissal navigates home with the refresh action.
      if (TAG_CREATE_HOMEWORK.equals(dialog.getTag())) {
        startActivity(HomeActivity.createIntent(this, "action-refresh-teaching"));
      }
    }
  }

  @OnClick(R.id.confirm_create_paper) void onConfirmCreatePaper() {
    String homeworkName = mHomeworkName.getText().toString().trim();
    if (homeworkName.isEmpty()) {
      showToast("测试名称不能为空！");
      return;
    }
    // The label, not mPublishDateString, decides what is sent. The immediate-publish text is
    // replaced by the start of the current hour at the moment of confirming.
    String publishDatetime = mPublishDate.getText().toString();
    if ("立即发布".equals(publishDatetime)) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      publishDatetime = mPublishDateString = mFormat.format(c.getTime());
    }
    // The indicator is opened before the request so that either response callback can close it by
    // the same tag.
    ResultIndicator.open(getSupportFragmentManager(), TAG_CREATE_HOMEWORK);
    // The notify flag is true only when the yes button is checked, so having no selection sends
    // false. The deadline is taken from its label, not from mDeadlineString.
    mPresenter.createHomework(
        mTeaching,
        homeworkName,
        publishDatetime,
        mDeadline.getText().toString(),
        mNotificationParent.getCheckedRadioButtonId() == R.id.notification_parent_yes,
        mPaperData
    );
  }

  /**
   * Set only after a successful create and never cleared. onDialogDismiss reads it.
   */
  private boolean mShouldFinish;

  @Override
  public void responseCreateHomework() {
    ResultIndicator.close(getSupportFragmentManager(), TAG_CREATE_HOMEWORK, true, getSupportString(R.string.create_homework_success));
    mShouldFinish = true;
  }

  @Override
  public void responseCreateHomeworkError(Throwable e) {
    // The indicator is closed with the error message only when checkLoginExpired returns false.
    // Otherwise this method leaves it open.
    if (!App.getInstance().checkLoginExpired(e))
      ResultIndicator.close(getSupportFragmentManager(), TAG_CREATE_HOMEWORK, false, e.getMessage());
  }
}
