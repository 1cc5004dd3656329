/*
 * Stand-in for JMessage IM's MessageEvent (the SDK is not served by Maven Central): a message
 * arrived for the logged-in user.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message mMessage;

    public MessageEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
