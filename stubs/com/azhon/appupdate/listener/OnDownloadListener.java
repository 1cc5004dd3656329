/*
 * Stand-in for azhon appupdate's OnDownloadListener (the library is not served by Maven Central).
 * Called on the main looper.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /**
     * @param max total bytes, or -1 when the server does not say
     */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
