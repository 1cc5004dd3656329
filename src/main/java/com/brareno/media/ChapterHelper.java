/*
 * Keeps the chapters of one teaching record as an ordered list plus an id-keyed map, and edits
 * them in place. Merge appends a new combined chapter, split records a cut time range under a
 * chapter, and delete and rename change chapters or their splits. Each editing method returns one
 * of the int codes declared below instead of throwing. Lookups by id use the map while name,
 * duration and image scans walk the list, so the two must change together. Instances come from the
 * static wrap factories, from a list or from Gson JSON, and toJsonString writes the list back.
 */
package com.brareno.media;

import android.text.TextUtils;

import com.brareno.media.player.Chain;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.PartMedia;
import com.brareno.media.video.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ChapterHelper {
    /**
     * Split results: 0 means success and every other code is negative, the same pattern the merge,
     * delete and rename codes follow.
     */
    public static final int SPLIT_OK = 0;
    public static final int SPLIT_WITHIN_MIN_LIMIT = -1;
    public static final int SPLIT_BEYOND_MAX_LIMIT = -2;
    public static final int SPLIT_FAILURE = -3;

    public static final int MERGE_OK = 0;
    public static final int MERGE_FAILURE = -1;
    public static final int MERGE_BEYOND_LIMIT = -2;
    public static final int MERGE_EXISTS = -3;

    public static final int DELETE_OK = 0;
    public static final int DELETE_NOT_EXISTS = -1;
    public static final int DELETE_FAILURE = -2;

    public static final int RENAME_OK = 0;
    public static final int RENAME_FAILURE = -1;
    public static final int RENAME_DUPLICATE = -2;
    public static final int RENAME_NAME_EXISTS = -3;

    /**
     * Index from chapter id to the same Chapter objects held in mChapters. Merge adds to it and
     * deleting a merged chapter removes from it. A chapter added straight to the list returned by
     * getChapters is not in this index, so it can't be found by id.
     */
    private final Map<String, Chapter> mChapterContainer = new HashMap<>();
    private final long mTeachingId;

    /**
     * Chapters keep the order of the JSON or list given to wrap, and merged chapters are appended
     * at the end.
     */
    private ArrayList<Chapter> mChapters;

    private ChapterHelper(long teachingId, ArrayList<Chapter> chapters) {
        mChapters = chapters;
        mTeachingId = teachingId;

        // The map is filled once from the list here; later it changes only through merge,
        // delete and clear.
        initContainer();
    }

    private void initContainer() {
        for (Chapter chapter : mChapters) {
            mChapterContainer.put(chapter.getId(), chapter);
        }
    }

    /**
     * Copies by round-tripping the list through JSON, so the clone holds new Chapter objects. The
     * result is null if wrap cannot parse the text.
     */
    public ChapterHelper cloneChapterHelper() {
        return ChapterHelper.wrap(mTeachingId, toJsonString());
    }

    public long getTeachingId() {
        return mTeachingId;
    }

    public int getSize() {
        return mChapters.size();
    }

    public ArrayList<Chapter> getChapters() {
        // Creates an empty list when none is held, so callers always get a list they can add to.
        if (mChapters == null) mChapters = new ArrayList<>();
        return mChapters;
    }

    /**
     * Out-of-range indexes, including negatives, give null rather than throwing.
     */
    public Chapter getChapterAt(int index) {
        return index >= 0 && index < getSize() ? mChapters.get(index) : null;
    }

    public void clear() {
        if(mChapterContainer != null){
            mChapterContainer.clear();
        }
        getChapters().clear();
    }

    /**
     * Null or empty ids give null without touching the map.
     */
    public Chapter getChapterWithId(String id) {
        return id == null || id.isEmpty() ? null : mChapterContainer.get(id);
    }

    private Chapter getChapterForKey(String id) {
        return id == null || id.isEmpty() ? null : mChapterContainer.get(id);
    }

    /**
     * Checks run in order. A merge that can't be built (an unknown id or fewer than two chapters)
     * fails. A merge whose combined id already exists is rejected. The new chapter's duration plus
     * that of all merged chapters already present must not pass limitDuration. Only on success is
     * the chapter appended to the list and map, and the source chapters stay in place.
     */
    public int merge(List<String> chapterIds, long limitDuration) {
        int ret;
        Chapter newChapter = mergeNewChapter(chapterIds);
        if (newChapter == null) {
            ret = MERGE_FAILURE;
        } else if (mChapterContainer.containsKey(newChapter.getId())) {
            ret = MERGE_EXISTS;
        } else if (newChapter.getDuration() + getAllMergeDuration() > limitDuration) {
            ret = MERGE_BEYOND_LIMIT;
        } else {
            ret = MERGE_OK;
            mChapters.add(newChapter);
            mChapterContainer.put(newChapter.getId(), newChapter);
        }
        return ret;
    }

    /**
     * Builds the merged chapter but does not store it. Names and ids are joined with "+" in the
     * given order, so merging ids a and b yields id "a+b", while b then a yields the different id
     * "b+a".
     */
    private Chapter mergeNewChapter(List<String> chapterIds) {
        ArrayList<Chapter> chapters = new ArrayList<>();
        List<PartMedia> partMediaList = new ArrayList<>();
        List<String> mergeImgUrls = new ArrayList<>();
        // Every id is looked up before any field of the new chapter is set, so one unknown id
        // returns null with nothing half built.
        for (String id : chapterIds) {
            Chapter chapter = getChapterForKey(id);
            if (chapter == null) {
                return null;
            }
            mergeImgUrls.add(chapter.getImageUrl());
            if (!TextUtils.isEmpty(chapter.getMedia())) {
                // Each chapter's media string is parsed as a JSON list of PartMedia, and the lists
                // are concatenated and later written back as one JSON array.
                Type type = new TypeToken<List<PartMedia>>() {}.getType();
                partMediaList.addAll(new Gson().fromJson(chapter.getMedia(), type));
            }
            chapters.add(chapter);
        }
        // A single id, or an empty list, makes no merge.
        if (chapters.size() < 2) {
            return null;
        }

        Chapter newChapter = new Chapter();
        newChapter.setMerge(true);
        if (!partMediaList.isEmpty()) {
            newChapter.setMedia(new Gson().toJson(partMediaList));
        }
        if (!mergeImgUrls.isEmpty()) {
            newChapter.setMergeImgUrls(mergeImgUrls);
        }
        // Stamps the merge time in milliseconds since the epoch.
        newChapter.setAt(System.currentTimeMillis());
        for (Chapter chapter : chapters) {
            // Question lists are concatenated only from chapters flagged as questions.
            if (chapter.isQuestion()) {
                List<String> questions = newChapter.getQuestions();
                if (questions == null) {
                    questions = new ArrayList<>();
                    newChapter.setQuestions(questions);
                }
                questions.addAll(chapter.getQuestions());
            }
            // The first non-null struct wins and later ones are ignored.
            if (newChapter.getStruct() == null) {
                newChapter.setStruct(chapter.getStruct());
            }
            List<Video> videos = newChapter.getVideos();
            if (videos == null) {
                videos = new ArrayList<>();
                newChapter.setVideos(videos);
            }
            if (chapter.getVideos() != null) {
                videos.addAll(chapter.getVideos());
            }
            if (newChapter.getName() == null) {
                newChapter.setName(chapter.getName());
            } else {
                newChapter.setName(newChapter.getName() + "+" + chapter.getName());
            }
            if (newChapter.getId() == null) {
                newChapter.setId(chapter.getId());
            } else {
                newChapter.setId(newChapter.getId() + "+" + chapter.getId());
            }

            // Important is an OR across the sources: once any source is important, the result
            // stays important.
            if (!newChapter.isImportant()) {
                newChapter.setImportant(chapter.isImportant());
            }
        }
        return newChapter;
    }

    /**
     * A merged chapter is removed whole from list and map, and splitIndex is ignored. For any
     * other chapter only the split at splitIndex is removed and the chapter itself stays. An index
     * outside the split list gives DELETE_NOT_EXISTS.
     */
    public int delete(String chapterId, int splitIndex) {
        Chapter chapter = getChapterForKey(chapterId);
        if (chapter == null) {
            return DELETE_NOT_EXISTS;
        }
        if (chapter.isMerge()) {
            mChapters.remove(chapter);
            mChapterContainer.remove(chapterId);
            return DELETE_OK;
        }
        List<Chapter.Split> splits = chapter.getSplits();
        if (splits != null && !splits.isEmpty() && splitIndex >= 0 && splitIndex < splits.size()) {
            splits.remove(splitIndex);
            return DELETE_OK;
        }
        return DELETE_NOT_EXISTS;
    }

    /**
     * Collects chapter names together with the names of all their splits, so chapters and splits
     * share one namespace in the rename checks.
     */
    private ArrayList<String> getAllNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Chapter chapter : mChapters) {
            names.add(chapter.getName());
            if (chapter.getSplits() == null) {
                continue;
            }
            for (Chapter.Split split : chapter.getSplits()) {
                names.add(split.getName());
            }
        }
        return names;
    }

    /**
     * Gathers each chapter's shots value, when not null, followed by its drafts, in chapter order.
     */
    public ArrayList<String> getImages() {
        ArrayList<String> images = new ArrayList<>();
        for (Chapter chapter : mChapters) {
            String shots = chapter.getShots();
            if (shots != null) {
                images.add(shots);
            }
            if (chapter.getDrafts() != null) {
                images.addAll(chapter.getDrafts());
            }
        }
        return images;
    }

    public int renameChapter(String chapterId, String newName) {
        if (newName == null || newName.isEmpty()) {
            return RENAME_FAILURE;
        }
        Chapter chapter = getChapterForKey(chapterId);
        if (chapter == null) {
            return RENAME_FAILURE;
        }
        // Renaming to the current name is reported on its own, before the clash check that would
        // otherwise match the chapter's own name.
        if (chapter.getName().equals(newName)) {
            return RENAME_DUPLICATE;
        }
        if (getAllNames().contains(newName)) {
            return RENAME_NAME_EXISTS;
        }
        chapter.setName(newName);
        return RENAME_OK;
    }

    /**
     * Uses the same checks as renameChapter, but against the split at splitIndex. An index outside
     * the chapter's split list gives RENAME_FAILURE.
     */
    public int renameSplit(String chapterId, int splitIndex, String newName) {
        if (newName == null || newName.isEmpty()) {
            return RENAME_FAILURE;
        }
        Chapter chapter = getChapterForKey(chapterId);
        if (chapter == null) {
            return RENAME_FAILURE;
        }

        if (chapter.getSplits() == null
                || chapter.getSplits().isEmpty()
                || splitIndex < 0
                || splitIndex >= chapter.getSplits().size()) {
            return RENAME_FAILURE;
        }
        Chapter.Split split = chapter.getSplits().get(splitIndex);
        if (split.getName().equals(newName)) {
            return RENAME_DUPLICATE;
        }
        if (getAllNames().contains(newName)) {
            return RENAME_NAME_EXISTS;
        }
        split.setName(newName);
        return RENAME_OK;
    }

    /**
     * start and end are offsets on the chapter's joined video timeline built by
     * Chain.Info.fromChapter. A range whose length is at most limitMin is rejected before the
     * chapter is looked up. An unknown chapter, or a range covering no video, gives SPLIT_FAILURE.
     * The max limit counts the new split plus every split already held by non-merged chapters.
     */
    public int split(String chapterId, long start, long end, long limitMin, long limitMax) {
        if (end - start <= limitMin) {
            return SPLIT_WITHIN_MIN_LIMIT;
        }
        Chapter chapter = getChapterForKey(chapterId);
        ArrayList<Video> videos = Chain.Info.subVideosFromChapter(chapter, start, end);
        if (videos == null) {
            return SPLIT_FAILURE;
        }
        Chapter.Split splitRecord = new Chapter.Split();
        splitRecord.setAt(System.currentTimeMillis());
        splitRecord.setVideos(videos);
        if (splitRecord.getDuration() + getAllSplitDuration() > limitMax) {
            return SPLIT_BEYOND_MAX_LIMIT;
        }
        // A new split is named with this prefix and a number one above the highest number already
        // used with it. For existing names ending in -1 and -3, the new one ends in -4.
        String nameTitle = "拆分录制-";
        List<Chapter.Split> splits = chapter.getSplits();
        int maxIndex;
        if (splits != null && !splits.isEmpty()) {
            maxIndex = 0;
            for (Chapter.Split split : splits) {
                String name = split.getName();
                if (name.startsWith(nameTitle)) {
                    String[] nameSplit = name.split("-");
                    // A name that does not split on "-" into exactly two parts is skipped. A
                    // number that doesn't parse is left as 0, so it never raises the maximum.
                    if (nameSplit.length != 2) {
                        continue;
                    }
                    int index = 0;
                    try {
                        index = Integer.parseInt(nameSplit[1]);
                    } catch (Exception ignore) {
                    }
                    maxIndex = Math.max(maxIndex, index);
                }
            }
            nameTitle += (maxIndex + 1);
        } else {
            // The chapter's first split starts a new list and is numbered 1.
            splits = new ArrayList<>();
            chapter.setSplits(splits);
            nameTitle += 1;
        }
        splitRecord.setName(nameTitle);
        splits.add(splitRecord);
        return SPLIT_OK;
    }

    /**
     * Splits of merged chapters are left out of the split budget.
     */
    private long getAllSplitDuration() {
        long duration = 0;
        for (Chapter chapter : mChapters) {
            if (chapter.isMerge()) {
                continue;
            }
            List<Chapter.Split> splits = chapter.getSplits();
            if (splits != null && !splits.isEmpty()) {
                for (Chapter.Split split : splits) {
                    duration += split.getDuration();
                }
            }
        }
        return duration;
    }

    /**
     * Sums the durations of merged chapters only; this is the amount merge compares against
     * limitDuration.
     */
    private long getAllMergeDuration() {
        long duration = 0;
        for (Chapter chapter : mChapters) {
            if (!chapter.isMerge()) {
                continue;
            }
            duration += chapter.getDuration();
        }
        return duration;
    }

    private static volatile Gson sGson;

    /**
     * Lazily creates one shared Gson with double-checked locking. The volatile field makes the
     * instance created inside the lock visible to other threads.
     */
    private static Gson getGson() {
        if (sGson != null) return sGson;
        synchronized (ChapterHelper.class) {
            if (sGson == null) {
                sGson = new Gson();
            }
        }
        return sGson;
    }

    public static ChapterHelper wrap(long teachingId, ArrayList<Chapter> chapters) {
        return new ChapterHelper(teachingId, chapters);
    }

    /**
     * Parse errors are swallowed and, like JSON that decodes to null, give null, so callers must
     * check the result.
     */
    public static ChapterHelper wrap(long teachingId, String chaptersString) {
        try {
            Type type = new TypeToken<ArrayList<Chapter>>() {}.getType();
            ArrayList<Chapter> chapters = getGson().fromJson(chaptersString, type);
            if (chapters != null) {
                return wrap(teachingId, chapters);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public String toJsonString() {
        return getGson().toJson(mChapters);
    }

    /**
     * Source-only markers for the groups of return codes; they add no runtime checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SplitReturn {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MergeReturn {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DeleteReturn {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RenameReturn {
    }
}
