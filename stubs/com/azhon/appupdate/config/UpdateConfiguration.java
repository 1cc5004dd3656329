/*
 * Stand-in for azhon appupdate's UpdateConfiguration (the library is not served by Maven Central).
 */
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

/**
 * How a download reports: the listener that hears its progress.
 */
public class UpdateConfiguration {
    private OnDownloadListener mOnDownloadListener;

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener listener) {
        mOnDownloadListener = listener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return mOnDownloadListener;
    }
}
