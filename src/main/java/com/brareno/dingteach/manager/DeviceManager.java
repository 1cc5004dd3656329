/*
 * Offers typed getters and setters over the same private "common" SharedPreferences file that
 * CommonManager uses, through its own lazily built singleton. The key strings it reads, such as
 * eye, first, jpush, the timers and the address key, equal CommonManager's, so both classes read
 * and write the same stored values. Getters fall back to fixed defaults for absent keys, and
 * setters commit synchronously on each call.
 */
package com.brareno.dingteach.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareno.app.BaseApplication;

public final class DeviceManager {

    /**
     * Reachable only through getInstance; assigns the static preferences handle that every
     * instance method uses.
     */
    private DeviceManager() {
        mSharedPreferences = BaseApplication.getInstance().getSharedPreferences(
                "common", Context.MODE_PRIVATE);
    }

    /**
     * Locks only while no instance exists. The inner check keeps racing threads from building two,
     * and volatile publishes the finished object. The field is named sCommonManager but holds a
     * DeviceManager.
     */
    public static DeviceManager getInstance() {
        if (sCommonManager == null) {
            synchronized (DeviceManager.class) {
                if (sCommonManager == null) {
                    sCommonManager = new DeviceManager();
                }
            }
        }
        return sCommonManager;
    }

    /**
     * Apart from the first two, these strings equal CommonManager's keys, so the values behind
     * them are shared.
     */
    private String KEY_NAME = "device_name";
    private String KEY_MAC = "device_mac";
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
     * Static but set by the constructor; getSharedPreferences returns it as is, so instance
     * methods run only after that constructor has.
     */
    private static volatile SharedPreferences mSharedPreferences;
    private static volatile DeviceManager sCommonManager;


    private static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }


    public boolean isJpush() {
        return getSharedPreferences().getBoolean(KEY_JPUSH, false);
    }

    /**
     * Reads true until false is committed through setFirstEye, and again after clear.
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
     * An absent alpha reads as 130, while absent channels and index read as 0.
     */
    public int eyeAlpha() {
        return getSharedPreferences().getInt(KEY_EYE_ALPHA, 130);
    }

    public String eyeLeft() {
        return getSharedPreferences().getString(KEY_EYE_LEFT, "--");
    }

    /**
     * An empty string means no address is saved; clearPaperang removes the key so this default
     * comes back.
     */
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
     * Empties the whole "common" file, so CommonManager's flags, including login and like, also
     * reset to their defaults.
     */
    public void clear() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    public void setFirst(boolean like) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_FIRST, like);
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

    public void setStudyTime(int time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_STUDY_TIME, time);
        editor.commit();
    }

    /**
     * Pause and end times are longs, while study and rest times are ints. The getter must match
     * the stored type, or SharedPreferences throws ClassCastException.
     */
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

    /**
     * Only the red channel has its own setter; green, blue and index change only through the
     * five-argument setOpenEye.
     */
    public void setEyeRed(int red) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_EYE_RED, red);
        editor.commit();
    }

    /**
     * Opening writes all four values. Closing removes them, so eyeRed, eyeGreen, eyeBlue and
     * eyeIndex fall back to 0. Every change lands in one commit.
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
     * Changes only the open flag and keeps whatever colors and index are stored.
     */
    public void setOpenEye(boolean isOpen) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_EYE_OPEN, isOpen);
        editor.commit();
    }

}
