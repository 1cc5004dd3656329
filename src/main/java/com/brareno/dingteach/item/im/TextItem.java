/*
 * Shows a plain text message in a send-side or receive-side bubble chosen by direction. After
 * MessageItem's shared binding it updates the receipt label for sent messages, marks received ones
 * read, and renders the text with emoticons.
 */
package com.brareno.dingteach.item.im;

import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.chat.util.Emoticon;
import com.brareno.dingteach.R;

public class TextItem extends MessageItem<TextContent> {

    TextItem(Message message) {
        super(message);
    }

    @Override
    protected int getItemLayout() {
        return isSend() ? R.layout.item_chat_text_send : R.layout.item_chat_text;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        // Sent messages show "received" only after a successful send with no outstanding receipts.
        if (isSend()) {
            TextView textView = helper.findViewById(R.id.receipt);
            if (textView != null)
                textView.setText(getMessage().getStatus() == MessageStatus.send_success && getMessage().getUnreceiptCnt() == 0 ? R.string.chat_receipt : R.string.chat_no_receipt);
        } else {
            // Marking read happens on the first bind while unread; the callback does nothing with
            // the result.
            if (!getMessage().haveRead())
                getMessage().setHaveRead(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
        }

        TextView contentView = helper.findViewById(R.id.content);
        // Emoticon.editableFromString builds the displayed text from the raw string, using the
        // target TextView for sizing context.
        contentView.setText(Emoticon.editableFromString(contentView, getContent().getText()));
    }
}
