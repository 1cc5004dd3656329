/*
 * Sets up app-wide statics when the process's Application is created. onCreate stores the instance
 * and builds a ContextResourceHelper over it, and the static string lookups go through that
 * helper. The Handler is bound to the main looper when the class loads, so post, postDelayed and
 * removeAction queue actions on the main thread from any thread. The resource lookups need
 * onCreate to have run first; before that sResourceHelper is null and calling them throws
 * NullPointerException.
 */
package com.brareno.app;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brareno.helper.ResourceHelper;

/**
 * Application base: one Handler on the main looper for posting, and a resource helper over the
 * application context that screens, dialogs, items and adapters share.
 */
public class BaseApplication extends Application {

    /**
     * Tied to the main looper, so every posted action runs on the UI thread whichever thread posts
     * it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until onCreate runs.
     */
    private static BaseApplication sInstance;

    /**
     * Set in onCreate; the Base* classes read resources through it.
     */
    public static ResourceHelper sResourceHelper;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The helper wraps the Application context, which lasts as long as the process, so keeping
        // it in a static field ties it to no screen.
        sResourceHelper = new ContextResourceHelper(this);
    }

    public static void post(Runnable action) {
        sHandler.post(action);
    }

    public static void postDelayed(Runnable action, long delay) {
        // The delay is in milliseconds, counted from the time of posting.
        sHandler.postDelayed(action, delay);
    }

    public static void removeAction(Runnable action) {
        // Matches by object identity: only pending posts of this same Runnable instance are
        // removed, so a lambda written again elsewhere will not match.
        sHandler.removeCallbacks(action);
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The args fill the string's format specifiers, as Context.getString(id, args) does.
     */
    public static String getSupportString(@StringRes int id, Object... args) {
        return sResourceHelper.getSupportString(id, args);
    }

    public static String[] getSupportStringArray(@ArrayRes int id) {
        return sResourceHelper.getSupportStringArray(id);
    }

    /**
     * Reads from the resources and theme of the context it was given.
     */
    private static final class ContextResourceHelper implements ResourceHelper {

        private final Context mContext;

        ContextResourceHelper(Context context) {
            mContext = context;
        }

        @Override
        public Resources.Theme getSupportTheme() {
            // This is the application theme, so attributes set only in an activity theme are not
            // seen here.
            return mContext.getTheme();
        }

        @Override
        public Resources getSupportResources() {
            return mContext.getResources();
        }

        @Override
        public float getSupportDimension(int id) {
            return getSupportResources().getDimension(id);
        }

        @Override
        public int getSupportDimensionPixelSize(int id) {
            return getSupportResources().getDimensionPixelSize(id);
        }

        @Override
        public int getSupportDimensionPixelOffset(int id) {
            return getSupportResources().getDimensionPixelOffset(id);
        }

        @Override
        public DisplayMetrics getSupportDisplayMetrics() {
            return getSupportResources().getDisplayMetrics();
        }

        @Override
        public Drawable getSupportDrawable(int id) {
            // ContextCompat resolves the drawable against the context's theme on every API level.
            return ContextCompat.getDrawable(mContext, id);
        }

        @Override
        public String getSupportString(int id) {
            return mContext.getString(id);
        }

        @Override
        public String getSupportString(int id, Object... args) {
            return mContext.getString(id, args);
        }

        @Override
        public String[] getSupportStringArray(int id) {
            return getSupportResources().getStringArray(id);
        }

        @Override
        public int getSupportColor(int id) {
            return ContextCompat.getColor(mContext, id);
        }

        @Override
        public ColorStateList getSupportColorStateList(int id) {
            return ContextCompat.getColorStateList(mContext, id);
        }

        @Override
        public boolean getSupportBoolean(int id) {
            return getSupportResources().getBoolean(id);
        }

        @Override
        public int getSupportInteger(int id) {
            return getSupportResources().getInteger(id);
        }

        @Override
        public int[] getSupportIntArray(int id) {
            return getSupportResources().getIntArray(id);
        }
    }
}
