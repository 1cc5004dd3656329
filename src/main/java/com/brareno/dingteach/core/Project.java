/*
 * Binds one recording's directory to its two Room databases and turns recording events into rows:
 * parts starting and stopping, videos opened and closed, screenshots, marks, photo extensions,
 * media plays and log lines. The upload side reads rows whose url is null or empty through the
 * getNotUpload methods and writes urls back with the update methods. The methods marked
 * synchronized read a row and then insert or update it, and they lock on this Project object, so
 * two threads using the same Project cannot both insert the same row. release closes both
 * databases and belongs after the last call on the object.
 */
package com.brareno.dingteach.core;

import android.os.Build;
import android.os.Parcel;

import androidx.room.ColumnInfo;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;
import androidx.room.Update;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.media.video.Chapter;
import com.brareno.util.$;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording of a plan. Its directory holds the recorded videos, screenshots, handwriting and
 * two databases: "data.db" with what was recorded (parts, videos, screenshots, marks, photo
 * extensions, played media) and "log.db" with the recording log. Both are uploaded as the
 * project's log archive, which is why their names start with "data" and "log".
 * <p>
 * The databases are written from the main thread, the project thread and the upload thread, so
 * main-thread queries are allowed.
 */
public final class Project {

    private static final String TAG = "Project";

    private static final String DATA_DATABASE = "data.db";
    private static final String LOG_DATABASE = "log.db";
    /**
     * These names are resolved below the project directory, so renaming one means files from
     * recordings made earlier are no longer found under the new name.
     */
    private static final String DIR_VIDEO = "video";
    private static final String DIR_CUSTOM = "custom";
    private static final String DIR_SCREENSHOTS = "screenshots";
    private static final String DIR_HANDWRITING = "handwriting";
    private static final String FILE_LAYER_STATE = "layer";

    private final File mDir;
    private final Info mInfo;
    /**
     * Opened in the constructor and closed by release; every DAO call in this class goes through
     * one of these two fields.
     */
    private final ProjectDatabase mDatabase;
    private final LogDatabase mLogDatabase;

    /**
     * Both databases are built on the application object from App, at absolute paths inside dir.
     * allowMainThreadQueries turns off Room's check that rejects queries on the main thread.
     */
    public Project(File dir, Info info) {
        mDir = dir;
        mInfo = info;
        mDatabase = Room.databaseBuilder(App.getInstance(), ProjectDatabase.class,
                $.newFile(dir, DATA_DATABASE).getAbsolutePath())
                .allowMainThreadQueries().build();
        mLogDatabase = Room.databaseBuilder(App.getInstance(), LogDatabase.class,
                $.newFile(dir, LOG_DATABASE).getAbsolutePath())
                .allowMainThreadQueries().build();
    }

    /**
     * Returns the Info held by this object, not a copy, so changes made to it are seen by
     * getPages, getBackgroundFile and the other readers here.
     */
    public Info getInfo() {
        return mInfo;
    }

    /**
     * The id is the creation time in milliseconds and also names the directory.
     */
    public long getId() {
        return mInfo.getId();
    }

    public File getDir() {
        return mDir;
    }

    public File getVideoDir() {
        return $.newDir(mDir, DIR_VIDEO);
    }

    /**
     * Photos taken during the recording and the windows of their extensions.
     */
    public File getCustomDir() {
        return $.newDir(mDir, DIR_CUSTOM);
    }

    /**
     * Returns Info's own list, which is null when no pages were set. getPlanMedia checks for that
     * case before looping.
     */
    public ArrayList<Page> getPages() {
        return mInfo.getPages();
    }

    /**
     * Closes both databases.
     */
    public void release() {
        // The data database is closed before the log database.
        mDatabase.close();
        mLogDatabase.close();
    }

    /**
     * Appends one line to the recording log, stamped with the time and the phone model.
     */
    public void log(String tag, String msg) {
        $.info(tag, msg);
        Log log = new Log();
        log.setAt(System.currentTimeMillis());
        log.setTag(tag);
        log.setMsg(msg);
        // Both values come from android.os.Build, joined by one space.
        log.setPhone(Build.MANUFACTURER + " " + Build.MODEL);
        mLogDatabase.getLogDao().insert(log);
    }

    /**
     * Records that the part began (begin) or stopped being recorded now. The row id is the time in
     * milliseconds, on the same clock as the video ids, and is kept strictly increasing so two
     * records in the same millisecond do not clash.
     */
    public synchronized void insertPartRecordState(int page, int part, String name, boolean begin) {
        // Worked case: if the latest row has id 1000 and the clock also reads 1000, the new id
        // becomes 1001. If the clock has gone back to 990, the new id is still 1001. The method is
        // synchronized so that no other caller on this object can insert between the query and the
        // insert.
        long id = System.currentTimeMillis();
        Part recent = mDatabase.getProjectDao().queryRecentRecordPart();
        if (recent != null && recent.getId() >= id) {
            id = recent.getId() + 1;
        }
        Part record = new Part();
        record.setId(id);
        record.setPage(page);
        record.setPart(part);
        record.setName(name);
        // Stores the plan's media for the part with the plan's own played values, not this
        // recording's counts (compare getMediaJson). The value is null when the part has no media.
        record.setMedia(getPlanMediaJson(page, part));
        record.setState(begin ? Part.State.BEGIN : Part.State.END);
        mDatabase.getProjectDao().insertPart(record);
    }

    /**
     * @return the layer saved by saveLayerState, or null if none was saved
     */
    public Layer.State loadLayerState() {
        File file = $.newFile(mDir, FILE_LAYER_STATE);
        if (!$.fileExists(file)) {
            return null;
        }
        return $.parcelFromFile(file, Layer.State.CREATOR);
    }

    /**
     * Saves the layer to return to when the recording is resumed. Layers without a state of their
     * own (draft, media, photo extension) pass null and keep the layer saved before them.
     */
    public void saveLayerState(Layer.State state) {
        if (state == null) {
            return;
        }
        // Replaces whatever layer was saved before.
        $.parcelToFile(state, $.newFile(mDir, FILE_LAYER_STATE));
    }

    public boolean isImportant(int page, int part) {
        Important important = mDatabase.getProjectDao().queryImportant(importantId(page, part));
        // A part with no row is not important.
        return important != null && important.isImportant();
    }

    /**
     * Flips the mark of the part and returns the new value.
     */
    public synchronized boolean toggleImportant(int page, int part, String name) {
        ProjectDao dao = mDatabase.getProjectDao();
        Important important = dao.queryImportant(importantId(page, part));
        // The first toggle creates the row as important. Each later toggle flips the stored flag
        // and refreshes the name. Because the method is synchronized, two threads toggling at once
        // cannot both take the insert path.
        if (important == null) {
            important = new Important();
            important.setId(importantId(page, part));
            important.setName(name);
            important.setImportant(true);
            dao.insertImportant(important);
        } else {
            important.setName(name);
            important.setImportant(!important.isImportant());
            dao.updateImportant(important);
        }
        return important.isImportant();
    }

    /**
     * One mark row per page and part.
     */
    private static int importantId(int page, int part) {
        // Worked case: page 2, part 5 gives 2005. Ids stay distinct only while part stays between
        // 0 and 999.
        return page * 1000 + part;
    }

    /**
     * A video file was opened at time (ms), which becomes its id.
     */
    public void createVideo(long time, String path) {
        Video video = new Video();
        // The open time is the primary key. A second video with the same time makes Room's default
        // insert strategy abort with a constraint exception.
        video.setId(time);
        video.setPath(path);
        // Rows not yet finished are left out of getAllVideos, getAllVideoCount and
        // getNotUploadVideo.
        video.setFinish(false);
        mDatabase.getProjectDao().insertVideo(video);
    }

    /**
     * The video opened at time was closed with the given duration in milliseconds; it can now be
     * uploaded.
     */
    public void finishVideo(long time, long duration) {
        Video video = mDatabase.getProjectDao().queryVideo(time);
        // An unknown time is ignored, so nothing is written.
        if (video == null) {
            return;
        }
        video.setFinish(true);
        video.setDuration(duration);
        mDatabase.getProjectDao().updateVideo(video);
    }

    /**
     * The row with the highest id, which is the latest begin or end record, or null before any
     * part was recorded.
     */
    public Part getRecentRecordPart() {
        return mDatabase.getProjectDao().queryRecentRecordPart();
    }

    /**
     * Counts the finished photo extensions of the part.
     */
    public int getPartExtCount(int page, int part) {
        // Only rows with a nonzero end are counted, so an extension still open is not included.
        return mDatabase.getProjectDao().queryPartExtCount(page, part);
    }

    public void insertPartExt(PartExt ext) {
        // begin is the primary key, so a second extension with the same begin makes the insert
        // abort.
        mDatabase.getProjectDao().insertPartExt(ext);
    }

    /**
     * Closes the extension now.
     */
    public void endPartExt(PartExt ext) {
        // A nonzero end makes the extension visible to the count, list and upload queries, which
        // all skip rows whose end is 0.
        ext.setEnd(System.currentTimeMillis());
        mDatabase.getProjectDao().updatePartExt(ext);
    }

    public PartExt getNotUploadPartExt() {
        // One finished extension that still lacks its image url or its window url, or null when
        // every finished extension has both. If several rows match, Room returns the first row the
        // query yields.
        return mDatabase.getProjectDao().queryNotUploadPartExt();
    }

    public void updatePartExt(PartExt ext) {
        mDatabase.getProjectDao().updatePartExt(ext);
    }

    public List<PartExt> getAllPartExts() {
        return mDatabase.getProjectDao().queryAllPartExts();
    }

    public int getAllPartExtCount() {
        return mDatabase.getProjectDao().queryAllPartExtCount();
    }

    public Video getNotUploadVideo() {
        // One closed video whose server path is null or empty, or null when none is left.
        return mDatabase.getProjectDao().queryNotUploadVideo();
    }

    public Screenshots getNotUploadScreenshots() {
        // One screenshot, draft or not, with no url. A part screenshot replaced by
        // savePartScreenshots shows up here again because its url is cleared.
        return mDatabase.getProjectDao().queryNotUploadScreenshots();
    }

    public void updateVideo(Video video) {
        mDatabase.getProjectDao().updateVideo(video);
    }

    public void updateScreenshots(Screenshots screenshots) {
        mDatabase.getProjectDao().updateScreenshots(screenshots);
    }

    public int getAllScreenshotCount() {
        // Counts every screenshot row, uploaded or not, drafts included.
        return mDatabase.getProjectDao().queryAllScreenshotCount();
    }

    public int getAllVideoCount() {
        // Counts only finished videos.
        return mDatabase.getProjectDao().queryAllVideoCount();
    }

    /**
     * All part records in time order.
     */
    public List<Part> getAllParts() {
        return mDatabase.getProjectDao().queryAllParts();
    }

    /**
     * All closed videos.
     */
    public List<Video> getAllVideos() {
        return mDatabase.getProjectDao().queryAllVideos();
    }

    /**
     * @return the uploaded url of the part's screenshot, or null
     */
    public String getScreenshotsUrl(int page, int part) {
        // Reads the row with draft 0. The result is null when the row does not exist or has not
        // been uploaded yet.
        return mDatabase.getProjectDao().queryScreenshotsUrls(page, part, 0);
    }

    /**
     * @return the uploaded urls of the part's draft screenshots in the order they were taken
     */
    public List<String> getDraftScreenshotsUrls(int page, int part) {
        return mDatabase.getProjectDao().queryDraftScreenshotsUrls(page, part);
    }

    /**
     * The file for the part's screenshot (draft 0) or for a draft taken at time draft.
     */
    public File getScreenshotsFile(int page, int part, long draft) {
        // draft 0 names the part's own screenshot, and any other value is a draft's time, matching
        // the draft column of Screenshots.
        return $.newFile($.newDir(mDir, DIR_SCREENSHOTS), page, "_", part, "_", draft, ".jpg");
    }

    /**
     * Stores the part's screenshot. A part has one; a new shot replaces the old one and must be
     * uploaded again.
     */
    public synchronized void savePartScreenshots(int page, int part, String path) {
        ProjectDao dao = mDatabase.getProjectDao();
        // The lookup and the insert run under this object's lock, which keeps at most one draft-0
        // row per page and part.
        Screenshots screenshots = dao.queryScreenshots(page, part, 0);
        if (screenshots == null) {
            screenshots = new Screenshots();
            screenshots.setPage(page);
            screenshots.setPart(part);
            screenshots.setDraft(0);
            screenshots.setFile(path);
            dao.insertScreenshots(screenshots);
        } else {
            screenshots.setFile(path);
            // Clearing the url sends the new file through queryNotUploadScreenshots again.
            screenshots.setUrl(null);
            dao.updateScreenshots(screenshots);
        }
    }

    /**
     * Stores a draft screenshot taken at time.
     */
    public void saveDraftScreenshots(int page, int part, long time, String path) {
        Screenshots screenshots = new Screenshots();
        screenshots.setPage(page);
        screenshots.setPart(part);
        screenshots.setDraft(time);
        screenshots.setFile(path);
        mDatabase.getProjectDao().insertScreenshots(screenshots);
    }

    public File getHandwritingFile(int page, int part) {
        return $.newFile($.newDir(mDir, DIR_HANDWRITING), page, "_", part, ".png");
    }

    /**
     * The prepared background of one part: the part's image at page width, as high as the part.
     */
    public File getBackgroundFile(int page, int part) {
        // Resolved under the plan path stored in Info, not under the project directory. The part
        // argument is passed before the page here.
        return $.newFile(mInfo.getPlanPath(), part, "_", page, "_0.jpg");
    }

    /**
     * The prepared background of a whole page.
     */
    public File getPageBackgroundFile(int page) {
        return $.newFile(mInfo.getPlanPath(), page, "_.jpg");
    }

    /**
     * Counts one more play of the plan's media with this id.
     */
    public synchronized void updateMedia(int mediaId) {
        ProjectDao dao = mDatabase.getProjectDao();
        // The existing row is found by mediaId alone, whatever page or part it was stored with.
        // Worked case: the first play inserts played 1, and a second play updates the same row to
        // 2.
        PartMedia played = dao.queryPartMedia(mediaId);
        if (played != null) {
            played.setPlayed(played.getPlayed() + 1);
            dao.updatePartMedia(played);
            return;
        }
        // On the first play, the plan's pages are scanned in order and the row is stored with the
        // page and part of the first media carrying this id. If no media matches, nothing is
        // recorded.
        for (Page page : getPages()) {
            for (com.brareno.media.video.Part part : page) {
                for (com.brareno.media.video.PartMedia media : part.getMedia()) {
                    if (media.getId() != mediaId) {
                        continue;
                    }
                    played = new PartMedia();
                    played.setMediaId(mediaId);
                    played.setName(media.getName());
                    played.setPlayed(1);
                    played.setDuration(media.getDuration());
                    played.setType(media.getType());
                    played.setUrl(media.getUrl());
                    played.setPage(page.getPage());
                    played.setPart(part.getPart());
                    dao.insertPartMedia(played);
                    return;
                }
            }
        }
    }

    /**
     * The part's media list with the play counts of this recording, as JSON, or null when the
     * part has no media.
     */
    public String getMediaJson(int page, int part) {
        List<com.brareno.media.video.PartMedia> list = getPlanMedia(page, part);
        // The plan's count is discarded: every media in the copied list gets the sum over this
        // recording's rows for its page and part. Worked case: rows for media 7 with played 2 and
        // 1 give 3, and a media never played gives 0.
        if (list.isEmpty()) {
            return null;
        }
        // Rows are read by page and part. A play is therefore counted here only if updateMedia
        // stored it under this same page and part, which is the first place in the plan where the
        // id appears.
        List<PartMedia> played = mDatabase.getProjectDao().queryPartMedias(page, part);
        for (com.brareno.media.video.PartMedia media : list) {
            int count = 0;
            for (PartMedia p : played) {
                if (p.getMediaId() == media.getId()) {
                    count += p.getPlayed();
                }
            }
            media.setPlayed(count);
        }
        // Because getPlanMedia returns copies, the setPlayed calls above leave the plan's media
        // objects in Info unchanged.
        return new Gson().toJson(list);
    }

    private String getPlanMediaJson(int page, int part) {
        List<com.brareno.media.video.PartMedia> list = getPlanMedia(page, part);
        // Unlike getMediaJson, the played values from the plan are kept.
        return list.isEmpty() ? null : new Gson().toJson(list);
    }

    /**
     * Copies of the media the plan attaches to the part.
     */
    private List<com.brareno.media.video.PartMedia> getPlanMedia(int page, int part) {
        // Never returns null: a missing page list, page or part yields an empty list.
        ArrayList<com.brareno.media.video.PartMedia> list = new ArrayList<>();
        ArrayList<Page> pages = getPages();
        if (pages == null) {
            return list;
        }
        for (Page p : pages) {
            if (p.getPage() != page) {
                continue;
            }
            // The method returns at the first part that matches. If a page with the requested
            // number lacks the part, the scan moves on to any later page with the same number.
            for (com.brareno.media.video.Part pt : p) {
                if (pt.getPart() != part) {
                    continue;
                }
                for (com.brareno.media.video.PartMedia media : pt.getMedia()) {
                    // Each media is rebuilt field by field, so callers can change the copies
                    // without touching the plan.
                    list.add(new com.brareno.media.video.PartMedia(media.getDuration(), media.getId(),
                            media.getName(), media.getPlayed(), media.getType(), media.getUrl()));
                }
                return list;
            }
        }
        return list;
    }

    /**
     * A project row of a workspace database.
     */
    @Entity(tableName = Info.TABLE_NAME)
    public static class Info {

        public static final String TABLE_NAME = "_projects";

        /**
         * Stored by ordinal through PlanTypeConverter, so reordering these constants changes what
         * rows already stored mean. The same holds for State below.
         */
        public enum PlanType {
            TEACH, AI, PAPER
        }

        /**
         * NONE: not finished; FINISH: recorded, uploading; UPLOADED: everything sent.
         */
        public enum State {
            NONE, FINISH, UPLOADED
        }

        @PrimaryKey
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_plan_id")
        private String planId;
        @ColumnInfo(name = "_plan_info")
        @TypeConverters(PlanInfoConverter.class)
        private PlanInfo planInfo;
        @ColumnInfo(name = "_plan_path")
        @TypeConverters(FileConverter.class)
        private File planPath;
        @ColumnInfo(name = "_create_time")
        private String createTime;
        @ColumnInfo(name = "_pages")
        @TypeConverters(PagesConverter.class)
        private ArrayList<Page> pages;
        @ColumnInfo(name = "_state")
        @TypeConverters(StateConverter.class)
        private State state = State.NONE;
        @ColumnInfo(name = "_start_time")
        private long startTime;
        @ColumnInfo(name = "_end_time")
        private long endTime;
        @ColumnInfo(name = "_total")
        private int total;
        @ColumnInfo(name = "_upload_count")
        private int uploadCount;
        @ColumnInfo(name = "_chapters")
        @TypeConverters(ChaptersConverter.class)
        private ArrayList<Chapter> chapters;
        /**
         * 0 for a lesson, 1 for a test recording.
         */
        @ColumnInfo(name = "_type")
        private int type;
        /**
         * Paper only: 5 when some parts were not recorded, 2 when all were.
         */
        @ColumnInfo(name = "_staging")
        private int staging;
        @ColumnInfo(name = "_plan_type")
        @TypeConverters(PlanTypeConverter.class)
        private PlanType planType;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public PlanInfo getPlanInfo() {
            return planInfo;
        }

        public void setPlanInfo(PlanInfo planInfo) {
            this.planInfo = planInfo;
        }

        public File getPlanPath() {
            return planPath;
        }

        public void setPlanPath(File planPath) {
            this.planPath = planPath;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public ArrayList<Page> getPages() {
            return pages;
        }

        public void setPages(ArrayList<Page> pages) {
            this.pages = pages;
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getUploadCount() {
            return uploadCount;
        }

        public void setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
        }

        public ArrayList<Chapter> getChapters() {
            return chapters;
        }

        public void setChapters(ArrayList<Chapter> chapters) {
            this.chapters = chapters;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStaging() {
            return staging;
        }

        public void setStaging(int staging) {
            this.staging = staging;
        }

        public PlanType getPlanType() {
            return planType;
        }

        public void setPlanType(PlanType planType) {
            this.planType = planType;
        }

        /**
         * The plan travels as its parcel, base64 encoded.
         */
        public static class PlanInfoConverter {
            @TypeConverter
            public static String fromPlan(PlanInfo planInfo) {
                // null is stored as SQL NULL and read back as null.
                return planInfo == null ? null : $.parcelToString(planInfo);
            }

            @TypeConverter
            public static PlanInfo toPlanInfo(String value) {
                return value == null ? null : $.parcelFromString(value, PlanInfo.CREATOR);
            }
        }

        public static class FileConverter {
            @TypeConverter
            public static String fromFile(File file) {
                // A relative path is stored as absolute, resolved against the process's working
                // directory at the time of the write.
                return file == null ? null : file.getAbsolutePath();
            }

            @TypeConverter
            public static File toFile(String path) {
                return path == null ? null : new File(path);
            }
        }

        /**
         * The pages travel as one parcel of the list, base64 encoded.
         */
        public static class PagesConverter {
            @TypeConverter
            public static String fromPages(ArrayList<Page> pages) {
                if (pages == null) {
                    return null;
                }
                // The parcel comes from Android's pool. The finally block returns it even when
                // marshalling throws.
                Parcel parcel = Parcel.obtain();
                try {
                    // writeTypedList and createTypedArrayList must be paired, since they write and
                    // read the same layout: the list length, then each Page.
                    parcel.writeTypedList(pages);
                    return $.base64.encodeFromBytes(parcel.marshall());
                } finally {
                    parcel.recycle();
                }
            }

            @TypeConverter
            public static ArrayList<Page> toPages(String value) {
                if (value == null) {
                    return null;
                }
                byte[] data = $.base64.decodeToBytes(value);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(data, 0, data.length);
                    // unmarshall leaves the position at the end of the data. Without resetting it
                    // to 0, the read would start past the pages.
                    parcel.setDataPosition(0);
                    return parcel.createTypedArrayList(Page.CREATOR);
                } finally {
                    parcel.recycle();
                }
            }
        }

        /**
         * NONE 0, FINISH 1, UPLOADED 2; a missing state reads as NONE.
         */
        public static class StateConverter {
            @TypeConverter
            public static int fromState(State state) {
                // A null state is stored as 0, the same as NONE.
                return state == null ? State.NONE.ordinal() : state.ordinal();
            }

            @TypeConverter
            public static State toState(int value) {
                State[] values = State.values();
                // Out-of-range numbers read as NONE: with three states, a stored 5 becomes NONE.
                return value >= 0 && value < values.length ? values[value] : State.NONE;
            }
        }

        /**
         * The chapters travel as the same JSON the server uses.
         */
        public static class ChaptersConverter {
            @TypeConverter
            public static String fromChapters(ArrayList<Chapter> chapters) {
                return chapters == null ? null : new Gson().toJson(chapters);
            }

            @TypeConverter
            public static ArrayList<Chapter> toChapters(String value) {
                // The TypeToken gives Gson the element type. Without it, the list elements would
                // not be read back as Chapter objects.
                return value == null ? null
                        : new Gson().fromJson(value, new TypeToken<ArrayList<Chapter>>() {}.getType());
            }
        }

        /**
         * TEACH 0, AI 1, PAPER 2; a missing type reads as TEACH.
         */
        public static class PlanTypeConverter {
            @TypeConverter
            public static int fromPlanType(PlanType planType) {
                return planType == null ? PlanType.TEACH.ordinal() : planType.ordinal();
            }

            @TypeConverter
            public static PlanType toPlanType(int value) {
                PlanType[] values = PlanType.values();
                // Out-of-range numbers read as TEACH: a stored 7 becomes TEACH.
                return value >= 0 && value < values.length ? values[value] : PlanType.TEACH;
            }
        }
    }

    /**
     * A recorded video file; id is the time (ms) it was opened. finish means the file is closed.
     */
    @Entity(tableName = "_videos")
    public static class Video {
        /**
         * The open time serves as the key, which is why createVideo and finishVideo look up a
         * video by its time.
         */
        @PrimaryKey
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_local_path")
        private String path;
        @ColumnInfo(name = "_finish")
        private boolean finish;
        @ColumnInfo(name = "_duration")
        private long duration;
        /**
         * Null or empty means the video has not been uploaded. The upload query checks for both
         * cases.
         */
        @ColumnInfo(name = "_server_path")
        private String url;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The important mark of one part.
     */
    @Entity(tableName = "_important")
    public static class Important {
        /**
         * The value comes from importantId(page, part).
         */
        @PrimaryKey
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_name")
        private String name;
        @ColumnInfo(name = "_important")
        private boolean important;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isImportant() {
            return important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }
    }

    /**
     * A part began (BEGIN) or stopped (END) being recorded at time id (ms).
     */
    @Entity(tableName = "_part")
    public static class Part {

        /**
         * Stored by ordinal through StateConverter, so reordering BEGIN and END changes what rows
         * already stored mean.
         */
        public enum State {
            BEGIN, END
        }

        /**
         * insertPartRecordState keeps this strictly increasing. Ordering by it therefore gives the
         * records in the order they were written.
         */
        @PrimaryKey
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_page")
        private int page;
        @ColumnInfo(name = "_part")
        private int part;
        @ColumnInfo(name = "_name")
        private String name;
        @ColumnInfo(name = "_media")
        private String media;
        @ColumnInfo(name = "_state")
        @TypeConverters(StateConverter.class)
        private State state;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPart() {
            return part;
        }

        public void setPart(int part) {
            this.part = part;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The media the plan attached to the part, as JSON, or null.
         */
        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }

        /**
         * BEGIN 0, END 1; a missing state reads as BEGIN.
         */
        public static class StateConverter {
            @TypeConverter
            public static int fromState(State state) {
                // A null state is stored as 0, the same as BEGIN.
                return state == null ? State.BEGIN.ordinal() : state.ordinal();
            }

            @TypeConverter
            public static State toState(int value) {
                // Only 1 reads as END. Every other number, including out-of-range ones, reads as
                // BEGIN.
                return value == State.END.ordinal() ? State.END : State.BEGIN;
            }
        }
    }

    /**
     * A screenshot of a part (draft 0) or of a draft taken at time draft (ms). url is set once
     * uploaded.
     */
    @Entity(tableName = "_screenshots")
    public static class Screenshots {
        /**
         * Room assigns the id on insert. Page, part and draft are not declared unique, so
         * savePartScreenshots is what keeps one draft-0 row per part.
         */
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_page")
        private int page;
        @ColumnInfo(name = "_part")
        private int part;
        @ColumnInfo(name = "_draft")
        private long draft;
        @ColumnInfo(name = "_file")
        private String file;
        @ColumnInfo(name = "_url")
        private String url;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPart() {
            return part;
        }

        public void setPart(int part) {
            this.part = part;
        }

        public long getDraft() {
            return draft;
        }

        public void setDraft(long draft) {
            this.draft = draft;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A photo extension: a photo taken during the recording and explained from begin to end (ms).
     * page and part name the part recorded last before it, index counts the extensions of that
     * part from 1. id and imageUrl come from the photo's upload, screenShotsUrl from the upload of
     * its window.
     */
    @Entity(tableName = "_part_ext")
    public static class PartExt {
        /**
         * The begin time is the primary key. Every query here skips rows whose begin is 0.
         */
        @PrimaryKey
        @ColumnInfo(name = "_begin")
        private long begin;
        @ColumnInfo(name = "_id")
        private String id;
        /**
         * Stays 0 until endPartExt is called. Rows with end 0 count as still open.
         */
        @ColumnInfo(name = "_end")
        private long end;
        @ColumnInfo(name = "_page")
        private int page;
        @ColumnInfo(name = "_part")
        private int part;
        @ColumnInfo(name = "_index")
        private int index;
        @ColumnInfo(name = "_local_image")
        private String image;
        @ColumnInfo(name = "_image_url")
        private String imageUrl;
        @ColumnInfo(name = "_screen_shots")
        private String screenShots;
        @ColumnInfo(name = "_screen_shots_url")
        private String screenShotsUrl;

        public long getBegin() {
            return begin;
        }

        public void setBegin(long begin) {
            this.begin = begin;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPart() {
            return part;
        }

        public void setPart(int part) {
            this.part = part;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getScreenShots() {
            return screenShots;
        }

        public void setScreenShots(String screenShots) {
            this.screenShots = screenShots;
        }

        public String getScreenShotsUrl() {
            return screenShotsUrl;
        }

        public void setScreenShotsUrl(String screenShotsUrl) {
            this.screenShotsUrl = screenShotsUrl;
        }
    }

    /**
     * How often a media of the plan (mediaId) was played while its part was recorded.
     */
    @Entity(tableName = "_media")
    public static class PartMedia {
        /**
         * Room assigns the id. mediaId carries no unique constraint, so updateMedia is what keeps
         * one row per media id.
         */
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "_id")
        private int id;
        /**
         * The id of the media in the plan, matched against the plan media's getId.
         */
        @ColumnInfo(name = "_media_id")
        private int mediaId;
        @ColumnInfo(name = "_name")
        private String name;
        @ColumnInfo(name = "_played")
        private int played;
        @ColumnInfo(name = "_duration")
        private int duration;
        @ColumnInfo(name = "_type")
        private int type;
        @ColumnInfo(name = "_url")
        private String url;
        @ColumnInfo(name = "_part")
        private int part;
        @ColumnInfo(name = "_page")
        private int page;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPlayed() {
            return played;
        }

        public void setPlayed(int played) {
            this.played = played;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPart() {
            return part;
        }

        public void setPart(int part) {
            this.part = part;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    @Dao
    abstract static class ProjectDao {
        /**
         * These inserts use Room's default strategy, so inserting a row whose primary key already
         * exists aborts with a constraint exception.
         */
        @Insert
        abstract void insertPart(Part entities);

        @Insert
        abstract void insertImportant(Important entities);

        @Insert
        abstract void insertScreenshots(Screenshots entities);

        @Insert
        abstract void insertVideo(Video entities);

        @Insert
        abstract void insertPartExt(PartExt entities);

        @Insert
        abstract void insertPartMedia(PartMedia entities);

        @Update
        abstract void updateImportant(Important entities);

        @Update
        abstract void updateScreenshots(Screenshots entities);

        @Update
        abstract void updateVideo(Video entities);

        @Update
        abstract void updatePartExt(PartExt entities);

        @Update
        abstract void updatePartMedia(PartMedia entities);

        /**
         * Each query that returns a single entity gives null when no row matches.
         */
        @Query("select * from _important where _id=:id")
        abstract Important queryImportant(int id);

        @Query("select * from _screenshots where _page=:page and _part=:part and _draft=:draft")
        abstract Screenshots queryScreenshots(int page, int part, long draft);

        @Query("select _url from _screenshots where _page=:page and _part=:part and _draft=:draft")
        abstract String queryScreenshotsUrls(int page, int part, long draft);

        @Query("select _url from _screenshots where _page=:page and _part=:part and _draft<>0 order by _draft asc")
        abstract List<String> queryDraftScreenshotsUrls(int page, int part);

        @Query("select * from _videos where _id=:id")
        abstract Video queryVideo(long id);

        /**
         * The booleans are stored as integers, so finish<>0 means the file is closed. is ''
         * compares the same way = does here, so a null path and an empty path both count as not
         * uploaded.
         */
        @Query("select * from _videos where _finish<>0 and (_server_path is null or _server_path is '')")
        abstract Video queryNotUploadVideo();

        @Query("select * from _screenshots where _url is null or _url is ''")
        abstract Screenshots queryNotUploadScreenshots();

        @Query("select count(*) from _screenshots")
        abstract int queryAllScreenshotCount();

        @Query("select count(*) from _videos where _finish<>0")
        abstract int queryAllVideoCount();

        @Query("select * from _videos where _finish<>0")
        abstract List<Video> queryAllVideos();

        @Query("select * from _screenshots")
        abstract List<Screenshots> queryAllScreenshots();

        @Query("select * from _important")
        abstract List<Important> queryAllImportants();

        @Query("select * from _part order by _id asc")
        abstract List<Part> queryAllParts();

        /**
         * Sorting by id descending and keeping one row returns the most recent part record.
         */
        @Query("select * from _part order by _id desc limit 1")
        abstract Part queryRecentRecordPart();

        @Query("select count(*) from _part_ext where _page=:page and _part=:part and _end <> 0")
        abstract int queryPartExtCount(int page, int part);

        /**
         * A row is returned while either the window url or the image url is null or empty, so an
         * extension stays pending until both uploads are done.
         */
        @Query("select * from _part_ext where _begin <> 0 and _end <> 0 and (_screen_shots_url is null or _screen_shots_url is '' or _image_url is null or _image_url is '')")
        abstract PartExt queryNotUploadPartExt();

        @Query("select * from _part_ext where _begin <> 0 and _end <> 0 order by _begin asc")
        abstract List<PartExt> queryAllPartExts();

        @Query("select count(*) from _part_ext where _begin <> 0 and _end <> 0")
        abstract int queryAllPartExtCount();

        @Query("select * from _media")
        abstract List<PartMedia> queryAllPartMedias();

        @Query("select * from _media where _media_id=:mediaId")
        abstract PartMedia queryPartMedia(int mediaId);

        @Query("select * from _media where _page=:page and _part=:part")
        abstract List<PartMedia> queryPartMedias(int page, int part);
    }

    /**
     * There are no migrations or fallback in the builder. Changing these entities without raising
     * the version makes Room throw when it opens an existing file, and raising the version without
     * a migration throws as well.
     */
    @Database(entities = {Video.class, Important.class, Part.class, Screenshots.class,
            PartExt.class, PartMedia.class}, version = 4, exportSchema = false)
    abstract static class ProjectDatabase extends RoomDatabase {
        abstract ProjectDao getProjectDao();
    }

    /**
     * One line of the recording log. phone is the device model.
     */
    @Entity(tableName = "_log")
    public static class Log {
        /**
         * Room assigns the id when the row is inserted with id 0, which is what log does.
         */
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "_id")
        private long id;
        @ColumnInfo(name = "_at")
        private long at;
        @ColumnInfo(name = "_tag")
        private String tag;
        @ColumnInfo(name = "_msg")
        private String msg;
        @ColumnInfo(name = "_phone")
        private String phone;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getAt() {
            return at;
        }

        public void setAt(long at) {
            this.at = at;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    @Dao
    abstract static class LogDao {
        /**
         * REPLACE only takes effect when a row arrives with an id already in the table. Rows from
         * log have id 0 and always get a fresh id.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        abstract void insert(Log log);
    }

    /**
     * Holds only the log table, separate from the data database. A new or changed Log column needs
     * this version raised.
     */
    @Database(entities = {Log.class}, version = 2, exportSchema = false)
    abstract static class LogDatabase extends RoomDatabase {
        abstract LogDao getLogDao();
    }
}
