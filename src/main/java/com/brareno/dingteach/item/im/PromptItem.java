/*
 * Shows a one-line notice for prompt and event-notification messages. For a prompt it says the
 * current user retracted a message, or names the other side in a single chat; event notifications
 * and group prompts from others show no text.
 */
package com.brareno.dingteach.item.im;

import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.util.$;

public class PromptItem extends MessageItem<PromptContent> {

    PromptItem(Message message) {
        super(message);
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        TextView contentView = helper.findViewById(R.id.content);
        // Event notifications share this layout but display nothing.
        if (getMessage().getContentType() != ContentType.prompt) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (getMessage().getDirect() == MessageDirect.send) {
                contentView.setText(getSupportString(R.string.chat_me_retract_message));
            } else if (getMessage().getTargetType() == ConversationType.single) {
                // In a single chat the target is cast to UserInfo and its "name" extra is used; a
                // missing name goes through $.nonNullString.
                contentView.setText(getSupportString(R.string.fmt_chat_retract_message, $.nonNullString(((UserInfo) getMessage().getTargetInfo()).getExtra("name"))));
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_chat_promp;
    }
}
