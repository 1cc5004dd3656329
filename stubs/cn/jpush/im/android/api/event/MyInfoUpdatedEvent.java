/*
 * Stand-in for JMessage IM's MyInfoUpdatedEvent (the SDK is not served by Maven Central): the
 * logged-in user's profile changed; JMessageClient.getMyInfo() gives the new one.
 */
package cn.jpush.im.android.api.event;

public class MyInfoUpdatedEvent {
}
