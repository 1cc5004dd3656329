/*
 * Shows a system message with an unread dot, title, content and time, and on tap hands it to a
 * MessageCenterActivity handler chosen by its type. Each bind also rebuilds a string from the
 * three displayed texts, which getLib returns.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.MessageCenterActivity;
import com.brareno.dingteach.item.im.MessageItem;
import com.brareno.dingteach.mvp.modal.SystemMessage;
import com.brareno.util.$;

public class SystemMessageItem extends BaseItem {

    private final SystemMessage mMessage;
    /**
     * Holds title, content and datetime joined as last displayed. It is null before the first
     * bind, which getLib reports as "".
     */
    private String mLib;


    private SystemMessageItem(SystemMessage message) {
        mMessage = message;
    }

    public static SystemMessageItem createItem(SystemMessage message) {
        return new SystemMessageItem(message);
    }

    public String getLib() {
        return mLib == null ? "" : mLib;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        View dot = helper.findViewById(R.id.message_dot);
        // The dot is selected when the read status is 0.
        dot.setSelected(mMessage.getReadStatus() == 0);
        TextView count = helper.findViewById(R.id.message_count);
        // System messages never show the count badge.
        count.setVisibility(View.GONE);
        mLib = "";
        TextView name = helper.findViewById(R.id.name);
        TextView content = helper.findViewById(R.id.message_content);
        TextView datetime = helper.findViewById(R.id.datetime);


        name.setText($.nonNullString(mMessage.getTitle()));
        content.setText($.nonNullString(mMessage.getContent()));
        datetime.setText(MessageItem.getDatetimeString(mMessage.getAt(), false));
        // Reading the text back from the views means mLib holds exactly what is displayed,
        // null-safe values and formatted time included. Title "T", content "C" and time "D" give
        // "TCD" with no separator.
        mLib = mLib + name.getText();
        mLib = mLib + content.getText();
        mLib = mLib + datetime.getText();

        helper.getItemView().setOnClickListener(v -> {
            // open the paper view matching the message type
            MessageCenterActivity activity = $.fromContextChain(v.getContext(), MessageCenterActivity.class);
            if (mMessage.getType() == 0) {
                activity.onFailurePaperInfo(mMessage, position);
            } else if (mMessage.getType() == 3) {
                activity.onPaperSearch(mMessage, position);
            } else {
                activity.onPaperScoreInfo(mMessage, position);
            }
        });

    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_system_message;
    }
}
