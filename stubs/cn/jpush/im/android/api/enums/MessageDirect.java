/*
 * Stand-in for JMessage IM's enum MessageDirect (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.enums;

/**
 * Whether a message was sent by the logged-in user or received by it.
 */
public enum MessageDirect {
    send, receive
}
