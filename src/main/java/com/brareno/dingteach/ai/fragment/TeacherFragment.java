/*
 * Shows one student's question images for one subject in a pull-to-refresh list, where the teacher
 * can select, delete or print each image, and adds new ones by taking a photo. The student and
 * subject ids are kept in the fragment arguments set by createFragment. Each load passes them to
 * AiPresenter.queImgs, and the presenter answers through the AiView callbacks below. mBaseItems
 * holds the rows currently shown, while mCheckItems keeps the rows from before a reload so that
 * selections survive it. Rows report taps through ReadyDelegate, and selection and deletion are
 * also passed on to the host activity when it is an AiReadyActivity.
 */
package com.brareno.dingteach.ai.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.PrintActivity;
import com.brareno.dingteach.ai.activity.AiPictureConfigActivity;
import com.brareno.dingteach.ai.activity.AiPictureTakeActivity;
import com.brareno.dingteach.ai.activity.AiReadyActivity;
import com.brareno.dingteach.ai.item.AiReadyItem;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.ReasonIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.modal.AiStudent;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Page;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.AiPresenter;
import com.brareno.dingteach.mvp.view.AiView;
import com.brareno.util.$;
import com.brareno.util.SdkVersionUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class TeacherFragment extends ButterKnifeFragment implements AiView, AiReadyItem.ReadyDelegate {

    /**
     * Argument keys written by createFragment and read by getStudentId and getSubjectId.
     */
    private static final String KEY_STUDENT_ID = "student-id";
    private static final String KEY_SUBJECT_ID = "subject-id";

    @BindView(R.id.ready_recycler) SwipeRecyclerView mRecycler;
    @BindView(R.id.ready_refresh) SwipeRefreshLayout mRefresh;

    /**
     * Request code for the camera screen; onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_TAKE_PICTURE = 0x1000;
    /**
     * Snapshot of the shown rows, used by responseQuestion to carry each question's selected flag
     * into a freshly loaded list; it is rebuilt after every load, selection and delete.
     */
    private ArrayList<BaseItem> mCheckItems = new ArrayList<>();
    /**
     * All three permissions must already be held for onTakePicture to open the camera directly;
     * otherwise they are requested together.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private AiPresenter mPresenter;

    /**
     * Use this factory rather than the bare constructor: without arguments both id getters return
     * null and every request goes out without ids.
     */
    public static TeacherFragment createFragment(String studentId, String subjectId) {
        TeacherFragment fragment = new TeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STUDENT_ID, studentId);
        bundle.putString(KEY_SUBJECT_ID, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);

        // The presenter reports back to this fragment, and it must exist before onRefresh below
        // sends the first request.
        mPresenter = new AiPresenter(this);
        // 初始化 RecyclerView
        mRecycler.setAutoLoadMore(false);
        // The callbacks below rebuild mBaseItems and then call notifyDataSetChanged on this
        // adapter.
        mRecycler.setAdapter(mBaseAdapter);
        // 下拉刷新
        mRefresh.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        // A swipe runs the same load as the first display.
        mRefresh.setOnRefreshListener(this::onRefresh);

        // First load as soon as the view exists.
        onRefresh();
    }

    @OnClick(R.id.take_picture)
    public void onTakePicture() {
        // When permission is granted the screen opens at once; otherwise it opens after a runtime
        // grant, and a denial shows a toast. Either way the result comes back to onActivityResult.
        if (AndPermission.hasPermissions(this, PERMISSIONS)) {
            AiPictureTakeActivity.startResult(getActivity(), REQUEST_TAKE_PICTURE);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(PERMISSIONS)
                    .onGranted(perms -> AiPictureTakeActivity.startResult(getActivity(), REQUEST_TAKE_PICTURE))
                    .onDenied(perms -> showToast("请先开启相关权限"))
                    .start();
        }
    }

    public File getCustomDir() {
        // From Android Q on, the app's download cache is used; earlier versions get a "ddpy"
        // folder made at the root of external storage.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            return App.getInstance().getDownloadCache();
        }
        return $.newDir(Environment.getExternalStorageDirectory(), "ddpy");
    }

    public String getStudentId() {
        // Null when the fragment has no arguments.
        return getArguments() != null ? getArguments().getString(KEY_STUDENT_ID) : null;
    }

    public String getSubjectId() {
        return getArguments() != null ? getArguments().getString(KEY_SUBJECT_ID) : null;
    }

    /**
     * Runs as a posted task, which sets the spinner, saves the current rows, shows a loading row
     * and then asks for the questions.
     */
    private void onRefresh() {
        post(() -> {
            mRefresh.setRefreshing(true);
            // The rows must be copied before mBaseItems is cleared, or responseQuestion would have
            // no selections to restore.
            mCheckItems.clear();
            mCheckItems.addAll(mBaseItems);
            mBaseItems.clear();
            // The list now holds only a LoadingItem, which responseFailure looks for when a load
            // fails.
            mBaseItems.add(LoadingItem.createItem());
            mBaseAdapter.notifyDataSetChanged();

            mPresenter.queImgs(getStudentId(), getSubjectId(), 2);
        });
    }

    @Override
    public void responseStudent(int mType, Page<AiStudent> mData) {
        // Only closes the progress dialog; student pages are not shown in this list.
        ResultIndicator.close(getChildFragmentManager());
    }

    @Override
    public void responseQuestion(ArrayList<AiQuestion> questions, int index) {
        // Index 0 starts a fresh load instead of showing the list passed in.
        if (index == 0) {
            onRefresh();
            return;
        }

        ResultIndicator.close(getChildFragmentManager());
        mRefresh.setRefreshing(false);

        // Builds one deletable row for each returned question, then restores selections from the
        // snapshot before showing the result.
        ArrayList<BaseItem> merge = new ArrayList<>();
        merge.clear();
        mBaseItems.clear();
        // 构建基础数据
        for (AiQuestion question : questions) {
            mBaseItems.add(AiReadyItem.createItem(question, true, this));
        }
        // 合并被选中的数据
        merge.addAll(mBaseItems);
        // For each new row, a saved row with the same question id whose question is selected
        // replaces it with an item wrapping the saved question. Example: the snapshot holds A
        // (selected) and B, and the server returns A and C; row 0 then wraps the saved, selected
        // A, and C stays as loaded.
        for (int i = 0; i < mBaseItems.size(); i++) {
            AiReadyItem item1 = (AiReadyItem) mBaseItems.get(i);

            for (BaseItem item2 : mCheckItems) {
                if (item2 instanceof AiReadyItem) {
                    if (item1.getQuestion().getId().equals(((AiReadyItem) item2).getQuestion().getId())) {
                        if (((AiReadyItem) item2).getQuestion().isSelect()) {
                            merge.set(i, AiReadyItem.createItem(((AiReadyItem) item2).getQuestion(), true, this));
                        }
                    }
                }
            }
        }
        // The merged rows become the shown list and the new snapshot.
        mBaseItems.clear();
        mBaseItems.addAll(merge);
        // 记录状态
        mCheckItems.clear();
        mCheckItems.addAll(mBaseItems);

        // The no-data row is added after the snapshot is taken, so mCheckItems never contains it.
        if (mBaseItems.isEmpty()) {
            mBaseItems.add(NoDataItem.createItem());
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseDel(Result data, int index) {
        // The bounds and type check skips the local removal when the index no longer points at a
        // question row. Otherwise the host activity is told, the row is removed, and the snapshot
        // is rebuilt without it.
        if (index >= 0 && index < mBaseItems.size() && mBaseItems.get(index) instanceof AiReadyItem) {
            // 记录状态
            mCheckItems.clear();
            if (getActivity() instanceof AiReadyActivity) {
                ((AiReadyActivity) getActivity()).deleteCheckQuestion(((AiReadyItem) mBaseItems.get(index)).getQuestion());
            }
            mBaseItems.remove(index);
            mCheckItems.addAll(mBaseItems);
            mBaseAdapter.notifyDataSetChanged();
        }
        // The list is reloaded from the server in every case, and responseQuestion then replaces
        // it again.
        mPresenter.queImgs(getStudentId(), getSubjectId(), 2);

        ResultIndicator.close(getChildFragmentManager(), true, "删除成功");
    }

    @Override
    public void responseDelFailure(Throwable t) {
        ResultIndicator.close(getChildFragmentManager(), false, "删除失败");
    }

    /**
     * Closes the progress dialog and stops the spinner. An ApiError shows its own message, and any
     * other error shows the generic server-error string.
     */
    @Override
    public void responseFailure(Throwable t) {
        ResultIndicator.close(getChildFragmentManager());
        mRefresh.setRefreshing(false);
        if (t instanceof ApiError) {
            ResultIndicator.close(getChildFragmentManager(), false, t.getMessage());
        } else {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        }

        // A list that holds only the loading row is emptied and then gets the no-data row. A list
        // with real rows is kept, for example when the reload after a delete fails.
        if (mBaseItems.size() == 1 && mBaseItems.get(0) instanceof LoadingItem) {
            mBaseItems.clear();
        }
        if (mBaseItems.isEmpty()) {
            mBaseItems.add(NoDataItem.createItem());
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 题目选中
     */
    @Override
    public void check(boolean checked, int index) {
        // Toggles the select flag on the tapped row's question object itself, so the snapshot and
        // the host activity see the same object. That row is rebuilt in a copy, and both lists are
        // then set from the copy. Example: if the row at index 2 was unselected, it becomes
        // selected and is replaced, and setCheckQuestion receives the now-selected question.
        ArrayList<BaseItem> temp = new ArrayList<>();
        temp.clear();
        temp.addAll(mBaseItems);

        // With an empty list nothing changes except the refresh of the adapter.
        if (!mBaseItems.isEmpty()) {
            for (int i = 0; i < mBaseItems.size(); i++) {
                BaseItem item = mBaseItems.get(i);
                if (item instanceof AiReadyItem) {
                    if (index == i) {
                        AiReadyItem temop = (AiReadyItem) item;
                        temop.getQuestion().setSelect(!temop.getQuestion().isSelect());
                        temp.set(i, AiReadyItem.createItem(temop.getQuestion(), true, this));

                        if (getActivity() instanceof AiReadyActivity) {
                            ((AiReadyActivity) getActivity()).setCheckQuestion(temop.getQuestion());
                        }
                    }
                }
            }
            mCheckItems.clear();
            mBaseItems.clear();
            mCheckItems.addAll(temp);
            mBaseItems.addAll(temp);
        }

        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(AiQuestion question, int index) {
        // Only the confirm button acts: it opens the progress dialog and asks the presenter to
        // delete. The index is passed along so that responseDel can find the row again.
        ConfirmIndicator.open(getChildFragmentManager(), R.string.ai_tips_delete, R.string.confirm, R.string.cancel, item -> {
            switch (item) {
                case R.string.confirm:
                    ResultIndicator.open(getChildFragmentManager());
                    mPresenter.del(getSubjectId(), question.getId(), index);
                    break;
            }
        });
    }

    @Override
    public void print(AiQuestion question) {
        // 打印
        PrintActivity.start(getActivity(), question);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with data is handled; a cancelled camera screen does nothing.
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            String resPath = AiPictureConfigActivity.getData(data);
            // An empty path means no usable photo came back. Confirming the prompt runs
            // onTakePicture again, including its permission check.
            if (TextUtils.isEmpty(resPath)) {
                ConfirmIndicator.open(getChildFragmentManager(), R.string.tips_record_ai_photos, R.string.confirm, R.string.cancel, item -> {
                    switch (item) {
                        case R.string.confirm:
                            onTakePicture();
                            break;
                    }
                });
            } else {
                // 配置图片上传参数
                ReasonIndicator.open(getChildFragmentManager(), -1, reason -> {
                    // A reason must be chosen before upload, and its id is sent with the image
                    // path. Cancel (and a failed load) report id -1: nothing is sent.
                    if (reason.getId() == -1) return;
                    // The progress dialog stays open until one of the presenter callbacks above
                    // calls ResultIndicator.close.
                    ResultIndicator.open(getChildFragmentManager());
                    mPresenter.uploadQueImg(getStudentId(), getSubjectId(), reason.getId(), resPath);
                });
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_teacher;
    }
}
