/*
 * Persists one in-progress record (a chapter list, a part, a teaching plan and an index) in four
 * files under the app-private base directory, and restores it. save rewrites all four files
 * together: chapters as Gson JSON, part and plan as parcel strings, and the index as decimal text.
 * Each getter re-reads its file on every call and refreshes the matching field, returning
 * NO_Chapters, null or NO_Index when the file is absent. File handles are created lazily under the
 * class lock that getInstance also uses.
 */
package com.brareno.dingteach;

import android.content.Context;

import com.brareno.dingteach.core.TeachingPlanInfo;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Part;
import com.brareno.util.$;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

public final class RecordManager {
    private static volatile RecordManager sRecordManager;
    private File mDir;
    private File mIndexFile;
    private File mChapterFile;
    private File mPartFile;
    private File mTeachingFile;

    private ArrayList<Chapter> mChapters;
    private TeachingPlanInfo mTeachingPlanInfo;
    private Part mPart;
    private int mIndex;

    /**
     * Shared empty list meaning no chapters; the same instance is handed to every caller that
     * finds no file.
     */
    public static final ArrayList<Chapter> NO_Chapters = new ArrayList<>();
    /**
     * Passed to save to skip writing the index, and returned by getIndex when no index file
     * exists.
     */
    public static final int NO_Index = -1;

    private RecordManager() {
        mIndex = 0;
        mChapters = NO_Chapters;
        mTeachingPlanInfo = null;
        mPart = null;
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
     * This is the same base directory that VersionManager resolves, so both classes' files sit
     * side by side.
     */
    private File getRootDir() {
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

    private File getIndexFile() {
        if (mIndexFile != null) {
            return mIndexFile;
        }

        final File dir = getRootDir();

        synchronized (RecordManager.class) {
            if (mIndexFile == null) {
                mIndexFile = $.newFile(dir, "r_i");
            }
        }

        return mIndexFile;
    }

    private File getTeachingPlanInfoFile() {
        if (mTeachingFile != null) {
            return mTeachingFile;
        }

        final File dir = getRootDir();

        synchronized (RecordManager.class) {
            if (mTeachingFile == null) {
                mTeachingFile = $.newFile(dir, "r_f");
            }
        }

        return mTeachingFile;
    }

    private File getPartFile() {
        if (mPartFile != null) {
            return mPartFile;
        }

        final File dir = getRootDir();

        synchronized (RecordManager.class) {
            if (mPartFile == null) {
                mPartFile = $.newFile(dir, "r_p");
            }
        }

        return mPartFile;
    }

    private File getChaptersFile() {
        if (mChapterFile != null) {
            return mChapterFile;
        }

        final File dir = getRootDir();

        synchronized (RecordManager.class) {
            if (mChapterFile == null) {
                mChapterFile = $.newFile(dir, "r_c");
            }
        }

        return mChapterFile;
    }

    public boolean isReocrd() {
        // Chapters come from disk, but mPart is only the in-memory field set by save or getPart,
        // so on a fresh instance this stays false until getPart has been called.
        return getChapters() != null && !getChapters().isEmpty() && mPart != null;
    }

    /**
     * Resets the in-memory state to the constructor's values, then deletes all four files, so
     * later getters report no record.
     */
    public void clear() {
        mIndex = 0;
        mChapters = NO_Chapters;
        mTeachingPlanInfo = null;
        mPart = null;

        $.deleteDir(getIndexFile(), true);
        $.deleteDir(getPartFile(), true);
        $.deleteDir(getChaptersFile(), true);
        $.deleteDir(getTeachingPlanInfoFile(), true);
    }

    /**
     * chapters must not be null. The chapters, plan, part and index files are removed first so that
     * an empty list, a null plan, a null part or NO_Index leaves no stale file, and the getters then return
     * NO_Chapters, null or NO_Index.
     */
    public void save(ArrayList<Chapter> chapters, Part part, TeachingPlanInfo teaching, int index) {
        final Gson gson = new Gson();

        if ($.fileExists(getChaptersFile())) {
            $.deleteDir(getChaptersFile(), true);
        }

        if ($.fileExists(getTeachingPlanInfoFile())) {
            $.deleteDir(getTeachingPlanInfoFile(), true);
        }

        if ($.fileExists(getPartFile())) {
            $.deleteDir(getPartFile(), true);
        }

        if ($.fileExists(getIndexFile())) {
            $.deleteDir(getIndexFile(), true);
        }

        // An empty list writes no file, so getChapters later returns NO_Chapters rather than an
        // empty parsed list.
        if (!chapters.isEmpty()) {
            mChapters = chapters;
            $.stringToFile(gson.toJson(chapters), getChaptersFile());
        } else {
            mChapters = NO_Chapters;
        }

        if (teaching != null) {
            mTeachingPlanInfo = teaching;
            $.stringToFile($.parcelToString(teaching), getTeachingPlanInfoFile());
        } else {
            mTeachingPlanInfo = null;
        }

        if (part != null) {
            mPart = part;
            $.stringToFile($.parcelToString(part), getPartFile());
        } else {
            mPart = null;
        }

        // For example, index 3 is written as the text 3 and getIndex parses it back to 3; NO_Index
        // writes nothing.
        if (index != NO_Index) {
            mIndex = index;
            $.stringToFile(String.valueOf(index), getIndexFile());
        } else {
            // getIndex reads only the file, which was deleted above, so it also reports NO_Index.
            mIndex = NO_Index;
        }
    }

    public int getIndex() {
        if (!$.fileExists(getIndexFile())) {
            return NO_Index;
        }

        // The file holds only what save wrote through String.valueOf, so parseInt restores the
        // saved int.
        mIndex = Integer.parseInt($.stringFromFile(getIndexFile()));
        return mIndex;
    }

    public ArrayList<Chapter> getChapters() {
        if (!$.fileExists(getChaptersFile())) {
            return NO_Chapters;
        }

        final Gson gson = new Gson();

        // The TypeToken keeps the ArrayList<Chapter> element type, so Gson builds Chapter objects
        // rather than generic maps.
        mChapters = gson.fromJson($.stringFromFile(getChaptersFile()), new TypeToken<ArrayList<Chapter>>() {
        }.getType());

        return mChapters;
    }

    public TeachingPlanInfo getTeachingPlanInfo() {
        if (!$.fileExists(getTeachingPlanInfoFile())) {
            return null;
        }

        // Decoded with the plan's Parcelable CREATOR, the inverse of the parcelToString used in
        // save.
        mTeachingPlanInfo = $.parcelFromString($.stringFromFile(getTeachingPlanInfoFile()), TeachingPlanInfo.CREATOR);
        return mTeachingPlanInfo;
    }

    public Part getPart() {
        if (!$.fileExists(getPartFile())) {
            return null;
        }

        mPart = $.parcelFromString($.stringFromFile(getPartFile()), Part.CREATOR);
        return mPart;
    }
}
