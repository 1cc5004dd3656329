/*
 * Renders one recorded media part as a row with its name, a one-based "n/total" counter and a
 * type-plus-duration label. Taps go to a listener, which is also asked at each bind whether this
 * row is playing. The playing highlight is set only in onBind, so it changes only when the adapter
 * rebinds the row.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.media.video.PartMedia;

import java.util.Locale;

public class RecordMediaItem extends BaseItem {

    private PartMedia partMedia;
    private OnClickItemListener mListener;

    public RecordMediaItem(PartMedia partMedia, OnClickItemListener listener) {
        this.partMedia = partMedia;
        this.mListener = listener;
    }

    public PartMedia getPartMedia() {
        return partMedia;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // Without a listener, the content view is never marked selected.
        helper.setSelected(R.id.content, mListener != null && mListener.isPlaying(position))
                .setText(R.id.item_media_title, partMedia.getNameStr())
                .setText(R.id.item_media_page,
                        String.format(Locale.getDefault(), "%d/%d", position + 1, adapter.getItemCount()))
                .setText(R.id.item_media_time, (partMedia.getType() == 0 ? "视频" : "音频") + getDurationString(partMedia.getDuration()))
                .setGone(R.id.item_media_time, partMedia.getType() == 2)
                .addOnClickListener(R.id.content, view -> {
                    if (mListener != null) {
                        mListener.onClick(partMedia, position);
                    }
                });
    }

    /**
     * 获取课件时长
     */
    private String getDurationString(int duration) {
        // The duration is in seconds: 125 gives "02:05". Minutes are not capped at 59, so 3700
        // gives "61:40". Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "时长：%02d:%02d", duration / 60, duration % 60);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_recycler_media;
    }

    public interface OnClickItemListener {

        boolean isPlaying(int position);

        void onClick(PartMedia media, int position);
    }
}
