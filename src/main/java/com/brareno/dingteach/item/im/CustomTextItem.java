/*
 * Turns a custom message with an empty or "1" msgType into a homework notice and shows it as an
 * ordinary text bubble. The constructor reads homeworkName and endDate from the content's JSON and
 * builds the sentence once, choosing parent-facing or student-facing wording. onBind adds
 * read-receipt and read-marking on top of MessageItem's shared binding, then renders the sentence
 * with emoticon support.
 */
package com.brareno.dingteach.item.im;

import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.chat.util.Emoticon;
import com.brareno.dingteach.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTextItem extends MessageItem<CustomContent> {

    /**
     * Stays empty when msgType names another kind or the JSON fails to parse, so the bubble then
     * shows empty text.
     */
    String mContentStr = "";

    CustomTextItem(Message message, boolean isParent) {
        super(message);

        String jsonStr = message.getContent().toJson();
        try {
            JSONObject json = new JSONObject(jsonStr);

            // optString returns an empty string for a missing key, so both an absent msgType and
            // "1" go on to build the notice.
            String msgType = json.optString("msgType");
            if(!TextUtils.isEmpty(msgType) && !msgType.equals("1")){
                return;
            }

            String endDate = json.optString("endDate");
            String homeworkName = json.optString("homeworkName");
            // The parent wording asks the parent to urge the child to finish the in-class exercise
            // before the deadline; the other wording addresses the student directly. A missing
            // name or end date leaves an empty gap in the sentence.
            if(isParent){
                mContentStr = "家长您好！我刚刚为您的孩子布置了" + homeworkName + "随堂练，截止时间为" + endDate + "，请督促孩子尽快完成喔~";
            } else {
                mContentStr = "您好！我刚刚为你布置了" + homeworkName + "随堂练，截止时间为" + endDate + "，请尽快完成喔~";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemLayout() {
        return isSend() ? R.layout.item_chat_text_send : R.layout.item_chat_text;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        // For sent messages, "received" shows only when sending succeeded and no recipient is left
        // without a receipt; otherwise the not-received text is used.
        if (isSend()) {
            TextView textView = helper.findViewById(R.id.receipt);
            if (textView != null)
                textView.setText(getMessage().getStatus() == MessageStatus.send_success && getMessage().getUnreceiptCnt() == 0 ? R.string.chat_receipt : R.string.chat_no_receipt);
        } else {
            // A received message is marked read the first time it is bound while unread, and the
            // callback ignores the result.
            if (!getMessage().haveRead())
                getMessage().setHaveRead(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
        }

        TextView contentView = helper.findViewById(R.id.content);
        contentView.setText(Emoticon.editableFromString(contentView, mContentStr));
    }
}
