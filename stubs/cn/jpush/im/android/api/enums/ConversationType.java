/*
 * Stand-in for JMessage IM's enum ConversationType (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.enums;

/**
 * Whether a conversation is with one user or with a group.
 */
public enum ConversationType {
    single, group
}
