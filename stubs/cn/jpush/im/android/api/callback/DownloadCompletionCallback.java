/*
 * Stand-in for JMessage IM's DownloadCompletionCallback (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.callback;

import java.io.File;

/**
 * Result of a media download: code 0 and the local file, or a non-zero code and a null file.
 */
public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
