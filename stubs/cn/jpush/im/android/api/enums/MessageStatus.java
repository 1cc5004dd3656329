/*
 * Stand-in for JMessage IM's enum MessageStatus (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.enums;

/**
 * Life cycle of a message: created, being sent, sent or failed, or received.
 */
public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success
}
