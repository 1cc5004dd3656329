/*
 * Stand-in for JMessage IM's cn.jpush.im.api.BasicCallback (the SDK is not served by Maven
 * Central). Answered by the in-process store in cn.jpush.im.android.api.model.ImServer.
 */
package cn.jpush.im.api;

/**
 * Result of an IM call: code 0 means success, any other code a failure described by the message.
 * The store calls it on the main looper.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
