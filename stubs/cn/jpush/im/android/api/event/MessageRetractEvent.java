/*
 * Stand-in for JMessage IM's MessageRetractEvent (the SDK is not served by Maven Central): the
 * other side retracted a message; the message now carries prompt content.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageRetractEvent {
    private final Message mRetractedMessage;

    public MessageRetractEvent(Message retractedMessage) {
        mRetractedMessage = retractedMessage;
    }

    public Message getRetractedMessage() {
        return mRetractedMessage;
    }
}
