/*
 * Persists one learning-progress record as small files in the app's private "base" directory:
 * chapters, current part, plan info, student id, index, type, a first-start flag and a staging
 * list. Each value also has an in-memory field. Save methods delete the old file and rewrite it,
 * and the getters re-read their file on every call and refresh the field. When a file is absent,
 * the getters return defaults: NO_Index, 1, true, NO_Chapters, NO_Staging or null. Chapters and
 * stagings are stored as Gson JSON, while PlanInfo and Part are stored as parcels turned into
 * strings by the $ helpers. File handles are created lazily under the class lock.
 */
package com.brareno.dingteach.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Part;
import com.brareno.util.$;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class RecordManager {
    /**
     * Shared empty lists that the getters return when nothing is stored; the save methods assign
     * these instead of keeping an empty argument.
     */
    public static final ArrayList<Chapter> NO_Chapters = new ArrayList<>();
    public static final ArrayList<Integer> NO_Staging = new ArrayList<>();

    /**
     * Passing NO_Index to a save method leaves the index file deleted, so index() then reports
     * NO_Index as well.
     */
    public static final int NO_Index = -1;


    private volatile static RecordManager sRecordManager;

    private File mDir;
    private File mChaptersFile;
    private File mStagingFile;
    private File mPlanInfoFile;
    private File mFirstStartFile;
    private File mStudentFile;
    private File mIndexFile;
    private File mTypeFile;
    private File mPartFile;

    /**
     * Cached copies of the last value read or written; the getters overwrite them from disk.
     */
    private int mIndex = 0;
    private int mType = 1;
    /**
     * A value of 0 means the first start is still pending, and 1 means it has been recorded (see
     * saveFirstStart).
     */
    private int mIsFirst = 0;

    private ArrayList<Chapter> mChapters = NO_Chapters;
    private ArrayList<Integer> mStaging = NO_Staging;

    private PlanInfo mPlanInfo = null;
    private Part mPart = null;
    private String mStudent = null;


    private RecordManager() {

    }


    public static RecordManager getInstance() {
        if (sRecordManager != null) {
            return sRecordManager;
        }

        synchronized (RecordManager.class) {
            if (sRecordManager == null) {
                sRecordManager = new RecordManager();
            }
        }

        return sRecordManager;
    }



    /**
     * Context.getDir creates the private "base" directory if needed; the result is cached after
     * the first call.
     */
    public File getRootDir() {
        if (mDir != null) {
            return mDir;
        }

        synchronized (RecordManager.class) {
            if (mDir == null) {
                mDir = App.getInstance().getDir("base", Context.MODE_PRIVATE);
            }
        }

        return mDir;
    }

    /**
     * Each file getter follows the same lazy pattern: a fixed file name under the root directory,
     * created once under the class lock.
     */
    private File getIndexFile() {
        if (mIndexFile != null) {
            return mIndexFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mIndexFile == null) {
                mIndexFile = $.newFile(root, "r_i");
            }
        }

        return mIndexFile;
    }

    private File getTypeFile() {
        if (mTypeFile != null) {
            return mTypeFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mTypeFile == null) {
                mTypeFile = $.newFile(root, "r_t");
            }
        }

        return mTypeFile;
    }

    private File getFirstStartFile() {
        if (mFirstStartFile != null) {
            return mFirstStartFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mFirstStartFile == null) {
                mFirstStartFile = $.newFile(root, "r_f_s");
            }
        }

        return mFirstStartFile;
    }

    private File getPlanInfoFile() {
        if (mPlanInfoFile != null) {
            return mPlanInfoFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mPlanInfoFile == null) {
                mPlanInfoFile = $.newFile(root, "r_f_p");
            }
        }

        return mPlanInfoFile;
    }


    private File getPartFile() {
        if (mPartFile != null) {
            return mPartFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mPartFile == null) {
                mPartFile = $.newFile(root, "r_p");
            }
        }

        return mPartFile;
    }

    private File getStudentFile() {
        if (mStudentFile != null) {
            return mStudentFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mStudentFile == null) {
                mStudentFile = $.newFile(root, "r_s_i");
            }
        }

        return mStudentFile;
    }

    private File getChaptersFile() {
        if (mChaptersFile != null) {
            return mChaptersFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mChaptersFile == null) {
                mChaptersFile = $.newFile(root, "r_c");
            }
        }

        return mChaptersFile;
    }

    private File getStagingsFile() {
        if (mStagingFile != null) {
            return mStagingFile;
        }

        File root = getRootDir();
        synchronized (RecordManager.class) {
            if (mStagingFile == null) {
                mStagingFile = $.newFile(root, "r_s");
            }
        }

        return mStagingFile;
    }

    /**
     * Chapters are re-read from disk, but the part is checked through the mPart field only. After
     * a fresh start this returns false until save or getPart has set mPart.
     */
    public boolean isReocrd() {
        return getChapters() != null && !getChapters().isEmpty() && mPart != null;
    }

    /**
     * Resets every field to its default and deletes all eight files, so each getter then falls
     * back to its absent-file default.
     */
    public void clear() {
        mIndex = NO_Index;
        mIsFirst = 0;
        mType = 1;
        mChapters = NO_Chapters;
        mStaging = NO_Staging;

        mPlanInfo = null;
        mPart = null;
        mStudent = null;

        $.deleteDir(getIndexFile(), true);
        $.deleteDir(getTypeFile(), true);
        $.deleteDir(getPartFile(), true);
        $.deleteDir(getChaptersFile(), true);
        $.deleteDir(getStagingsFile(), true);
        $.deleteDir(getStudentFile(), true);
        $.deleteDir(getFirstStartFile(), true);
        $.deleteDir(getPlanInfoFile(), true);
    }

    /**
     * The chapters argument must be non-null, since isEmpty is called on it. The old chapter, plan
     * and index files are deleted first, so an empty or null argument leaves no stale file. The
     * part file is deleted only in the null branch. Staging, student, type and first-start data
     * are left as they are.
     */
    public void save(ArrayList<Chapter> chapters, Part part, PlanInfo planInfo, int index) {
        Gson gson = new Gson();

        if ($.fileExists(getChaptersFile())) {
            $.deleteDir(getChaptersFile(), true);
        }
        if ($.fileExists(getPlanInfoFile())) {
            $.deleteDir(getPlanInfoFile(), true);
        }
        if ($.fileExists(getIndexFile())) {
            $.deleteDir(getIndexFile(), true);
        }

        // An empty list writes no file, so getChapters() then returns NO_Chapters.
        if (!chapters.isEmpty()) {
            mChapters = chapters;
            $.stringToFile(gson.toJson(mChapters), getChaptersFile());
        } else {
            mChapters = NO_Chapters;
        }

        if (planInfo != null) {
            mPlanInfo = planInfo;
            $.stringToFile($.parcelToString(mPlanInfo), getPlanInfoFile());
        } else {
            mPlanInfo = null;
        }

        if (part != null) {
            mPart = part;
            $.stringToFile($.parcelToString(mPart), getPartFile());
        } else {
            mPart = null;
            $.deleteDir(getPartFile(), true);
        }

        if (index != NO_Index) {
            mIndex = index;
            $.stringToFile(String.valueOf(mIndex), getIndexFile());
        } else {
            mIndex = NO_Index;
        }
    }

    /**
     * The staging argument must be non-null. An empty list clears the stored file instead of
     * writing "[]".
     */
    public void saveStagings(ArrayList<Integer> staging) {
        Gson gson = new Gson();
        if ($.fileExists(getStagingsFile())) {
            $.deleteDir(getStagingsFile(), true);
        }

        if (!staging.isEmpty()) {
            mStaging = staging;
            $.stringToFile(gson.toJson(mStaging), getStagingsFile());
        } else {
            mStaging = NO_Staging;
        }
    }

    /**
     * Replaces plan, student, index, type and first-start data in one step; chapters, part and
     * stagings are left as they are.
     */
    public void save(PlanInfo planInfo, String studentId, int type, int index) {
        if ($.fileExists(getPlanInfoFile())) {
            $.deleteDir(getPlanInfoFile(), true);
        }
        if ($.fileExists(getStudentFile())) {
            $.deleteDir(getStudentFile(), true);
        }
        if ($.fileExists(getFirstStartFile())) {
            $.deleteDir(getFirstStartFile(), true);
        }
        if ($.fileExists(getIndexFile())) {
            $.deleteDir(getIndexFile(), true);
        }
        if ($.fileExists(getTypeFile())) {
            $.deleteDir(getTypeFile(), true);
        }

        if (planInfo != null) {
            mPlanInfo = planInfo;
            $.stringToFile($.parcelToString(mPlanInfo), getPlanInfoFile());
        } else {
            mPlanInfo = null;
        }

        // An empty string is treated like null, so no student file is written.
        if (!TextUtils.isEmpty(studentId)) {
            mStudent = studentId;
            $.stringToFile(mStudent, getStudentFile());
        } else {
            mStudent = null;
        }

        if (index != NO_Index) {
            mIndex = index;
            $.stringToFile(String.valueOf(mIndex), getIndexFile());
        } else {
            mIndex = NO_Index;
        }

        // A type of zero or below is stored as 1; for example, type 0 writes "1" to the type file.
        if (type > 0) {
            mType = type;
        } else {
            mType = 1;
        }
        $.stringToFile(String.valueOf(mType), getTypeFile());

        // Resets the first-start flag to 0, so isFirstStart() returns true after this save.
        mIsFirst = 0;
        $.stringToFile(String.valueOf(mIsFirst), getFirstStartFile());
    }

    /**
     * Same as the four-argument save, but keeps the student id and type.
     */
    public void save(PlanInfo planInfo, int index) {
        if ($.fileExists(getPlanInfoFile())) {
            $.deleteDir(getPlanInfoFile(), true);
        }
        if ($.fileExists(getIndexFile())) {
            $.deleteDir(getIndexFile(), true);
        }

        if (planInfo != null) {
            mPlanInfo = planInfo;
            $.stringToFile($.parcelToString(mPlanInfo), getPlanInfoFile());
        } else {
            mPlanInfo = null;
        }

        if (index != NO_Index) {
            mIndex = index;
            $.stringToFile(String.valueOf(mIndex), getIndexFile());
        } else {
            mIndex = NO_Index;
        }

        mIsFirst = 0;
        $.stringToFile(String.valueOf(mIsFirst), getFirstStartFile());
    }

    public int index() {
        if (!$.fileExists(getIndexFile())) {
            return NO_Index;
        }

        // The file holds a decimal string; content that is not a number makes parseInt throw
        // NumberFormatException.
        mIndex = Integer.parseInt($.stringFromFile(getIndexFile()));

        return mIndex;
    }

    public int type() {
        if (!$.fileExists(getTypeFile())) {
            return 1;
        }

        mType = Integer.parseInt($.stringFromFile(getTypeFile()));

        return mType;
    }


    /**
     * Returns true when the file is absent or holds 0, and false when it holds 1.
     */
    public boolean isFirstStart() {
        if (!$.fileExists(getFirstStartFile())) {
            return true;
        }

        mIsFirst = Integer.parseInt($.stringFromFile(getFirstStartFile()));

        return mIsFirst == 0;
    }
    public void saveFirstStart(boolean isStart) {
        if ($.fileExists(getFirstStartFile())) {
            $.deleteDir(getFirstStartFile(), true);
        }

        // Stores the flag inverted: saveFirstStart(false) writes 1, so isFirstStart() becomes
        // false.
        mIsFirst = !isStart ? 1 : 0;
        $.stringToFile(String.valueOf(mIsFirst), getFirstStartFile());
    }

    public String studentId() {
        if (!$.fileExists(getStudentFile())) {
            return null;
        }

        mStudent = $.stringFromFile(getStudentFile());

        return mStudent;
    }

    public ArrayList<Integer> stagings() {
        if (!$.fileExists(getStagingsFile())) {
            return NO_Staging;
        }

        Gson gson = new Gson();
        String contents = $.stringFromFile(getStagingsFile());
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        // Gson yields null for empty content, so a null result is replaced with NO_Staging.
        mStaging = gson.fromJson(contents, type);
        if (mStaging == null) {
            mStaging = NO_Staging;
        }

        return mStaging;
    }


    public void saveIndex(int index) {
        if ($.fileExists(getIndexFile())) {
            $.deleteDir(getIndexFile(), true);
        }

        if (index != NO_Index) {
            mIndex = index;
            $.stringToFile(String.valueOf(mIndex), getIndexFile());
        } else {
            mIndex = NO_Index;
        }
    }

    public ArrayList<Chapter> getChapters() {
        if (!$.fileExists(getChaptersFile())) {
            return NO_Chapters;
        }

        Gson gson = new Gson();
        String contents = $.stringFromFile(getChaptersFile());
        Type type = new TypeToken<ArrayList<Chapter>>(){}.getType();
        // The Gson result is returned and cached exactly as parsed, so it can be null for empty
        // content; isReocrd checks for null for this reason.
        mChapters = gson.fromJson(contents, type);

        return mChapters;
    }

    public PlanInfo getPlanInfo() {
        if (!$.fileExists(getPlanInfoFile())) {
            return null;
        }

        String contents = $.stringFromFile(getPlanInfoFile());
        // Rebuilds the object from its stored parcel string through PlanInfo.CREATOR.
        mPlanInfo = $.parcelFromString(contents, PlanInfo.CREATOR);

        return mPlanInfo;
    }

    public Part getPart() {
        if (!$.fileExists(getPartFile())) {
            return null;
        }

        String contents = $.stringFromFile(getPartFile());
        // Uses the same parcel-string round trip as getPlanInfo, with Part.CREATOR.
        mPart = $.parcelFromString(contents, Part.CREATOR);

        return mPart;
    }
}
