/*
 * Keeps one ChapterHelper per teaching id in a process-wide singleton, so different screens can
 * share a helper by id.
 */
package com.brareno.dingteach.manager;

import androidx.collection.LongSparseArray;

import com.brareno.media.ChapterHelper;

public final class ChapterManager {

    private final LongSparseArray<ChapterHelper> mChapterHelpArray = new LongSparseArray<>();

    public static ChapterManager getInstance() {
        if (sChapterManager == null) {
            synchronized (ChapterManager.class) {
                if (sChapterManager == null) {
                    sChapterManager = new ChapterManager();
                }
            }
        }
        return sChapterManager;
    }

    private static volatile ChapterManager sChapterManager;

    public ChapterHelper getChapterHelper(long id) {
        // Returns null when nothing was stored under this id, or after clearChapterHelper.
        return mChapterHelpArray.get(id);
    }

    public void putChapterHelper(ChapterHelper chapterHelper) {
        // Keyed by the helper's own teaching id, so storing a second helper with the same id
        // replaces the first.
        mChapterHelpArray.put(chapterHelper.getTeachingId(), chapterHelper);
    }

    public void clearChapterHelper() {
        mChapterHelpArray.clear();
    }

}
