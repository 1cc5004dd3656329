package com.brareno.dingteach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brareno.app.BaseApplication;
import com.brareno.dingteach.activity.ChatActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.guide.GuideConfig;
import com.brareno.dingteach.helper.AppTrackerHelper;
import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.tts.TTSCore;
import com.brareno.robotpen.RobotDeviceHelper;
import com.brareno.robotpen.RobotPen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The application: keeps the live activities in the order they came to the front, the app's
 * cache folders and preferences, and the handling of an expired login.
 */
public class App extends BaseApplication {

    /**
     * IM account of the administrators, who also answer customer questions.
     */
    private static final String IM_ADMIN = "admin";

    /**
     * Live activities, the one in front last.
     */
    private final ArrayList<Activity> mActivities = new ArrayList<>();

    private GuideConfig mGuideConfig;

    public static App getInstance() {
        return (App) BaseApplication.getInstance();
    }

    /**
     * The versionName of this package, or "" when it can't be read.
     */
    public static String getVersionName() {
        App app = getInstance();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RobotPen.init(this);
        RobotDeviceHelper.getInstance().init(this);
        TTSCore.getInstance().initTts(this);
        AppTrackerHelper.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (mActivities) {
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A screen that comes back to the front becomes the top one again.
                synchronized (mActivities) {
                    if (mActivities.remove(activity)) {
                        mActivities.add(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mActivities) {
                    mActivities.remove(activity);
                }
            }
        });
    }

    /**
     * Number of activities created and not yet destroyed.
     */
    public int getActivityCount() {
        synchronized (mActivities) {
            return mActivities.size();
        }
    }

    /**
     * A copy of the live activities, the one in front last.
     */
    public List<Activity> dumpActivities() {
        synchronized (mActivities) {
            return new ArrayList<>(mActivities);
        }
    }

    /**
     * The activity last brought to the front that is still alive, or null.
     */
    public Activity topActivity() {
        synchronized (mActivities) {
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    public SharedPreferences getDefaultPreferences() {
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public synchronized GuideConfig getGuideConfig() {
        if (mGuideConfig == null) {
            mGuideConfig = new GuideConfig(getSharedPreferences("guide", Context.MODE_PRIVATE));
        }
        return mGuideConfig;
    }

    public File getImageCache() {
        return cacheDir("image");
    }

    public File getVoiceCache() {
        return cacheDir("voice");
    }

    public File getDownloadCache() {
        return cacheDir("download");
    }

    /**
     * A folder of the app's cache, on external storage when the app has one there, made when
     * missing.
     */
    private File cacheDir(String name) {
        File parent = getExternalCacheDir();
        if (parent == null) {
            parent = getCacheDir();
        }
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * When e says the login has expired, opens the log-in screen with that message (it closes the
     * other screens) and returns true; otherwise returns false and does nothing.
     */
    public boolean checkLoginExpired(Throwable e) {
        if (!(e instanceof ApiError) || !((ApiError) e).isLoginExpired()) {
            return false;
        }
        startFromTop(LoginActivity.createIntent(this, getString(R.string.login_expired)));
        return true;
    }

    /**
     * Opens the chat with the administrators from the screen in front.
     */
    public void contactAdmin() {
        Activity top = topActivity();
        if (top != null) {
            ChatActivity.start(top, IM_ADMIN, 1, false);
        }
    }

    private void startFromTop(Intent intent) {
        Activity top = topActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Downloads url into the file at path, blocking the calling thread (not the main one).
     *
     * @return true when the whole body was written
     */
    public boolean dowloadFile(String url, String path) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(url).get().build();
        File file = new File(path);
        File temp = new File(path + ".tmp");
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(temp)) {
                byte[] buffer = new byte[64 * 1024];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
            }
            // Written under a temporary name first, so a broken download never leaves a partial
            // file at path.
            return (!file.exists() || file.delete()) && temp.renameTo(file);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return false;
        }
    }
}
