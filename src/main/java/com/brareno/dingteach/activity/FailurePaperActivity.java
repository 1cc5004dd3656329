/*
 * Shows why creating a paper failed, as a list. onCreate flattens the FailurePaper from the intent
 * into list items once, and a RecyclerView adapter reads them by position. Callers build the
 * intent with createIntent, which stores the object under the key onCreate reads.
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
import com.brareno.dingteach.item.FailurePaperAtItem;
import com.brareno.dingteach.item.FailurePaperInfoItem;
import com.brareno.dingteach.item.FailurePaperPointItem;
import com.brareno.dingteach.item.FailurePaperPointTitleItem;
import com.brareno.dingteach.item.FailurePaperTipsItem;
import com.brareno.dingteach.mvp.modal.FailurePaper;

import java.util.ArrayList;

public class FailurePaperActivity extends ButterKnifeActivity {

    /**
     * The FailurePaper travels as a Parcelable extra under KEY_FAILURE_PAPER and is read back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, FailurePaper failurePaper) {
        return new Intent(context, FailurePaperActivity.class).putExtra(KEY_FAILURE_PAPER, failurePaper);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_failure_paper;
    }

    private static final String KEY_FAILURE_PAPER = "key-failure-paper";

    /**
     * Filled once in onCreate before the adapter is attached; the adapter only reads it.
     */
    private final ArrayList<BaseItem> mItems = new ArrayList<>();

    @BindView(R.id.content)
    RecyclerView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.test_create_paper_failure, true, this::onBackPressed));

        FailurePaper failurePaper = getIntent().getParcelableExtra(KEY_FAILURE_PAPER);

        // Item order is date and info when teaching is present, then a points title and one item
        // per point when the list is non-empty, then tips last. Example: teaching plus two points
        // gives six items (date, info, title, point 0, point 1, tips). With neither, only the tips
        // item remains.
        if (failurePaper.getTeaching() != null) {
            mItems.add(new FailurePaperAtItem(failurePaper.getTeaching().getClassDate()));
            mItems.add(new FailurePaperInfoItem(failurePaper.getTeaching()));
        }

        if (failurePaper.getPoints() != null && !failurePaper.getPoints().isEmpty()) {
            mItems.add(new FailurePaperPointTitleItem());
            for(int i = 0; i < failurePaper.getPoints().size(); i++) {
                FailurePaper.Point point = failurePaper.getPoints().get(i);
                // Each point item receives its zero-based position along with the point.
                mItems.add(new FailurePaperPointItem(i, point));
            }
        }

        mItems.add(new FailurePaperTipsItem());

        mContent.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mItems.get(position);
            }
        });
    }
}
