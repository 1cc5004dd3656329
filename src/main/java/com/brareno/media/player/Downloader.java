/*
 * Runs as a daemon thread that downloads the fragments of the requested chain, link by link, into
 * a cache directory. It names each cache file from the fragment URL through $.md5.fromString.
 * requestChainInfo swaps in a new chain and cancels any call in flight, and the run loop then
 * restarts from that chain's first link. Otherwise it follows the next link that download returns.
 * The shared fields are guarded by this thread's own monitor.
 */
package com.brareno.media.player;

import com.brareno.util.$;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载
 */
final class Downloader extends Thread {

    private OkHttpClient mClient;

    // 当前下载任务
    private Call mCurrCall;

    // 当前请求下载的链信息
    private Chain.Info mRequestChainInfo;

    // 是否需要退出
    private boolean mShouldQuit;

    // 是否已经退出
    private boolean mQuit;

    // 缓存目录
    private final File mCacheDir;

    /**
     * Being a daemon, this thread does not keep the process alive. The thread name, the player tag
     * plus a suffix, doubles as the log tag through getName().
     */
    Downloader(String playerTag, String cacheDir) {
        super(playerTag + "-player-downloader");
        setDaemon(true);
        mCacheDir = new File(cacheDir);
    }

    @Override
    public void run() {
        // chainInfo is the request the loop is working on. A reference mismatch with
        // mRequestChainInfo means a newer request, even partway through a chain, so the loop
        // restarts at its first link.
        Chain.Info chainInfo = null;
        Chain currChain = null;
        try {
            while (true) {
                synchronized (this) {
                    while (!mShouldQuit) {
                        if (chainInfo != mRequestChainInfo) {
                            chainInfo = mRequestChainInfo;
                            currChain = chainInfo.first;
                        }
                        if (currChain != null) {
                            break;
                        }
                        // Sleeps until requestChainInfo or requestQuitAndWait notifies it,
                        // whenever there is no request yet or the current chain ended or stopped
                        // on an error.
                        wait();
                    }
                    if (mShouldQuit) break;
                }
                // Runs outside the lock, so requestChainInfo can take it and cancel the call while
                // the download blocks.
                currChain = download(currChain);
            }
        } catch (InterruptedException ignored) {

        } finally {
            // Set on every exit path, interruption included, so that requestQuitAndWait stops
            // waiting.
            synchronized (this) {
                mQuit = true;
                notifyAll();
            }
            $.info(getName(), "退出");
        }
    }

    private OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    private Chain download(Chain chain) {
        String url = chain.fragment.getUrl();
        File cache = $.newFile($.checkDirExists(mCacheDir), $.md5.fromString(url));
        if ($.fileExists(cache)) {
            chain.setState(Chain.State.SUCCESS);
            chain.setCache(cache.getAbsolutePath());
            return chain.next;
        }
        // Bytes go first to one temp file and are renamed to the cache name only once complete, so
        // the existence check above never accepts a partial download.
        File temp = $.newFile($.checkDirExists(mCacheDir), "temp");
        OkHttpClient client = getOkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        synchronized (this) {
            mCurrCall = client.newCall(request);
        }
        chain.setState(Chain.State.CACHING);
        try (Response response = mCurrCall.execute()) {
            ResponseBody body = response.body();

            $.info(getName(), "开始下载: " + chain.fragment.getUrl());

            if (response.isSuccessful() && body != null) {
                if (!temp.exists() && !temp.createNewFile()) {
                    throw new Exception("暂无资源");
                }
                byte[] buff = new byte[10 * 1024];
                try (FileOutputStream fileOutputStream = new FileOutputStream(temp);
                     InputStream inputStream = body.byteStream()) {
                    int length;
                    while ((length = inputStream.read(buff)) != -1) {
                        fileOutputStream.write(buff, 0, length);
                    }
                    $.info(getName(), "下载成功" + ": " + temp.getAbsolutePath());
                    // Deleted first, because File.renameTo may not replace an existing target.
                    $.deleteFile(cache);
                    if (temp.renameTo(cache)) {
                        chain.setState(Chain.State.SUCCESS);
                        chain.setCache(cache.getAbsolutePath());
                        return chain.next;
                    } else {
                        throw new Exception("暂无资源");
                    }
                }
            } else {
                throw new Exception("暂无资源");
            }
        } catch (Exception e) {
            // Any failure, including a cancel, a non-success response or a failed rename, marks
            // this link ERROR and returns null, so the loop drops this chain and waits for a new
            // request.
            chain.setError(e.getMessage());
            chain.setState(Chain.State.ERROR);
            $.error(getName(), e.toString());
        } finally {
            synchronized (this) {
                mCurrCall = null;
            }
        }
        return null;
    }

    void requestChainInfo(Chain.Info chainInfo) {
        synchronized (this) {
            // Cancelling makes execute throw inside download, which marks the old link ERROR
            // before the loop moves to the new chain.
            if (mCurrCall != null && !mCurrCall.isCanceled()) {
                mCurrCall.cancel();
            }
            mRequestChainInfo = chainInfo;
            notifyAll();
        }
    }

    void requestQuitAndWait() {
        synchronized (this) {
            mShouldQuit = true;
            notifyAll();
            while (!mQuit) {
                try {
                    wait();
                } catch (InterruptedException ignore) {

                }
            }
        }
    }
}
