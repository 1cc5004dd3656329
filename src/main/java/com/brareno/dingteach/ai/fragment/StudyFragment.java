/*
 * Shows the question images of one student in one subject as selectable rows, loaded through
 * AiPresenter.queImgs. mCheckItems holds the rows last shown. onRefresh copies the rows into it
 * before showing a loading row; a successful response carries selected questions over onto
 * matching new rows, and a failed one puts the old rows back. Toggling a row through check updates
 * both lists and reports the question to an AiReadyActivity host.
 */
package com.brareno.dingteach.ai.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.PrintActivity;
import com.brareno.dingteach.ai.activity.AiReadyActivity;
import com.brareno.dingteach.ai.item.AiReadyItem;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

public class StudyFragment extends ButterKnifeFragment
        implements AiView,
        AiReadyItem.ReadyDelegate {

    /**
     * Student and subject ids are carried in the arguments and read back on every request; the
     * getters return null when there are no arguments.
     */
    public static StudyFragment createFragment(String stuId, String subId) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STUDENT_ID, stuId);
        args.putString(KEY_SUBJECT_ID, subId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_study;
    }

    private static final String KEY_STUDENT_ID = "student-id";

    private static final String KEY_SUBJECT_ID = "subject-id";

    private AiPresenter mPresenter;

    @BindView(R.id.ready_recycler)
    SwipeRecyclerView mRecycler;

    @BindView(R.id.ready_refresh)
    SwipeRefreshLayout mRefresh;

    /**
     * Snapshot of the rows last shown; it can also hold loading or no-data rows, which the
     * selection merge skips.
     */
    private ArrayList<BaseItem> mCheckItems = new ArrayList<>();

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        mPresenter = new AiPresenter(this);
        // Load-more is off and only page 1 is ever requested, so the list is a single page.
        mRecycler.setAutoLoadMore(false);
        mRecycler.setAdapter(mBaseAdapter);
        mRefresh.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        // Pull-to-refresh and the first load both go through onRefresh.
        mRefresh.setOnRefreshListener(() -> onRefresh());
        onRefresh();
    }

    public String getStudentId() {
        String studentId = null;
        if (getArguments() != null) {
            studentId = getArguments().getString(KEY_STUDENT_ID);
        }
        return studentId;
    }

    public String getSubjectId() {
        String id = null;
        if (getArguments() != null) {
            id = getArguments().getString(KEY_SUBJECT_ID);
        }
        return id;
    }

    private void onRefresh() {
        post(() -> {
            mRefresh.setRefreshing(true);
            // The current rows are saved before the loading row replaces them. A failure can then
            // restore them, and a success can keep their selections.
            mCheckItems.clear();
            mCheckItems.addAll(mBaseItems);
            mBaseItems.clear();
            mBaseItems.add(LoadingItem.createItem());
            mBaseAdapter.notifyDataSetChanged();
            mPresenter.queImgs(getStudentId(), getSubjectId(), 1);
        });
    }

    @Override
    public void responseStudent(int type, Page<AiStudent> result) {
        // Student pages are not used here; only the indicator is closed.
        ResultIndicator.close(getChildFragmentManager());
    }

    @Override
    public void responseQuestion(ArrayList<AiQuestion> result, int type) {
        ResultIndicator.close(getChildFragmentManager());
        mRefresh.setRefreshing(false);
        ArrayList<BaseItem> items = new ArrayList<>();
        items.clear();
        mBaseItems.clear();
        // New rows are built from the server's questions, in server order.
        for (AiQuestion it : result) {
            mBaseItems.add(AiReadyItem.createItem(it, false, this));
        }
        items.addAll(mBaseItems);
        // keep selections made before the refresh
        for (int i = 0; i < mBaseItems.size(); ++i) {
            // Every row is an AiReadyItem here, because mBaseItems was just rebuilt from the
            // response.
            AiReadyItem it = (AiReadyItem) mBaseItems.get(i);
            for (BaseItem it1 : mCheckItems) {
                if (!(it1 instanceof AiReadyItem)) continue;
                // A new row is swapped for one wrapping the old question only when the ids match
                // and the old question was selected. For example, a selected old question 7
                // replaces the new row 7 with the old, selected question object, while unselected
                // old rows are not carried over.
                if (it.getQuestion().getId().equals(((AiReadyItem) it1).getQuestion().getId()) &&
                        ((AiReadyItem) it1).getQuestion().isSelect()) {
                    items.set(i, AiReadyItem.createItem(((AiReadyItem) it1).getQuestion(), false, this));
                }
            }
        }
        mBaseItems.clear();
        mBaseItems.addAll(items);
        // The snapshot is taken before any no-data row is added, so it holds only question rows.
        mCheckItems.clear();
        mCheckItems.addAll(mBaseItems);
        if (mBaseItems.isEmpty()) {
            mBaseItems.add(NoDataItem.createItem());
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseDel(Result result, int type) {
        // Deletion succeeded, so the indicator closes with a success message.
        ResultIndicator.close(getChildFragmentManager(), true, "删除成功");
    }

    @Override
    public void responseFailure(Throwable t) {
        ResultIndicator.close(getChildFragmentManager());
        mRefresh.setRefreshing(false);
        if (t instanceof ApiError) {
            // The error text is the ApiError's own message or, for any other failure, the generic
            // server-error string.
            ResultIndicator.close(getChildFragmentManager(), false, t.getMessage());
        } else {
            ResultIndicator.close(getChildFragmentManager(), false, getSupportString(R.string.server_error));
        }
        post(() -> {
            // Rows from before the refresh replace the loading item; an empty list gets the
            // no-data item.
            mBaseItems.clear();
            mBaseItems.addAll(mCheckItems);
            if (mBaseItems.isEmpty()) {
                mBaseItems.add(NoDataItem.createItem());
            }
            mBaseAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void responseDelFailure(Throwable t) {
        ResultIndicator.close(getChildFragmentManager(), false, "删除失败");
    }

    /**
     * Flips the select flag of the question at position, rebuilds that row, and writes the same
     * rows into both lists so a later refresh keeps the change. For example, position 2 on an
     * unselected question marks it selected and passes it to an AiReadyActivity host. Non-question
     * rows are skipped.
     */
    @Override
    public void check(boolean flag, int position) {
        ArrayList<BaseItem> items = new ArrayList<>();
        items.clear();
        items.addAll(mBaseItems);
        // With no rows, nothing is toggled and only the adapter is notified.
        if (!mBaseItems.isEmpty()) {
            for (int i = 0; i < mBaseItems.size(); ++i) {
                BaseItem ss = mBaseItems.get(i);
                if (!(ss instanceof AiReadyItem)) continue;
                if (position == i) {
                    AiReadyItem it = (AiReadyItem) ss;
                    it.getQuestion().setSelect(!it.getQuestion().isSelect());
                    items.set(i, AiReadyItem.createItem(it.getQuestion(), false, this));
                    if (getActivity() instanceof AiReadyActivity) {
                        ((AiReadyActivity) getActivity()).setCheckQuestion(it.getQuestion());
                    }
                }
            }
            mCheckItems.clear();
            mBaseItems.clear();
            mCheckItems.addAll(items);
            mBaseItems.addAll(items);
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(AiQuestion qBean, int position) {

    }

    @Override
    public void print(AiQuestion qBean) {
        // Printing opens PrintActivity for this question from the host activity.
        PrintActivity.start(getActivity(), qBean);
    }
}
