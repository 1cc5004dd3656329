/*
 * Stand-in for azhon appupdate's DownloadManager (the library is not served by Maven Central):
 * downloads the APK URL with OkHttp into the app's external cache folder (or its cache folder)
 * under the given name, reporting start, progress, done or error to the configured listener on
 * the main looper. It shows no notification and does not start the installer.
 */
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One shared instance, made by the first getInstance call with that call's application context,
 * holds the name, URL and configuration that chained setters set and download reads. A URL the
 * request builder rejects is reported as error, without start; otherwise OkHttp's callback thread
 * writes the body, reporting progress whenever the whole percent changes, or after every chunk
 * when the length is unknown, and any failure deletes the partial file.
 */
public class DownloadManager {
    private static DownloadManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mApkName;
    private String mApkUrl;
    private int mSmallIcon;
    private UpdateConfiguration mConfiguration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    public DownloadManager setApkName(String apkName) {
        mApkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    /**
     * The icon a download notification would use; this stand-in shows none.
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        mSmallIcon = smallIcon;
        return this;
    }

    public void download() {
        final OnDownloadListener listener = mConfiguration.getOnDownloadListener();
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        final File apk = new File(dir, mApkName);
        final Request request;
        try {
            request = new Request.Builder().url(mApkUrl).build();
        } catch (RuntimeException e) {
            report(listener, l -> l.error(e));
            return;
        }
        report(listener, OnDownloadListener::start);
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(listener, l -> l.error(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + mApkUrl);
                    }
                    int max = (int) body.contentLength();
                    int progress = 0;
                    int lastPercent = -1;
                    File dir = apk.getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            progress += n;
                            int percent = max > 0 ? (int) (progress * 100L / max) : -1;
                            if (max <= 0 || percent != lastPercent) {
                                lastPercent = percent;
                                final int done = progress;
                                report(listener, l -> l.downloading(max, done));
                            }
                        }
                    }
                    report(listener, l -> l.done(apk));
                } catch (IOException e) {
                    apk.delete();
                    report(listener, l -> l.error(e));
                }
            }
        });
    }

    private interface Report {
        void on(OnDownloadListener listener);
    }

    private void report(OnDownloadListener listener, Report report) {
        if (listener != null) {
            mMainHandler.post(() -> report.on(listener));
        }
    }
}
