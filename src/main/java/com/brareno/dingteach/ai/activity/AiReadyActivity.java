/*
 * Shows the screen where questions are picked for an AI recording, and drives the path from picked
 * questions to a saved record plan. The hosted StudyFragment or TeacherFragment keeps mCheckList
 * current through setCheckQuestion and deleteCheckQuestion. The bar's record icon runs
 * onStartRecord. After permission and pen checks, startRecord posts the question ids to the server
 * and download fetches the question images. AiWorkspace then builds the plan and reports it
 * through onRecordPlan. When the dialog tagged TAG_RECORD is dismissed, the user is offered the
 * chance to save the plan and open AiRecordActivity.
 */
package com.brareno.dingteach.ai.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.DeviceActivity;
import com.brareno.dingteach.ai.fragment.StudyFragment;
import com.brareno.dingteach.ai.fragment.TeacherFragment;
import com.brareno.dingteach.bar.BackImageBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.robotpen.RobotPen;
import com.brareno.util.$;
import com.brareno.widget.corner.CornerConstraintLayout;
import com.brareno.widget.mask.MaskButton;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiReadyActivity extends ButterKnifeActivity implements AiWorkspace.onRecordPlanListener {

    @BindView(R.id.ready_study)
    MaskButton mStudy;
    @BindView(R.id.ready_teacher)
    MaskButton mTeacher;
    @BindView(R.id.ready_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.ready_study_view)
    CornerConstraintLayout mStudyView;
    @BindView(R.id.ready_teacher_view)
    CornerConstraintLayout mTeacherView;
    @BindView(R.id.read_content)
    View mContent;
    private StudyFragment mStudyFragment;
    private TeacherFragment mTeacherFragment;
    /**
     * Questions picked so far, in pick order; that order fixes both the comma-joined id list and
     * the image list used in startRecord.
     */
    private ArrayList<AiQuestion> mCheckList = new ArrayList<>();
    /**
     * Tag of the dialog shown while the plan is built; onRecordPlan finds it by this tag and
     * onDialogDismiss reacts only to it.
     */
    private static final String TAG_RECORD = "key-record-plan";
    private static final String KEY_TYPE = "key-type";
    private static final String KEY_SUBJECT_ID = "key-subject-id";
    private static final String KEY_STUDENT_ID = "key-student-id";
    private AiWorkspace mAiWorkspace;
    /**
     * Set in download to the id the server returned, then passed to getRecordPlan.
     */
    private String mRecordId = "";
    /**
     * Null until onRecordPlan delivers a plan; onDialogDismiss offers the confirm tips only when
     * it is set.
     */
    private PlanInfo mPlanInfo;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_ready;
    }

    /**
     * A type of 1 opens the student variant (StudyFragment and the student title); any other value
     * opens the teacher variant.
     */
    public static void start(Context context, String subjectId, String studentId, int type) {
        context.startActivity(new Intent(context, AiReadyActivity.class).putExtra(KEY_TYPE, type).putExtra(KEY_SUBJECT_ID, subjectId).putExtra(KEY_STUDENT_ID, studentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackImageBar.createBar(getKeyType() == 1 ? R.string.ai_questions_student : R.string.ai_questions, R.drawable.icon_start_record, true, this::onBackPressed, () -> onStartRecord()));
        // Read once here; if it is null, download's queueEnd reports failure.
        mAiWorkspace = AiWorkspace.getCurrentWorkspace();
        // Only one fragment is kept and the other stays null. The add below and
        // onActivityResult both rely on that. After recreation the restored one is reused.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.read_content);
        if (restored instanceof StudyFragment)
            mStudyFragment = (StudyFragment) restored;
        else if (restored instanceof TeacherFragment)
            mTeacherFragment = (TeacherFragment) restored;
        else {
            if (getKeyType() == 1)
                mStudyFragment = StudyFragment.createFragment(getStudentId(), getSubjectId());
            else
                mTeacherFragment = TeacherFragment.createFragment(getStudentId(), getSubjectId());
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the risk of it being lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.read_content, mTeacherFragment == null ? mStudyFragment : mTeacherFragment).commitAllowingStateLoss();
        }
    }

    private void onStartRecord() {
        // Checks run in order. An empty pick list warns and stops. With RECORD_AUDIO granted, a
        // connected pen starts recording and a missing pen opens NoDeviceIndicator. Otherwise
        // audio and storage permissions are requested and the same pen check runs once they are
        // granted, while a denial only shows a toast.
        if (mCheckList.isEmpty()) ResultIndicator.openWarning(getSupportFragmentManager(), "请先选择试题");
        else if (AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO))
            if (RobotPen.isConnected()) startRecord();
            else NoDeviceIndicator.open(getSupportFragmentManager());
        else AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(s -> {
            if (RobotPen.isConnected()) startRecord();
            else NoDeviceIndicator.open(getSupportFragmentManager());
        }).onDenied(s -> showToast("请先开启权限后再录制")).start();
    }

    public String getStudentId() {
        return getIntent() == null ? null : getIntent().getStringExtra("key-student-id");
    }

    public int getKeyType() {
        Intent intent = getIntent();
        // Falls back to 1, the student variant, when there is no intent or no key-type extra.
        if (intent == null) return 1;
        else return getIntent().getIntExtra("key-type", 1);
    }

    public String getSubjectId() {
        return getIntent() == null ? null : getIntent().getStringExtra("key-subject-id");
    }

    private void initView() {
        // Pages are created lazily and cached in the same fields onCreate fills, so page 0 reuses
        // an existing StudyFragment and page 1 an existing TeacherFragment.
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                if (i == 0) {
                    if (mStudyFragment == null)
                        mStudyFragment = StudyFragment.createFragment(getStudentId(), getSubjectId());
                    return mStudyFragment;
                } else {
                    if (mTeacherFragment == null)
                        mTeacherFragment = TeacherFragment.createFragment(getStudentId(), getSubjectId());
                    return mTeacherFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step with swipes: page 0 maps to the study container
                // and any other page to the teacher one.
                selectTab(i == 0 ? mStudyView : mTeacherView);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.ready_study_view, R.id.ready_teacher_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ready_study_view:
            case R.id.ready_teacher_view:
                onSelectTab(view);
                break;
        }
    }

    void startRecord() {
        // Opens the progress indicator first; each failure branch below closes it with a failure
        // message, while success keeps it open into download.
        ResultIndicator.open(getSupportFragmentManager());
        StringBuffer stringBuffer = new StringBuffer();
        List<String> imgUrls = new ArrayList<>();
        imgUrls.clear();
        // Builds the image URLs and a comma-joined id list in one pass; for ids 5, 9 and 12 the
        // string becomes "5,9,12", with no leading comma because the first id is appended bare.
        for (int i = 0; i < mCheckList.size(); i++) {
            AiQuestion s = mCheckList.get(i);
            imgUrls.add(s.getImgUrl());
            if (i == 0) stringBuffer.append(s.getId() + "");
            else stringBuffer.append("," + s.getId());
        }
        // The request runs on a new thread; the callbacks below run on the main thread.
        Server.getApi()
            .addAiClass(UserManager.getInstance().getToken(), getKeyType(), getStudentId(), getSubjectId(), stringBuffer.toString())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(result -> {
                if (result.isSuccessful()) {
                    // result.getData() becomes the record id; imgUrls was created as an ArrayList,
                    // so the cast holds.
                    download(result.getData(), (ArrayList<String>) imgUrls);
                } else
                    ResultIndicator.close(getSupportFragmentManager(), false, "课件生成失败");
            })
            .doOnError(e -> ResultIndicator.close(getSupportFragmentManager(), false, "课件生成失败"))
            .subscribe(result -> {}, e -> {});
    }

    void download(String s, ArrayList<String> urlList) {
        $.error("===", "==download=============");
        mRecordId = s;
        // Images are saved under workspace_ai, then the user id, then material, then the record
        // id, inside the directory from $.packageDir, with each level made through $.newDir.
        File parentFile = $.newDir($.newDir($.newDir($.packageDir(App.getInstance(), "workspace_ai"), String.valueOf(UserManager.getInstance().getUser().getId())), "material"), s);
        final DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet();
        // 任务存放的目录
        final File parentFile1 = $.getQuestions(s);
        //设置一些基本的属性
        final DownloadContext.Builder builder = queueSet.setParentPathFile(parentFile1)  // 设置下载任务存储的根目录
            .setMinIntervalMillisCallbackProcess(150)  // 设置下载过程中，回调间隔时间
            .commit();  // 提交给队列准备启动
        for (String url : urlList) {
            // The file name is the URL text after its last slash, so a URL ending in /img/q1.png
            // saves as q1.png; a URL with no slash gives index -1 + 1 = 0 and uses the whole URL
            // as the name.
            DownloadTask task = new DownloadTask.Builder(url, parentFile.getAbsolutePath(), url.substring(url.lastIndexOf("/") + 1))
                .build();
            builder.bindSetTask(task);
        }
        // Per-task ends are ignored; only queueEnd acts, once the whole set has finished, whatever
        // each task's EndCause.
        builder.setListener(new DownloadContextListener() {
            @Override
            public void taskEnd(@NonNull DownloadContext context, @NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, int remainCount) {

            }

            @Override
            public void queueEnd(@NonNull DownloadContext context) {
                // getRecordPlan receives this activity as its listener. On true, the progress
                // dialog is swapped for one tagged TAG_RECORD, which onRecordPlan later finds by
                // tag and closes.
                if (mAiWorkspace != null && mAiWorkspace.getRecordPlan(mCheckList, mRecordId, AiReadyActivity.this)) {
                    ResultIndicator.close(getSupportFragmentManager());
                    ResultIndicator.open(getSupportFragmentManager(), TAG_RECORD);
                } else ResultIndicator.close(getSupportFragmentManager(), false, "课件生成失败");
            }
        }).build().
            start(null, false);
    }

    private void onSelectTab(View view) {
        // Tapping the tab that is already selected does nothing; otherwise the pager moves and its
        // page listener calls selectTab.
        if (view.isSelected()) return;
        mViewpager.setCurrentItem(view == mStudyView ? 0 : 1);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any voice playback and closes the progress indicator.
        VoicePacket.stop();
        ResultIndicator.close(getSupportFragmentManager());
        super.onPause();
    }

    private void selectTab(View view) {
        // Exactly one container ends up selected. It is drawn at full size, the other at 0.6
        // scale, and only the matching MaskButton stays visible.
        mStudyView.setSelected(view == mStudyView);
        mTeacherView.setSelected(view == mTeacherView);
        if (mStudyView.isSelected()) {
            mStudyView.setScaleX(1f);
            mStudyView.setScaleY(1f);
            mTeacherView.setScaleX(0.6f);
            mTeacherView.setScaleY(0.6f);
        } else {
            mTeacherView.setScaleX(1f);
            mTeacherView.setScaleY(1f);
            mStudyView.setScaleX(0.6f);
            mStudyView.setScaleY(0.6f);
        }
        mStudy.setVisibility(mStudyView.isSelected() ? View.VISIBLE : View.GONE);
        mTeacher.setVisibility(mTeacherView.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles by id. A question with no matching id is added whatever its isSelect flag. A match
     * with isSelect false is removed, and a match with isSelect true leaves the list as it is.
     * Edits go to a copy, so removal never disturbs the loop over mCheckList.
     */
    public void setCheckQuestion(AiQuestion aiQuestion) {
        List<AiQuestion> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(mCheckList);
        boolean isNull = false;
        for (int i = 0; i < mCheckList.size(); i++) {
            AiQuestion s = mCheckList.get(i);
            boolean position = aiQuestion.getId().equals(s.getId());
            if (!position) continue;
            if (!aiQuestion.isSelect()) {
                tempList.remove(s);
            }
            isNull = true;
        }
        if (!isNull) tempList.add(aiQuestion);
        mCheckList.clear();
        mCheckList.addAll(tempList);
    }

    /**
     * Drops the picked entry whose id matches aiQuestion's; an id not in the list leaves it
     * unchanged.
     */
    public void deleteCheckQuestion(AiQuestion aiQuestion) {
        List<AiQuestion> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(mCheckList);
        for (int i = 0; i < mCheckList.size(); i++) {
            AiQuestion s = mCheckList.get(i);
            boolean position = aiQuestion.getId().equals(s.getId());
            if (!position) continue;
            tempList.remove(i);
        }
        mCheckList.clear();
        mCheckList.addAll(tempList);
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        // Dismissing NoDeviceIndicator opens DeviceActivity only when the user chose to connect.
        if (dialog instanceof NoDeviceIndicator && ((NoDeviceIndicator) dialog).isShouldConnect())
            DeviceActivity.start(this);
        // Once the TAG_RECORD dialog closes with a plan, the user is asked to confirm, with the
        // picked question count shown. Confirm saves the plan through RecordManager, starts
        // AiRecordActivity, stops playback and finishes this screen, while cancel only stops
        // playback.
        if (TAG_RECORD.equals(dialog.getTag()) && mPlanInfo != null)
            TipsIndicator.open(getSupportFragmentManager(), getSupportString(R.string.tips_record_ai, mCheckList.size()), R.string.cancel, R.string.confirm, which -> {
                if (which == R.string.confirm) {
                    RecordManager.getInstance().save(mPlanInfo, getStudentId(), getKeyType(), 0);
                    AiRecordActivity.start(this, getStudentId(), getKeyType(), mPlanInfo);
                    VoicePacket.stop();
                    finish();
                } else VoicePacket.stop();
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the teacher fragment receives forwarded results; a study-only screen drops them.
        if (mTeacherFragment != null) mTeacherFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRecordPlan(PlanInfo planInfo) {
        // mPlanInfo is stored before the TAG_RECORD dialog is closed, so the onDialogDismiss that
        // the close triggers already sees the plan.
        post(() -> {
            mPlanInfo = planInfo;
            $.error("====", "======onRecordPlan=======222======" + planInfo);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (TAG_RECORD.equals(fragment.getTag())) {
                    // A null plan closes the dialog with a failure message; mPlanInfo stays null,
                    // so onDialogDismiss shows no tips.
                    if (planInfo == null)
                        ResultIndicator.close(getSupportFragmentManager(), fragment.getTag(), false, "课件生成失败");
                    else ResultIndicator.close(getSupportFragmentManager(), fragment.getTag());
                }
            }
        });
    }
}
