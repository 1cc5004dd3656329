/*
 * Shows one split of a chapter video as a row with its name, mm:ss duration, creation time and a
 * one-based "n/total" counter. Taps on the view-detail button go to a delegate together with the
 * split and the row position. Instances come only from createItem, and the split and delegate
 * never change afterwards.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;

import java.util.Locale;

public class SplitVideoItem extends BaseItem {

    private final Chapter.Split mSplit;

    private final Delegate mDelegate;

    private SplitVideoItem(Chapter.Split split, Delegate delegate) {
        mSplit = split;
        mDelegate = delegate;
    }

    public static SplitVideoItem createItem(Chapter.Split split, Delegate delegate) {
        return new SplitVideoItem(split, delegate);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView title = helper.findViewById(R.id.title);
        TextView duration = helper.findViewById(R.id.duration);
        TextView createTime = helper.findViewById(R.id.create_time);
        TextView page = helper.findViewById(R.id.page);

        // A null split name is passed through $.nonNullString before it reaches the view.
        title.setText($.nonNullString(mSplit.getName()));
        duration.setText(getDurationString(mSplit.getDuration()));
        // The split's time is shown as year.month.day hour:minute:second.
        createTime.setText($.dateFormat("yyyy.MM.dd HH:mm:ss", mSplit.getAt()));
        page.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, adapter.getItemCount()));

        helper.findViewById(R.id.view_detail).setOnClickListener(v -> {
            // The position passed on is the one captured at this bind.
            mDelegate.onClickViewSplit(mSplit, position);
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_split_video;
    }

    private String getDurationString(long durationMillis) {
        // Input is in milliseconds, and integer division drops the remainder, so 125999 becomes
        // 125 seconds and shows "02:05".
        int duration = (int) (durationMillis / 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d", duration / 60, duration % 60);
    }

    public interface Delegate {

        void onClickViewSplit(Chapter.Split split, int position);
    }
}
