package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.CustomerActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.activity.PaperActivity;
import com.brareno.dingteach.ai.activity.AiRecordActivity;
import com.brareno.dingteach.ai.activity.AiWelcomActivity;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.item.FunctionItem;

import java.util.Arrays;
import java.util.List;

/**
 * The "my" tab: one row for each of the user's own screens. HomeActivity also calls startAi and
 * startPaper to resume unfinished work, possibly before this fragment has a view.
 */
public class MyFragment extends ButterKnifeFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Row order on screen. Rows are told apart by their title resource.
     */
    private final List<FunctionItem> mItems = Arrays.asList(
            new FunctionItem(R.string.function_paper),
            new FunctionItem(R.string.function_ai_exam),
            new FunctionItem(R.string.function_customer),
            new FunctionItem(R.string.function_setting));

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new Adapter());
    }

    private void onItemClick(FunctionItem item) {
        int title = item.getTitleRes();
        if (title == R.string.function_paper) {
            startPaper();
        } else if (title == R.string.function_ai_exam) {
            startAi();
        } else if (title == R.string.function_customer) {
            CustomerActivity.start(getActivity());
        } else if (title == R.string.function_setting) {
            InfoSettingActivity.start(getActivity());
        }
    }

    /**
     * Opens the AI exam, or goes straight back to its recording when one is unfinished.
     */
    public void startAi() {
        if (AiWorkspace.getCurrentWorkspace() != null && AiWorkspace.getCurrentWorkspace().hasUnfinishedProject()) {
            AiRecordActivity.start(getActivity());
        } else {
            AiWelcomActivity.start(getActivity());
        }
    }

    /**
     * PaperActivity itself resumes an unfinished paper recording.
     */
    public void startPaper() {
        PaperActivity.start(getActivity());
    }

    private class Adapter extends BaseRecyclerAdapter {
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
            // Set on every bind because rows are recycled.
            itemView.setOnClickListener(v -> onItemClick((FunctionItem) item));
        }
    }
}
