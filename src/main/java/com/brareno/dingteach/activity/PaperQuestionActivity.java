/*
 * Shows a read-only list of StudentSearch records passed in the launching Intent. start copies the
 * caller's list into an ArrayList extra. onCreate reads it back, titles the back bar with the
 * first record's user name, wraps each record in a PaperQuestionItem and attaches an adapter that
 * reads straight from that item list.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.PaperQuestionItem;
import com.brareno.dingteach.mvp.modal.StudentSearch;

import java.util.ArrayList;
import java.util.List;

public class PaperQuestionActivity extends ButterKnifeActivity {

    private static final String KEY_PAPER_SCORES = "key-paper-scores";

    /**
     * A null list becomes a null extra, which onCreate handles like an empty one: no rows, and a
     * title with no name.
     */
    public static void start(Context context, List<StudentSearch> items) {
        context.startActivity(new Intent(context, PaperQuestionActivity.class)
                .putExtra(KEY_PAPER_SCORES, items == null ? null : new ArrayList<>(items)));
    }

    @BindView(R.id.scores)
    RecyclerView mRecyclerView;

    /**
     * Filled only in onCreate, before the adapter is attached, so the adapter never needs a change
     * notification.
     */
    private final ArrayList<PaperQuestionItem> mPaperScoreItems = new ArrayList<>();

    private BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mPaperScoreItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mPaperScoreItems.get(position);
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_paper_score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<StudentSearch> items = getIntent().getParcelableArrayListExtra(KEY_PAPER_SCORES);
        // Only the first record's user name goes into the title, whatever the later records hold;
        // an empty or missing list leaves just the suffix.
        showBar(BackBar.createBar(
                (items == null || items.isEmpty() ? "" : items.get(0).getUserName()) + "上传记录", true, this::onBackPressed));
        if (items != null) {
            for (StudentSearch item : items) {
                mPaperScoreItems.add(PaperQuestionItem.createItem(item));
            }
        }
        mRecyclerView.setAdapter(mAdapter);
    }
}
