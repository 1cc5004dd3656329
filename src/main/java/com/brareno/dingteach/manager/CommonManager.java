/*
 * Wraps the private "common" SharedPreferences file as typed getters and setters for app flags,
 * eye settings (color channels, index, alpha and left/right strings), timers and a saved address
 * string. One lazily created singleton fetches the preferences handle from the application in its
 * constructor, so every method depends on getInstance having run first. Getters return fixed
 * defaults when a key is absent. Setters each open an editor, change one or a few keys and commit
 * synchronously. DeviceManager opens the same file with many identical key strings, so values
 * written through either class are seen by the other.
 */
package com.brareno.dingteach.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareno.app.BaseApplication;

public final class CommonManager {

    /**
     * Private, so getInstance is the only path in; it stores the handle in a static field that all
     * callers share.
     */
    private CommonManager() {
        mSharedPreferences = BaseApplication.getInstance().getSharedPreferences(
                "common", Context.MODE_PRIVATE);
    }

    /**
     * The unlocked check skips synchronization once the instance exists. The second check inside
     * the lock stops two threads from each building one, and the volatile field makes the finished
     * object visible to other threads.
     */
    public static CommonManager getInstance() {
        if (sCommonManager == null) {
            synchronized (CommonManager.class) {
                if (sCommonManager == null) {
                    sCommonManager = new CommonManager();
                }
            }
        }
        return sCommonManager;
    }

    /**
     * Key strings in the preferences file; renaming one makes any value saved under the old name
     * unreachable.
     */
    private String KEY_LIKE = "like";
    private String KEY_LOGIN = "login";
    private String KEY_EYE = "eye";
    private String KEY_FIRST = "first";
    private String KEY_EYE_OPEN = "eye_open";
    private String KEY_EYE_INDEX = "eye_index";
    private String KEY_EYE_RED = "eye_red";
    private String KEY_EYE_GREEN = "eye_green";
    private String KEY_EYE_BLUE = "eye_blue";
    private String KEY_EYE_ALPHA = "eye_alpha";
    private String KEY_EYE_LEFT = "eye_left";
    private String KEY_EYE_RIGHT = "eye_right";
    private String KEY_STUDY_TIME = "app_study";
    private String KEY_PAUSE_TIME = "app_pause";
    private String KEY_END_TIME = "app_end";
    private String KEY_REST_TIME = "rest_time";
    private String KEY_JPUSH = "jpush";
    private String KEY_PAPERANG = "paperang";


    /**
     * Static yet assigned by the instance constructor, so instance methods reach it only after
     * that constructor has run.
     */
    private static volatile SharedPreferences mSharedPreferences;
    private static volatile CommonManager sCommonManager;


    private static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public boolean isLike() {
        return getSharedPreferences().getBoolean(KEY_LIKE, false);
    }

    public boolean isLogin() {
        return getSharedPreferences().getBoolean(KEY_LOGIN, false);
    }

    public boolean isJpush() {
        return getSharedPreferences().getBoolean(KEY_JPUSH, false);
    }

    /**
     * Defaults to true when the key was never written or after clear, unlike the like, login and
     * jpush flags, which default to false.
     */
    public boolean isFirstEye() {
        return getSharedPreferences().getBoolean(KEY_EYE, true);
    }


    public boolean isFirst() {
        return getSharedPreferences().getBoolean(KEY_FIRST, true);
    }

    public boolean isOpenEye() {
        return getSharedPreferences().getBoolean(KEY_EYE_OPEN, false);
    }

    public int eyeIndex() {
        return getSharedPreferences().getInt(KEY_EYE_INDEX, 0);
    }

    public int eyeRed() {
        return getSharedPreferences().getInt(KEY_EYE_RED, 0);
    }

    public int eyeGreen() {
        return getSharedPreferences().getInt(KEY_EYE_GREEN, 0);
    }

    public int eyeBlue() {
        return getSharedPreferences().getInt(KEY_EYE_BLUE, 0);
    }

    /**
     * An unset alpha reads as 130, while the unset color channels and index read as 0.
     */
    public int eyeAlpha() {
        return getSharedPreferences().getInt(KEY_EYE_ALPHA, 130);
    }

    /**
     * Absent left and right values read as the placeholder "--" rather than null or empty.
     */
    public String eyeLeft() {
        return getSharedPreferences().getString(KEY_EYE_LEFT, "--");
    }

    public String paperangAddress() {
        return getSharedPreferences().getString(KEY_PAPERANG, "");
    }

    public String eyeRight() {
        return getSharedPreferences().getString(KEY_EYE_RIGHT, "--");
    }

    public int studyTime() {
        return getSharedPreferences().getInt(KEY_STUDY_TIME, 0);
    }

    public long pauseTime() {
        return getSharedPreferences().getLong(KEY_PAUSE_TIME, 0);
    }

    public long endTime() {
        return getSharedPreferences().getLong(KEY_END_TIME, 0);
    }

    public int restTime() {
        return getSharedPreferences().getInt(KEY_REST_TIME, 0);
    }

    /**
     * Removes every key in the file, including values DeviceManager reads. commit blocks until the
     * write finishes, and its boolean result is ignored.
     */
    public void clear() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * After removal, isLike returns its default of false.
     */
    public void clearLike() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(KEY_LIKE);
        editor.commit();
    }

    public void setLike(boolean like) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_LIKE, like);
        editor.commit();
    }

    public void setFirst(boolean like) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_FIRST, like);
        editor.commit();
    }

    public void setLogin(boolean like) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_LOGIN, like);
        editor.commit();
    }

    public void setJpush(boolean jpush) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_JPUSH, jpush);
        editor.commit();
    }

    public void setFirstEye(boolean first) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_EYE, first);
        editor.commit();
    }

    /**
     * Study and rest times are stored as int, and pause and end times as long. Reading a key with
     * the getter of the other type makes SharedPreferences throw ClassCastException.
     */
    public void setStudyTime(int time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_STUDY_TIME, time);
        editor.commit();
    }

    public void setPauseTime(long time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(KEY_PAUSE_TIME, time);
        editor.commit();
    }

    public void setEndTime(long time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(KEY_END_TIME, time);
        editor.commit();
    }

    public void setRestTime(int time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_REST_TIME, time);
        editor.commit();
    }

    public void setEyeLeft(String eye) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_EYE_LEFT, eye);
        editor.commit();
    }

    public void setEyeRight(String eye) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_EYE_RIGHT, eye);
        editor.commit();
    }

    public void setPaperang(String eye) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_PAPERANG, eye);
        editor.commit();
    }

    public void clearPaperang() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(KEY_PAPERANG);
        editor.commit();
    }

    public void setEyeAlpha(int alpha) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_EYE_ALPHA, alpha);
        editor.commit();
    }

    public void setEyeRed(int red) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_EYE_RED, red);
        editor.commit();
    }

    /**
     * Green, blue and index are written only here. Closing removes all four color and index keys,
     * so later reads return 0. Every change goes into a single commit.
     */
    public void setOpenEye(boolean isOpen, int index, int red, int green, int blue) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_EYE_OPEN, isOpen);
        if (isOpen) {
            editor.putInt(KEY_EYE_RED, red);
            editor.putInt(KEY_EYE_GREEN, green);
            editor.putInt(KEY_EYE_BLUE, blue);
            editor.putInt(KEY_EYE_INDEX, index);
        } else {
            editor.remove(KEY_EYE_RED);
            editor.remove(KEY_EYE_GREEN);
            editor.remove(KEY_EYE_BLUE);
            editor.remove(KEY_EYE_INDEX);
        }
        editor.commit();
    }

    /**
     * Toggles only the open flag and leaves any stored colors and index in place, unlike the
     * five-argument form.
     */
    public void setOpenEye(boolean isOpen) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_EYE_OPEN, isOpen);
        editor.commit();
    }

}
