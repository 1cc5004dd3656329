/*
 * Shows a paged list of students for one subject and key type, filtered by a search keyword.
 * Refresh and load-more post a request to AiPresenter with PAGE_NUM, and the presenter answers
 * through the AiView callbacks, which rebuild mBaseItems and notify the adapter. The fragment
 * listens on XEventBus from view creation until onDestroy, and a type-0 message sets the keyword
 * and restarts from page 1. On failure the page counter is rolled back, so the next load-more
 * repeats the same page.
 */
package com.brareno.dingteach.ai.fragment;

import android.os.Bundle;
import android.view.View;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.ai.item.AiStudentItem;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.fragment.BaseRecyclerFragment;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.modal.AiStudent;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Page;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.AiPresenter;
import com.brareno.dingteach.mvp.view.AiView;

import java.util.ArrayList;

public class AiStudentChildFragment extends BaseRecyclerFragment implements AiView, EventListener {

    private static final String KEY_SUBJECT_ID = "key-subject-id";

    private static final String KEY_TYPE = "key-type";

    /**
     * Subject id and key type go into the arguments Bundle, so they survive the system recreating
     * the fragment.
     */
    public static AiStudentChildFragment createFragment(String id, int type) {
        AiStudentChildFragment fragment = new AiStudentChildFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_SUBJECT_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag is keyed by subject id, and the parent fragment adds the child for that subject
     * under it.
     */
    public static String createTag(String id) {
        return "AiStudentChildFragment-" + id;
    }

    private AiPresenter mAiPresenter;

    /**
     * Search keyword sent with every request; it stays empty until a bus message sets it.
     */
    private String mSearch = "";

    /**
     * The 1-based page last requested; load-more raises it before the request and a failure lowers
     * it again.
     */
    private int PAGE_NUM = 1;

    /**
     * Starts with an empty Bundle, so getArguments is non-null even when the public constructor is
     * used directly.
     */
    public AiStudentChildFragment() {
        setArguments(new Bundle());
    }

    public String getSubjectId() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        return arguments.getString(KEY_SUBJECT_ID);
    }

    /**
     * Falls back to 1 when there are no arguments or the key is absent.
     */
    public int getKeyType() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 1;
        }
        return arguments.getInt(KEY_TYPE, 1);
    }

    @Override
    protected int getLayoutResource() {
        return super.getLayoutResource();
    }

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; posts arriving in between reach
        // registerMessage.
        XEventBus.getDefault().register(this);
        mBaseItems.clear();
        // A loading row is shown until the first response replaces it.
        if (mBaseItems.isEmpty()) {
            mBaseItems.add(new LoadingItem());
            mBaseAdapter.notifyDataSetChanged();
        }
        PAGE_NUM = 1;
        mAiPresenter = new AiPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded on every resume, so returning to the screen drops the pages that
        // load-more added.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        post(() -> {
            // The page is raised before the request and responseFailure undoes it: at page 2, a
            // request for 3 that fails goes back to 2.
            ++ PAGE_NUM;
            mAiPresenter.student(mSearch, getKeyType(), getSubjectId(), PAGE_NUM);
        });
    }

    @Override
    public void onRefresh() {
        post(() -> {
            mSwipeRefresh.setRefreshing(true);
            // Refresh always restarts at page 1 with the current keyword, key type and subject.
            PAGE_NUM = 1;
            mAiPresenter.student(mSearch, getKeyType(), getSubjectId(), PAGE_NUM);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XEventBus.getDefault().unregister(this);
    }

    @Override
    public void responseStudent(int type, Page<AiStudent> result) {
        refreshComplete();
        loadMoreComplete();
        if (!result.getResults().isEmpty()) {
            if (type == 1 || type == 0) {
                mBaseItems.clear();
            }
            for (AiStudent it : result.getResults()) {
                mBaseItems.add(new AiStudentItem(it, getSubjectId(), getKeyType()));
            }
        } else {
            if (type == 1 || type == 0) {
                mBaseItems.clear();
                mBaseItems.add(NoDataItem.createItem());
                mBaseAdapter.notifyDataSetChanged();
            } else {
                loadMoreNoData();
            }
        }
        // More pages are assumed only when this page held at least 10 students: 10 results keep
        // load-more enabled, while 7 turn it off.
        mRecyclerView.loadMoreFinish(false, !result.getResults().isEmpty() && result.getResults().size() >= 10);
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseQuestion(ArrayList<AiQuestion> result, int type) {

    }

    @Override
    public void responseDel(Result result, int type) {

    }

    @Override
    public void responseFailure(Throwable t) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        loadMoreError();
        // A failed first page leaves the no-data row. A failed later page rolls PAGE_NUM back, so
        // the next load-more asks for the same page again.
        if (PAGE_NUM == 1) {
            mBaseItems.clear();
            mBaseItems.add(NoDataItem.createItem());
            mBaseAdapter.notifyDataSetChanged();
        } else {
            -- PAGE_NUM;
        }
        // ApiError messages are shown as given; any other failure shows the generic server-error
        // string.
        if (t instanceof ApiError) {
            ResultIndicator.openWarning(getChildFragmentManager(), t.getMessage());
        } else {
            ResultIndicator.openWarning(getChildFragmentManager(), getSupportString(R.string.server_error));
        }
    }

    @Override
    public void responseDelFailure(Throwable t) {

    }

    @Override
    public void registerMessage(Object msg, int what) {
        // 0 carries a new search keyword
        if (what == 0) {
            // The cast expects type-0 senders to post a String; the new keyword then restarts the
            // list at page 1.
            mSearch = (String) msg;
            onRefresh();
        }
    }
}
