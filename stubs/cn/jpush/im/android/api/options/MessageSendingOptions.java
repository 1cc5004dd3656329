/*
 * Stand-in for JMessage IM's MessageSendingOptions (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.options;

/**
 * How a message is sent: whether the receivers are asked for read receipts, and the notification
 * they are shown.
 */
public class MessageSendingOptions {
    private boolean mNeedReadReceipt;
    private boolean mCustomNotificationEnabled;
    private String mNotificationTitle;
    private String mNotificationText;

    public void setNeedReadReceipt(boolean needReadReceipt) {
        mNeedReadReceipt = needReadReceipt;
    }

    public boolean isNeedReadReceipt() {
        return mNeedReadReceipt;
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        mCustomNotificationEnabled = enabled;
    }

    public void setNotificationTitle(String title) {
        mNotificationTitle = title;
    }

    public void setNotificationText(String text) {
        mNotificationText = text;
    }
}
