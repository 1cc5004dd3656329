/*
 * Stand-in for JMessage IM's enum ContentType (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.enums;

/**
 * Kind of a message's content.
 */
public enum ContentType {
    text, image, voice, custom, eventNotification, prompt
}
