/*
 * Keeps one process-wide registry of ChapterHelper objects keyed by their teaching id. getInstance
 * lazily creates the singleton with double-checked locking, and putChapterHelper stores each
 * helper under its own id. getChapterHelper returns null for an id never stored, or for any id
 * after clearChapterHelper.
 */
package com.brareno.dingteach;

import android.support.v4.util.LongSparseArray;

import com.brareno.media.ChapterHelper;

public final class ChapterManager {
    private static volatile ChapterManager sChapterManager;
    private final LongSparseArray<ChapterHelper> mChapterHelpArray = new LongSparseArray<>();

    public static ChapterManager getInstance() {
        if (sChapterManager != null) {
            return sChapterManager;
        }

        synchronized (ChapterManager.class) {
            if (sChapterManager == null) {
                sChapterManager = new ChapterManager();
            }
        }

        return sChapterManager;
    }

    public ChapterHelper getChapterHelper(long teachingId) {
        return mChapterHelpArray.get(teachingId);
    }

    public void putChapterHelper(ChapterHelper chapterHelper) {
        // A second helper with the same teaching id replaces the first.
        mChapterHelpArray.put(chapterHelper.getTeachingId(), chapterHelper);
    }

    public void clearChapterHelper() {
        mChapterHelpArray.clear();
    }
}
