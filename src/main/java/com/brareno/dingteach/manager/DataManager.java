/*
 * Caches app data in files under a private "base" app directory: a first-run marker, an API
 * version string, a UserAbout object and a per-user Lesson. File handles are created lazily under
 * the class lock. The lesson file name follows the current user and is recomputed on every
 * getInstance call, which drops the cached lesson handle when the user changes. Objects go through
 * $.parcelToString and $.parcelFromString with each type's CREATOR, and each get reads the file
 * again instead of returning the in-memory field. Version info lives in memory only.
 */
package com.brareno.dingteach.manager;

import android.content.Context;

import com.brareno.dingteach.App;
import com.brareno.dingteach.mvp.modal.Lesson;
import com.brareno.dingteach.mvp.modal.UserAbout;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.util.$;

import java.io.File;

public final class DataManager {

    private DataManager() {
    }

    /**
     * Every call returns the same instance and rebuilds the lesson file name from the current
     * user's id. For example, user id 42 gives "d_lesson_42".
     */
    public static DataManager getInstance() {
        synchronized (DataManager.class) {
            if (sDataManager == null) {
                sDataManager = new DataManager();
            }
            String name = "d_lesson_" + UserManager.getInstance().getUser().getId();
            // Only a changed name clears the handle, and getLessonFile then builds the file for
            // the new name on next use. Nothing here deletes the previous user's file.
            if (!name.equals(lessonName)) {
                lessonName = name;
                sDataManager.mLessonFile = null;
            }
        }
        $.error("=======","===getLessonFile====="+"getLessonFile===name===nName=="+lessonName);
        return sDataManager;
    }

    /**
     * Each File field below starts null and is filled once by its getter; only mLessonFile is ever
     * reset.
     */
    private static volatile DataManager sDataManager;
    private File mDir;
    private String mApiVersion;
    private File mFirstFile;
    private File mApiVersionFile;
    private File mGradeFile;
    private File mLessonFile;
    /**
     * Static and shared by all callers; holds the file name for the user seen on the most recent
     * getInstance call.
     */
    private static String lessonName;

    private boolean mIsFirst = false;
    private Lesson mLesson = null;
    private UserAbout mUserAbout;
    private Version mVersion;

    private File getRootDir() {
        // Fast path without the lock. The second null check inside the lock keeps two threads from
        // both assigning.
        if (mDir != null) {
            return mDir;
        }
        synchronized (DataManager.class) {
            if (mDir == null) {
                mDir = App.getInstance().getDir("base", Context.MODE_PRIVATE);
            }
        }
        return mDir;
    }

    private File getApiVersionFile() {
        if (mApiVersionFile != null) {
            return mApiVersionFile;
        }
        File dir = getRootDir();
        synchronized (DataManager.class) {
            if (mApiVersionFile == null) {
                mApiVersionFile = $.newFile(dir, "d_a");
            }
        }
        return mApiVersionFile;
    }


    private File getFirstFile() {
        if (mFirstFile != null) {
            return mFirstFile;
        }
        File dir = getRootDir();
        synchronized (DataManager.class) {
            if (mFirstFile == null) {
                mFirstFile = $.newFile(dir, "d_first");
            }
        }
        return mFirstFile;
    }

    private File getGradeFile() {
        if (mGradeFile != null) {
            return mGradeFile;
        }
        File dir = getRootDir();
        synchronized (DataManager.class) {
            if (mGradeFile == null) {
                mGradeFile = $.newFile(dir, "d_grade");
            }
        }
        return mGradeFile;
    }

    private File getLessonFile() {
        if (mLessonFile != null) {
            return mLessonFile;
        }
        File dir = getRootDir();
        synchronized (DataManager.class) {
            if (mLessonFile == null) {
                $.error("=======","===getLessonFile====="+"getLessonFile===name====="+lessonName);
                mLessonFile = $.newFile(dir, lessonName);
            }
        }
        return mLessonFile;
    }


    public UserAbout getUserAbout() {
        if (!$.fileExists(getGradeFile())) {
            return null;
        }
        mUserAbout = $.parcelFromString($.stringFromFile(getGradeFile()),
                UserAbout.CREATOR);
        return mUserAbout;
    }


    public Lesson getLesson() {
        // Reads the file again on every call and replaces the cached mLesson. Returns null when
        // $.fileExists reports the file missing.
        if (!$.fileExists(getLessonFile())) {
            return null;
        }
        mLesson = $.parcelFromString($.stringFromFile(getLessonFile()),
                Lesson.CREATOR);
        return mLesson;
    }


    public void setLesson(Lesson lesson) {
        // The old file is removed first, so passing null leaves no file and later getLesson calls
        // return null.
        if ($.fileExists(getLessonFile())) {
            $.deleteDir(getLessonFile(), true);
        }
        if (lesson != null) {
            mLesson = lesson;
            $.stringToFile($.parcelToString(lesson), getLessonFile());
        } else {
            mLesson = null;
        }
    }

    public void setUserAbout(UserAbout userAbout) {
        if ($.fileExists(getGradeFile())) {
            $.deleteDir(getGradeFile(), true);
        }
        if (userAbout != null) {
            mUserAbout = userAbout;
            $.stringToFile($.parcelToString(userAbout), getGradeFile());
        } else {
            mUserAbout = null;
        }
    }


    public boolean isFirst() {
        if (!$.fileExists(getFirstFile())) {
            return true;
        }
        // A stored "0" means first run, matching setFirst(true). Any other content, such as "1",
        // reads as not first, and a missing file reads as first.
        if ($.stringFromFile(getFirstFile()).equals("0")){
            return true;
        }else {
            return false;
        }
    }

    public void setFirst(boolean isFirst) {
        mIsFirst = isFirst;
        String str = isFirst ? "0" : "1";
        $.stringToFile(str, getFirstFile());
    }

    public void setApiVersion(String version) {
        mApiVersion = version;
        $.stringToFile(version, getApiVersionFile());
    }

    public String getApiVersion() {
        // The file check runs before the cache check, so a missing file yields "" even when
        // mApiVersion holds a value.
        if (!$.fileExists(getApiVersionFile())) {
            return "";
        }
        if (mApiVersion != null) {
            return mApiVersion;
        }
        mApiVersion = $.stringFromFile(getApiVersionFile());
        return mApiVersion;
    }


    /**
     * Only setNewVersion changes mVersion, and nothing is written to disk, so a new process starts
     * with this false.
     */
    public boolean hasNewVersion() {
        return mVersion != null;
    }

    public Version getVersion() {
        return mVersion;
    }

    public void setNewVersion(Version version) {
        mVersion = version;
    }

}
