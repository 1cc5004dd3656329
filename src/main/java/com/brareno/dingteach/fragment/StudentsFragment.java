/*
 * Shows a searchable, pageable list of students and opens an analysis report for the one that is
 * tapped. onCreate builds a StudentsPresenter with the current user token, and the view setup then
 * asks it for the first page. Results come back through the StudentsView callbacks. These rewrite
 * or extend mItems and then notify the adapter, which reads that list directly. Pull-to-refresh,
 * each search edit and the list's load-more trigger all go to the presenter. Refresh callbacks
 * replace the rows and stop the spinner; load-more callbacks append.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.AnalysisReportActivity;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.StudentItem;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.presenter.StudentsPresenter;
import com.brareno.dingteach.mvp.view.StudentsView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StudentsFragment extends ButterKnifeFragment implements StudentsView, SwipeRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, StudentItem.Delegate {

    /**
     * Rows shown by mAdapter: a loading or no-data placeholder, or student rows. Each change here
     * is followed by notifyDataSetChanged so the list stays in step.
     */
    private final ArrayList<BaseItem> mItems = new ArrayList<>();
    /**
     * Reads mItems live, so the adapter keeps no list of its own.
     */
    private BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    };
    private StudentsPresenter mPresenter;
    @BindView(R.id.students)
    SwipeRecyclerView mStudents;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.search_text)
    EditText mSearchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view, so it already exists when onDidCreateView asks
        // for the first page.
        mPresenter = new StudentsPresenter(this, UserManager.getInstance().getToken());
    }

    @Override
    protected void onDidCreateView(View contentView, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        mStudents.setLoadMoreListener(this);
        mStudents.setAutoLoadMore(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        // A loading row is in place before the adapter is attached, so the list shows progress
        // until the first response replaces it.
        mItems.add(LoadingItem.createItem());
        mStudents.setAdapter(mAdapter);
        // Starts with no search text; the watcher below passes the typed text instead.
        mPresenter.refresh(null);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new first-page request with the trimmed text, so typing " ab
                // " searches "ab".
                mPresenter.refresh(s.toString().trim());
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_students;
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests with null, not with the text currently in the search box.
        mPresenter.refresh(null);
    }

    @Override
    public void responseRefreshStudents(int pageId, int pageCount, @NonNull List<Student> datas) {
        mItems.clear();
        if (datas.isEmpty()) {
            // An empty first page tells the list there is no data and nothing more to load, and
            // shows the no-data row.
            mStudents.loadMoreFinish(true, false);
            mItems.add(NoDataItem.createItem());
        } else {
            // More is offered only when exactly 10 students came back: 10 keeps auto load-more on,
            // while 4 ends it.
            mStudents.loadMoreFinish(false, datas.size() == 10);
            for (Student student : datas) {
                mItems.add(StudentItem.createItem(student, this));
            }
        }
        mAdapter.notifyDataSetChanged();
        // Stops the spinner whether the refresh came from the pull gesture, from search or from
        // the first load.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void responseRefreshStudentsFailure(Throwable throwable) {
        // On failure the list shows only the no-data row, and the load-more state is left as it
        // was.
        mItems.clear();
        mItems.add(NoDataItem.createItem());
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void responseMoreStudents(int pageId, int pageCount, @NonNull List<Student> datas) {
        // hasMore compares the page just received with the page count: page 2 of 5 keeps loading,
        // while page 5 of 5 stops.
        mStudents.loadMoreFinish(datas.isEmpty(), pageId != pageCount);
        for (Student student : datas) {
            mItems.add(StudentItem.createItem(student, this));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseMoreStudentsFailure(Throwable throwable) {
        // Puts the list's load-more footer into its error state; the rows already shown stay.
        mStudents.loadMoreError(0, "");
    }


    @Override
    public void onClickStudent(Student student) {
        // Opens the report screen built from the tapped student.
        startActivity(AnalysisReportActivity.createIntent(getContext(),student));
    }
}
