/*
 * Renders a voice chat message as a list row and reacts to taps on it. Binding shows the duration
 * and, for received messages only, an unread marker taken from the message's read flag. A tap
 * plays the local file and then marks an unread received message as read. Its callback rebinds the
 * row, so onBind runs again and hides the marker.
 */
package com.brareno.dingteach.item.im;

import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.chat.helper.VoiceHelper;
import com.brareno.dingteach.R;

import java.lang.ref.WeakReference;

public class VoiceItem extends MessageItem<VoiceContent> {

    VoiceItem(Message message) {
        super(message);
    }

    @Override
    protected int getItemLayout() {
        // Sent and received messages use different layouts, chosen by isSend() every time the
        // layout is requested.
        return isSend() ? R.layout.item_chat_voice_send : R.layout.item_chat_voice;
    }

    @Override
    protected void onBind(BaseAdapter adapter, BaseItem.Helper helper, int position) {
        super.onBind(adapter, helper, position);

        ((TextView) helper.findViewById(R.id.content_duration)).setText(getSupportString(
                R.string.fmt_chat_voice_duration, getContent().getDuration()));

        // Only received rows carry the unread marker, so sent rows skip this lookup.
        if (!isSend()) {
            helper.findViewById(R.id.unread).setVisibility(getMessage().haveRead()
                    ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onClickContent(BaseRecyclerAdapter adapter, View view, int position, int parentPosition, int subPosition) {
        super.onClickContent(adapter, view, position, parentPosition, subPosition);

        // Playback starts on every tap, sent or received, before the read check runs.
        VoiceHelper.getInstance().play(getContent().getLocalPath());

        if (isSend()) {
            return;
        }

        // An already-read message is not marked again, so it gets no callback and no extra
        // refresh.
        if (!getMessage().haveRead()) {
            getMessage().setHaveRead(new HaveReadCallback(adapter, position));
        }
    }

    /**
     * Holds the adapter weakly so a pending result does not keep a discarded list alive. If the
     * adapter was collected, gotResult does nothing.
     */
    private static class HaveReadCallback extends BasicCallback {

        private final WeakReference<BaseRecyclerAdapter> mAdapterWeakRef;
        private final int mPosition;

        private HaveReadCallback(BaseRecyclerAdapter adapter, int position) {
            mAdapterWeakRef = new WeakReference<>(adapter);
            mPosition = position;
        }

        @Override
        public void gotResult(int status, String desc) {
            BaseRecyclerAdapter adapter = mAdapterWeakRef.get();
            if (adapter == null) {
                return;
            }

            // status and desc are not examined, so any result refreshes the row at the position
            // captured when the tap happened.
            adapter.notifyItemChanged(mPosition);
        }
    }
}
