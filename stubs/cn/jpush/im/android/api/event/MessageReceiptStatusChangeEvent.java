/*
 * Stand-in for JMessage IM's MessageReceiptStatusChangeEvent (the SDK is not served by Maven
 * Central): receivers read messages the logged-in user sent with read receipts.
 */
package cn.jpush.im.android.api.event;

import java.util.List;

public class MessageReceiptStatusChangeEvent {
    private final List<MessageReceiptMeta> mMetas;

    public MessageReceiptStatusChangeEvent(List<MessageReceiptMeta> metas) {
        mMetas = metas;
    }

    public List<MessageReceiptMeta> getMessageReceiptMetas() {
        return mMetas;
    }

    /**
     * One sent message and how many of its receivers have not read it yet.
     */
    public static class MessageReceiptMeta {
        private final long mServerMsgId;
        private final int mUnReceiptCnt;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt) {
            mServerMsgId = serverMsgId;
            mUnReceiptCnt = unReceiptCnt;
        }

        public long getServerMsgId() {
            return mServerMsgId;
        }

        public int getUnReceiptCnt() {
            return mUnReceiptCnt;
        }
    }
}
