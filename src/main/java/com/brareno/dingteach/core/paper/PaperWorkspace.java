/*
 * Keeps one workspace per logged-in user for answering papers: a Room database of project records,
 * a directory for each project, and a background handler thread that uploads each project's
 * videos, screenshots and answer summary in turn. login builds the single current instance, which
 * loads saved records, marks started records that lack paper data or a plan path as finished, and
 * starts the upload loop; logout releases it. getProject picks or creates the record for a
 * prepared PlanInfo, and start and finishProject stamp its times and state, which decide when the
 * upload loop moves past videos. ProjectPrepareThread separately parses a paper's questions,
 * downloads and unpacks its images, renders page and part bitmaps and saves them, then calls back
 * with a PlanInfo or null.
 */
package com.brareno.dingteach.core.paper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.Metrics;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.Project.Info;
import com.brareno.dingteach.core.Project.Info.PlanType;
import com.brareno.dingteach.core.Project.Info.State;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.modal.PaperQuestion;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.tts.TTSLoader;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Fragment;
import com.brareno.media.video.Part;
import com.brareno.media.video.Video;
import com.brareno.util.$;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import static com.brareno.util.$.error;
import static com.brareno.util.$.info;

/**
 * Serves as the upload thread's Handler.Callback: each MESSAGE_ID_DEFAULT message runs one
 * doUpload pass, and a pass that attempted any network step queues the next pass one second later,
 * so the loop keeps running until no project has work left.
 */
public final class PaperWorkspace implements Handler.Callback {

    private static final String TAG = "PaperWorkspace";

    /**
     * Subdirectory of the user directory that holds one directory per project, named by the
     * project id.
     */
    public static final String DIR_PROJECT = "project";
    /**
     * Subdirectory of mRootDir where ProjectPrepareThread keeps each paper's resources, one
     * directory per paper id; clearCache empties it.
     */
    public static final String DIR_TEACHING_PLAN = "material";
    /**
     * Used for the user directory name and as the prefix of the log zip file name.
     */
    private final long mUserId;
    /**
     * Per-user directory under workspace_paper; holds the database file and the material
     * directory.
     */
    private final File mRootDir;
    private final File mProjectDir;
    /**
     * Bound to the upload thread's looper, so doUpload and the database close posted by release
     * all run serially on that thread.
     */
    private final Handler mHandler;
    /**
     * In-memory mirror of the database rows, and also the lock that guards project state between
     * caller threads and the upload thread; UploadThread receives the same list so it can release
     * the projects when its loop ends.
     */
    private final ArrayList<Project> mProjects;
    private final WorkspaceDatabase mDatabase;

    /**
     * Posts listener callbacks to the main thread.
     */
    private final Handler mMainHandler;
    private final UploadThread mUploadThread;

    /**
     * Sent with video and screenshot uploads and the attend call; the log zip upload takes its
     * token from UserManager instead.
     */
    private final String mToken;

    private static final int MESSAGE_ID_DEFAULT = 0;

    /**
     * Read and replaced only under sLock; volatile keeps the latest instance visible across
     * threads.
     */
    private static volatile PaperWorkspace sCurrentWorkspace;

    private static final Object sLock = new Object();

    /**
     * The PlanInfo last passed to getProject; isStaging and getUnfinishPaper read its part count,
     * so getProject must run first.
     */
    private PlanInfo mPaperInfo = null;
    /**
     * Indexes of answered parts as stored by RecordManager; isStaging and setStaging reload it
     * inside posted tasks.
     */
    private ArrayList<Integer> mRecordIndex = new ArrayList<>();

    /**
     * Runs on the login caller's thread and performs database reads and writes there, which the
     * builder allows through allowMainThreadQueries.
     */
    private PaperWorkspace(long userId, String token) {
        mUserId = userId;
        final File rootDir = $.packageDir(App.getInstance(), "workspace_paper");
        final File userDir = $.newDir(rootDir, String.valueOf(mUserId));
        mRootDir = $.newDir(rootDir, String.valueOf(userId));
        // MIGRATION_4_5 adds the staging column; allowing main-thread queries is needed because
        // getProject, start and finishProject call the DAO on whatever thread calls them.
        mDatabase = Room.databaseBuilder(App.getInstance(), WorkspaceDatabase.class,
                $.newFile(mRootDir, "project_paper.db").getAbsolutePath())
                .addMigrations(MIGRATION_4_5).allowMainThreadQueries().build();
        mProjectDir = $.newDir(userDir, DIR_PROJECT);
        mProjects = new ArrayList<>();
        // A started record still in State.NONE whose paper or plan path is missing is closed as
        // finished with staging 2, so the upload loop will treat it as ready; every row, repaired
        // or not, becomes a Project in a directory named by its id.
        for (Info info : mDatabase.getDao().getProjects()) {
            if (info.getPlanInfo().getPaper() == null || info.getPlanPath() == null) {
                if (info.getStartTime() != 0 && info.getState() == State.NONE) {
                    info.setState(State.FINISH);
                    info.setPlanType(PlanType.PAPER);
                    info.setStaging(2);
                    info.setEndTime(System.currentTimeMillis());
                    mDatabase.getDao().updateProject(info);
                }
            }
            mProjects.add(new Project($.newDir(mProjectDir, String.valueOf(info.getId())), info));
        }
        mMainHandler = new Handler(Looper.getMainLooper());
        mToken = token;
        // The thread must be started before getLooper is called, because HandlerThread only
        // creates its looper inside run; the handler built next needs that looper.
        mUploadThread = new UploadThread(mProjects);
        mUploadThread.start();
        mHandler = new Handler(mUploadThread.getLooper(), this);
        // Kicks off the first upload pass, which then reschedules itself while work remains.
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    /**
     * The close is posted rather than called so it runs after any upload pass already queued;
     * quitSafely then lets due messages finish before the looper stops and UploadThread.run
     * releases the projects.
     */
    private void release() {
        mHandler.post(mDatabase::close);
        mUploadThread.quitSafely();
    }

    public static PaperWorkspace getCurrentWorkspace() {
        synchronized (sLock) {
            return sCurrentWorkspace;
        }
    }


    /**
     * Releases and forgets the current workspace; getCurrentWorkspace returns null afterwards
     * until the next login.
     */
    public static void logout() {
        synchronized (sLock) {
            if (sCurrentWorkspace != null) {
                sCurrentWorkspace.release();
                sCurrentWorkspace = null;
            }
        }
    }

    /**
     * 用户登录成功初始化所有数据
     */
    public static void login(long userId, String token) {
        // Any previous workspace is released before the new one is built, so at most one instance
        // owns the database and upload thread at a time.
        synchronized (sLock) {
            if (sCurrentWorkspace != null) {
                sCurrentWorkspace.release();
                sCurrentWorkspace = null;
            }
            if (sCurrentWorkspace == null) {
                sCurrentWorkspace = new PaperWorkspace(userId, token);
            }
        }
    }

    /**
     * Returns true when some parts of the current paper still lack a recorded answer, comparing
     * against mRecordIndex as it stands at the call. The posted task reloads the indexes and
     * stores staging 5 when parts are missing, else 2; for example 10 parts with 7 indexes gives
     * true and staging 5. mPaperInfo must be set by getProject beforehand.
     */
    public boolean isStaging() {
        App.post(() -> {
            mRecordIndex = RecordManager.getInstance().stagings();
            Project.Info info = PaperWorkspace.this.getProject(mPaperInfo).getInfo();
            info.setStaging(mPaperInfo.getPaperParts().size() != mRecordIndex.size() ? 5 : 2);
            mDatabase.getDao().updateProject(info);
        });
        return mPaperInfo.getPaperParts().size() != mRecordIndex.size();
    }

    /**
     * Reloads the saved indexes, adds this index only if it is not already present so repeated
     * calls leave no duplicates, and saves the whole list back.
     */
    public void setStaging(int index) {
        App.post(() -> {
            mRecordIndex = RecordManager.getInstance().stagings();
            if (!mRecordIndex.contains(index)) mRecordIndex.add(index);
            RecordManager.getInstance().saveStagings(mRecordIndex);
        });
    }

    /**
     * Clears only the in-memory list; RecordManager's saved indexes are left as they are.
     */
    public void clearRecordIndex() {
        if (null != mRecordIndex) mRecordIndex.clear();
    }

    /**
     * 未完成的作答
     */
    public int getUnfinishPaper() {
        // Parts left to answer, for example 10 parts minus 7 recorded indexes gives 3; returns 0
        // when no paper has been set.
        if (null == mPaperInfo) return 0;
        return mPaperInfo.getPaperParts().size() - mRecordIndex.size();
    }

    /**
     * A project counts as unfinished when it has a start time but no end time; records never
     * started are skipped. getPlanInfo, getUnfinishedProject and getProject use the same test.
     */
    public boolean hasUnfinishedProject() {
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() == 0) {
                    continue;
                }
                if (project.getInfo().getEndTime() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public PlanInfo getPlanInfo() {
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() == 0) {
                    continue;
                }
                if (project.getInfo().getEndTime() == 0) {
                    return project.getInfo().getPlanInfo();
                }
            }
        }
        return null;
    }

    public Project getUnfinishedProject() {
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() == 0) {
                    continue;
                }
                if (project.getInfo().getEndTime() == 0) {
                    return project;
                }
            }
        }
        return null;
    }

    /**
     * 新的试卷作答,清除以前的记录
     */
    public void clear() {
        RecordManager.getInstance().clear();
    }

    /**
     * Remembers planInfo in mPaperInfo, then returns any started but unfinished project, even one
     * for a different paper. Otherwise it reuses the first record with the same plan id, PAPER
     * type and State.NONE, or inserts a new one, and in both cases resets its pages to a single
     * page 0 holding all of the paper's parts. Returns null when nothing is in progress and
     * planInfo is null.
     */
    public Project getProject(PlanInfo planInfo) {
        synchronized (mProjects) {
            mPaperInfo = planInfo;
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() == 0) {
                    continue;
                }
                if (project.getInfo().getEndTime() == 0) {
                    return project;
                }
            }
            Project source = null;
            if (null != planInfo) {
                for (Project project : mProjects) {
                    if (project.getInfo().getPlanId().equals(planInfo.getPaper().getId())
                            && project.getInfo().getPlanType() == PlanType.PAPER
                            && project.getInfo().getState() == State.NONE) {
                        source = project;
                        break;
                    }
                }
                ArrayList<Page> pages = new ArrayList<>();
                Page page = new Page(0, planInfo.getPaperParts());
                //试卷作答，默认第一个 应该作答
                RecordManager.getInstance().saveIndex(page.getParts().get(0).getPart());
                pages.add(page);
                if (source == null) {
                    Info info = new Info();
                    // Current time in milliseconds serves as the row id and also names the
                    // project's directory.
                    info.setId(System.currentTimeMillis());
                    info.setPlanInfo(planInfo);
                    info.setCreateTime(planInfo.createTime);
                    info.setPlanPath(planInfo.dir);
                    info.setPlanType(PlanType.PAPER);
                    info.setPlanId(planInfo.getPaper().getId());
                    info.setPages(pages);
                    mDatabase.getDao().insertProject(info);
                    source = new Project($.newDir(mProjectDir, String.valueOf(info.getId())), info);
                    mProjects.add(source);
                } else {
                    source.getInfo().setPlanInfo(planInfo);
                    source.getInfo().setCreateTime(planInfo.createTime);
                    source.getInfo().setPlanPath(planInfo.dir);
                    source.getInfo().setPlanType(PlanType.PAPER);
                    source.getInfo().setPages(pages);
                    mDatabase.getDao().updateProject(source.getInfo());
                }
            }
            return source;
        }
    }

    /**
     * Sets the start time only the first time, so repeated calls keep the original; a nonzero
     * start time is what makes the project count as unfinished in the queries above.
     */
    public void start(Project project) {
        synchronized (mProjects) {
            if (project.getInfo().getStartTime() == 0) {
                project.getInfo().setPlanType(PlanType.PAPER);
                project.getInfo().setStartTime(System.currentTimeMillis());
                mDatabase.getDao().updateProject(project.getInfo());
            }
        }
    }

    /**
     * Stamps the end time and FINISH state and sets total to screenshots plus videos plus one, the
     * extra one being the summary upload, which also bumps uploadCount. With 3 screenshots and 2
     * videos total is 6, so progress reaches 100 only after all six uploads. An unknown id updates
     * nothing but the list is still re-sorted.
     */
    public void finishProject(long projectId) {
        info(TAG, "..........finishProject");
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getId() != projectId) {
                    continue;
                }
                Info info = project.getInfo();
                info.setEndTime(System.currentTimeMillis());
                info.setPlanType(PlanType.PAPER);
                info.setState(State.FINISH);
                info.setTotal(project.getAllScreenshotCount() + project.getAllVideoCount() + 1);
                mDatabase.getDao().updateProject(info);
                break;
            }
            // Orders every non-FINISH project (NONE or UPLOADED) before FINISH ones, and by
            // ascending id within each group, which is creation order since ids come from the
            // clock.
            Collections.sort(mProjects, (o1, o2) -> {
                State s1 = o1.getInfo().getState();
                State s2 = o2.getInfo().getState();
                if (s1 == State.FINISH && s2 != State.FINISH) {
                    return 1;
                }
                if (s1 != State.FINISH && s2 == State.FINISH) {
                    return -1;
                }
                return Long.compare(o1.getId(), o2.getId());
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ID_DEFAULT: {
                doUpload();
                break;
            }
        }
        return true;
    }

    /**
     * Copies the list so network calls run without holding the lock. Each pass performs at most
     * one upload step, for the first project that has work, then queues the next pass one second
     * later whether the step succeeded or failed; that is also the retry delay. For a project,
     * videos go first, then screenshots, then the summary.
     */
    private void doUpload() {
        ArrayList<Project> projects;
        synchronized (mProjects) {
            projects = new ArrayList<>(mProjects);
        }
        for (Project project : projects) {
            if (project.getInfo().getState() == State.UPLOADED) {
                continue;
            }
            String title = "上传（" + project.getInfo().getPlanId() + "）教案线程";
            // Pending videos are uploaded even before the project is finished, so recording and
            // uploading can overlap.
            Project.Video video = project.getNotUploadVideo();
            if (video != null) {
                error(TAG, "====开始上传视频============");
                info(TAG, "开始上传视频: " + video.getPath());
                project.log(title, "开始上传视频: " + video.getPath());
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("video/mp4"),
                            new File(video.getPath()));
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.addFormDataPart("token", mToken);
                    builder.addFormDataPart("file", video.getPath(), body);
                    Response<Result<String>> response = Server.getApi()
                            .paperUpload(builder.build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        error(TAG, "视频上传失败: 网络错误");
                        project.log(title, "视频上传失败: 网络错误");
                    } else {
                        Result<String> result = response.body();
                        if (result.isSuccessful()) {
                            // Video and project fields are changed under the lock because other
                            // threads read the same Info objects.
                            synchronized (mProjects) {
                                video.setFinish(true);
                                video.setUrl(result.getData());
                                project.updateVideo(video);
                                Info info = project.getInfo();
                                info.setUploadCount(info.getUploadCount() + 1);
                                mDatabase.getDao().updateProject(info);
                            }
                            error(TAG, "视频上传成功: " + result.getData());
                            project.log(title, "视频上传成功: " + result.getData());
                            // Passes true, so the uploaded-plan listeners are also told after
                            // every successful video.
                            notifyProjectChange(project, true);
                        } else {
                            error(TAG, "上视频上传失败: " + result.getMessage());
                            project.log(title, "上视频上传失败: " + result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    project.log(title, "视频上传失败: " + e.getMessage());
                }
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            // Screenshots and the summary wait until finishProject has set FINISH; NONE projects
            // with no pending video are skipped for now.
            if (project.getInfo().getState() != State.FINISH) {
                continue;
            }
            Project.Screenshots screenshots = project.getNotUploadScreenshots();
            if (screenshots != null) {
                project.log(title, "开始上传截图: " + screenshots.getFile());
                try {
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"),
                            new File(screenshots.getFile()));
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.addFormDataPart("token", mToken);
                    builder.addFormDataPart("file", screenshots.getFile(), body);
                    Response<Result<String>> response = Server.getApi()
                            .paperUploadImage(builder.build()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        error(TAG, "上传截图失败: 网络错误");
                        project.log(title, "上传截图失败: 网络错误");
                    } else {
                        Result<String> result = response.body();
                        if (result.isSuccessful()) {
                            synchronized (mProjects) {
                                screenshots.setUrl(result.getData());
                                project.updateScreenshots(screenshots);
                                Info info = project.getInfo();
                                info.setUploadCount(info.getUploadCount() + 1);
                                mDatabase.getDao().updateProject(info);
                            }
                            error(TAG, "上传截图成功: " + screenshots.getFile());
                            project.log(title, "上传截图成功: " + screenshots.getFile());
                            // Passes false, so only the progress listeners hear about screenshot
                            // uploads.
                            notifyProjectChange(project, false);
                        } else {
                            error(TAG, "上传截图失败: " + result.getMessage());
                            project.log(title, "上传截图失败: " + result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    error(TAG, "上传截图失败: " + e.getMessage());
                    project.log(title, "上传截图失败: " + e.getMessage());
                }
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            info(TAG, "开始整理信息");
            project.log(title, "开始整理信息");
            long duration = 0;
            String chapters = null;
            String videos = null;
            // Video and chapter data are built under the lock so they read a consistent view of
            // the project.
            synchronized (mProjects) {
                List<Fragment> fragments = buildVideo(project);
                for (Fragment fragment : fragments) {
                    duration += fragment.getDuration();
                }
                Gson gson = new Gson();
                List<PaperQuestion> structs = buildChapters(project, fragments);
                // An empty result is only logged; the summary is still sent with an empty JSON
                // array.
                if (structs.isEmpty()) {
                    error(TAG, "无效的视频信息");
                    project.log(title, "无效的视频信息");
                }
                chapters = gson.toJson(structs);
                videos = gson.toJson(fragments);
            }

            String uploadTitle = "上传课程(" + project.getInfo().getPlanId() + ")信息";
            error(TAG, "=====1======" + chapters);
            error(TAG, "=====2======" + videos);
            error(TAG, uploadTitle + " =id= " + project.getInfo().getPlanInfo().getId() + " ==== " + chapters);
            project.log(title, "开始" + uploadTitle);
            try {
                // Duration goes in whole seconds: fragments of 90500 ms and 30000 ms sum to 120500
                // ms and are sent as 120. Staging goes as a string.
                Response<Result> response = Server.getApi().paperAttend(mToken, project.getInfo().getPlanId(),
                        project.getInfo().getStartTime(), (int) (duration / 1000), String.valueOf(project.getInfo().getStaging()),
                        chapters).execute();
                error(TAG, uploadTitle + " =id= " + project.getInfo().getPlanInfo().getId() + " ==== " + chapters);
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    error(TAG, "上传" + uploadTitle + "失败：网络错误");
                    project.log(title, "上传" + uploadTitle + "失败：网络错误");
                } else {
                    if (response.body().isSuccessful()) {
                        info(TAG, "上传" + uploadTitle + "成功");
                        error(TAG, title + " =id= " + project.getInfo().getPlanId() + " ==== " + chapters);
                        project.log(title, "上传token=" + videos);
                        project.log(title, "上传" + uploadTitle + "成功");
                        synchronized (mProjects) {
                            Info info = project.getInfo();
                            info.setUploadCount(info.getUploadCount() + 1);
                            // UPLOADED makes later passes skip the project and lets clearCache
                            // delete it.
                            info.setState(State.UPLOADED);
                            mDatabase.getDao().updateProject(info);
                        }
                        notifyProjectChange(project, true);
                        File projectDir = project.getDir();
                        // Collects the project's plain files whose names start with log or data
                        // and zips them as userId_paper_planId.zip before sending them to the log
                        // endpoint.
                        File[] logFiles = projectDir.listFiles();
                        ArrayList<File> files = new ArrayList<>();
                        for (File logFile : logFiles) {
                            if ((logFile.getName().startsWith("log") ||
                                    logFile.getName().startsWith("data")) && logFile.isFile()) {
                                files.add(logFile);
                            }
                        }
                        if (!files.isEmpty()) {
                            File zipFile = $.newFile(projectDir, mUserId + "_paper_" + project
                                    .getInfo().getPlanId() + ".zip");
                            try {
                                ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFile));
                                // 40 KB copy buffer shared by all zip entries.
                                byte[] buffer = new byte[40960];
                                for (File logFile : files) {
                                    output.putNextEntry(new ZipEntry(logFile.getName()));
                                    FileInputStream input = new FileInputStream(logFile);
                                    for (; ; ) {
                                        int length = input.read(buffer);
                                        if (length == -1) {
                                            break;
                                        }
                                        output.write(buffer, 0, length);
                                    }
                                    output.closeEntry();
                                    input.close();
                                }
                                output.close();
                                RequestBody body = RequestBody.create(MediaType.parse("application/x-zip-compressed"), zipFile);
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.addFormDataPart("token", UserManager.getInstance().getToken());
                                builder.addFormDataPart("file", zipFile.getAbsolutePath(), body);
                                builder.addFormDataPart("fileName", zipFile.getName());
                                Response<Result<String>> rep = Server.getApi().uploadLog(builder.build()).execute();
                                // The log upload result is only logged; the project stays UPLOADED
                                // either way.
                                if (rep.isSuccessful()) info(TAG, "日志上传成功");
                            } catch (Exception e) {
                                // Deletes the partial zip and queues the next pass before leaving,
                                // since the shared reschedule below is skipped by the return.
                                $.deleteFile(zipFile);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                                return;
                            }
                        }
                    } else {
                        error(TAG, "上传" + uploadTitle + "失败：" + response.body().getMessage());
                        project.log(title, "上传" + uploadTitle + "失败：" + response.body().getMessage());
                    }
                }
            } catch (Exception e) {
                error(TAG, "上传" + uploadTitle + "失败：" + e.getMessage());
                project.log(title, "上传" + uploadTitle + "失败：" + e.getMessage());
            }
            mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
            break;
        }
    }

    /**
     * Builds, under the lock, a paper list and a parallel list of upload percentages for each
     * FINISH project, computed as uploadCount / total * 100 and truncated, for example 4 of 6
     * gives 66. UPLOADED projects are left out, so the list size is how many finished papers still
     * have uploads pending. Callbacks run on the main thread; when deleteIfNeed is true the given
     * project's paper and that count also go to the uploaded-plan listeners.
     */
    private void notifyProjectChange(Project project, boolean deleteIfNeed) {
        synchronized (mProjects) {
            ArrayList<Paper> planInfos = new ArrayList<>();
            ArrayList<Integer> progresses = new ArrayList<>();
            for (Project p : mProjects) {
                if (p.getInfo().getState() == State.FINISH) {
                    Paper paper = p.getInfo().getPlanInfo().getPaper();
                    int total = p.getInfo().getTotal();
                    int perc = total > 0 ? (int) ((float) p.getInfo().getUploadCount() / total * 100F) : 0;
                    planInfos.add(paper);
                    progresses.add(perc);
                }
            }
            mMainHandler.post(() -> {
                notifyOnUploadingPlanChangeListener(planInfos, progresses);
                if (deleteIfNeed) {
                    notifyOnUploadedPlanListener(project.getInfo().getPlanInfo().getPaper(),planInfos.size());
                }
            });
        }
    }

    /**
     * Walks the recorded parts in order and makes one PaperQuestion for each part that maps to a
     * paper Part. It groups recorded videos into chapters keyed by page and part number, and
     * attaches the fragments that overlap each video's span. Then it keeps chapters that have
     * fragments, renames them to question ids, removes duplicate questions and stores each
     * chapter's JSON and first video start on the matching question.
     */
    private ArrayList<PaperQuestion> buildChapters(Project project, List<Fragment> fragments) {
        List<Project.Part> parts = project.getAllParts();
        ArrayList<Project.Part> list = new ArrayList<>();
        ArrayList<PaperQuestion> result = new ArrayList<>();
        HashMap<String, Chapter> map = new HashMap<>();
        // A BEGIN part opens a video, the next END part closes it
        Video video = null;
        for (Project.Part part : parts) {
            // Chapter key, for example page 0 part 3 gives "0_3"; getPart and the later page walk
            // rebuild the same key.
            String id = part.getPage() + "_" + part.getPart();
            Part p = getPart(project, part);
            if (p == null) {
                continue;
            }
            PaperQuestion paperQuestion = new PaperQuestion();
            paperQuestion.set_id(p.getQuestionId());
            paperQuestion.setQuestionUrls(p.getImageUrls());
            // pointId must be integer text; ResourceParser fills it from the question number.
            paperQuestion.setQuestionNo(Integer.parseInt(p.getPointId()));
            paperQuestion.setState(p.getStructId());
            result.add(paperQuestion);
            Chapter chapter = map.get(id);
            if (chapter == null) {
                chapter = new Chapter();
                chapter.setMerge(false);
                chapter.setId(id);
                chapter.setName(part.getName());
                chapter.setVideos(new ArrayList<>());
                chapter.setImportant(project.isImportant(part.getPage(), part.getPart()));
                chapter.setShots(project.getScreenshotsUrl(part.getPage(), part.getPart()));
                List<String> drafts = project.getDraftScreenshotsUrls(part.getPage(), part.getPart());
                if (!drafts.isEmpty()) {
                    chapter.setDrafts(drafts);
                }
                chapter.setStruct(p.getStructId());
                map.put(chapter.getId(), chapter);
            }
            // A BEGIN sets the open video's start and at to the part id, reusing the open video if
            // one exists. The matching END closes it onto the chapter of the END's own part, and
            // an END with no open video is ignored.
            if (part.getState() == Project.Part.State.BEGIN) {
                if (video == null) {
                    video = new Video();
                }
                video.setStart(part.getId());
                video.setAt(part.getId());
            } else if (part.getState() == Project.Part.State.END && video != null) {
                video.setEnd(part.getId());
                ArrayList<Fragment> result2 = findFragments(fragments,
                        video.getStart(), video.getEnd());
                video.setFragments(result2);
                // The chapter's at is taken once, from the first overlapping fragment of its first
                // video that has any.
                if (chapter.getAt() == 0 && !result2.isEmpty()) {
                    Fragment fragment = result2.get(0);
                    chapter.setAt(fragment.getAt());
                }
                chapter.getVideos().add(video);
                Gson gson = new Gson();
                error(TAG, "=========questions==1===" + gson.toJson(chapter));
                error(TAG, "=========questions==2===" + gson.toJson(video));
                video = null;
            }
        }
        list.clear();
        // Keeps the first occurrence of each question id. Scanning j from the end means removals
        // never shift indexes still to be visited; ids [a, b, a, a] become [a, b].
        for (int i = 0; i < result.size(); i++) {
            for (int j = result.size() - 1; j > i; j--) {
                if (result.get(i).get_id().equals(result.get(j).get_id())) {
                    result.remove(j);
                }
            }
        }
        ArrayList<Chapter> chapters = new ArrayList<>();
        // Chapters are listed in page and part order, and those whose videos hold no fragments at
        // all are dropped.
        for (Page page : project.getPages()) {
            for (Part part : page) {
                Chapter chapter = map.get(page.getPage() + "_" + part.getPart());
                if (chapter != null && chapter.getVideos() != null && !chapter.getVideos().isEmpty()) {
                    if (Chapter.fragmentCount(chapter) == 0) continue;
                    // Switches the id from the page and part key to the question id so the loop
                    // below can match it to a PaperQuestion.
                    chapter.setId(part.getQuestionId());
                    chapter.setName(part.getName());
                    chapters.add(chapter);
                }
            }
        }
        Gson json = new Gson();
        // Every chapter with the same question id overwrites the previous one, so the last match
        // in page order wins.
        for (PaperQuestion paperQuestion : result) {
            for (Chapter chapter : chapters) {
                if (chapter.getId().equals(paperQuestion.get_id())) {
                    paperQuestion.setVideoDesc(json.toJson(chapter));
                    paperQuestion.setVideoAt(String.valueOf(chapter.getVideos().get(0).getStart()));
                }
            }
        }
        return result;
    }

    /**
     * Keeps every fragment whose span [at, at + duration] touches [start, end], bounds included.
     * With start 1000 and end 5000, a fragment at 4000 lasting 3000 is kept, one at 0 lasting 999
     * is dropped, and one at 0 lasting 1000 is kept because it ends exactly at start.
     */
    private ArrayList<Fragment> findFragments(List<Fragment> fragments, long start, long end) {
        ArrayList<Fragment> results = new ArrayList<>();
        for (Fragment fragment : fragments) {
            long begin = fragment.getAt();
            long duration = fragment.getDuration();
            long stop = begin + duration;
            if (stop < start) {
                continue;
            }
            if (begin > end) {
                continue;
            }
            results.add(fragment.copy());
        }
        return results;
    }

    /**
     * Linear search that matches the Page's number against the record's page and the Part's number
     * against the record's part; returns null when nothing matches.
     */
    private Part getPart(Project project, Project.Part part) {
        for (Page page : project.getPages()) {
            for (Part p : page) {
                if (page.getPage() == part.getPage() && p.getPart() == part.getPart()) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Turns each recorded video into a fragment placed at the video's id, with its duration and
     * uploaded URL; findFragments compares these positions with part ids, so both must be on the
     * same scale.
     */
    private List<Fragment> buildVideo(Project project) {
        List<Project.Video> videos = project.getAllVideos();
        List<Fragment> fragments = new ArrayList<>();
        for (Project.Video video : videos) {
            Fragment fragment = new Fragment();
            fragment.setAt(video.getId());
            fragment.setDuration(video.getDuration());
            fragment.setUrl(video.getUrl());
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Queues one more upload pass on the upload thread, for example after new recordings or a
     * finished project.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    public int getUploadingProjectCount() {
        return mDatabase.getDao().uploadingCount();
    }

    /**
     * Replays the current progress lists to the progress listeners; the null project is never
     * dereferenced because deleteIfNeed is false.
     */
    public void getUploadingProject() {
        notifyProjectChange(null, false);
    }

    /**
     * Clears the shared material directory and, for each UPLOADED project, deletes its directory
     * and database row and drops it from the list, all under the lock so the upload thread never
     * snapshots a half-removed project.
     */
    public void clearCache() {
        synchronized (mProjects) {
            $.deleteDir($.newDir(mRootDir, PaperWorkspace.DIR_TEACHING_PLAN), false);
            Iterator<Project> iterator = mProjects.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                if (project.getInfo().getState() == Info.State.UPLOADED) {
                    $.deleteDir(project.getDir(), true);
                    mDatabase.getDao().deleteProject(project.getInfo());
                    iterator.remove();
                }
            }
        }
    }

    // 教案作答结束，上传完成监听
    private final LinkedList<WeakReference<OnUploadedPlanListener>> mUploadedPlanListeners = new LinkedList<>();

    public interface OnUploadedPlanListener {
        void onUploadedPlan(Paper paper, int unUploadCount);
    }

    /**
     * Skips a listener already registered by identity; new ones go to the front, so the most
     * recently added listener is called first.
     */
    public void addOnUploadedPlanListener(OnUploadedPlanListener l) {
        synchronized (mUploadedPlanListeners) {
            boolean add = true;
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadedPlanListener> lr = iterator.next();
                final OnUploadedPlanListener r = lr.get();
                if (r != null) {
                    if (r == l) {
                        add = false;
                    }
                    continue;
                }
                iterator.remove();
            }
            if (add) {
                mUploadedPlanListeners.addFirst(new WeakReference<>(l));
            }
        }
    }

    /**
     * Removes this listener and any entries whose referents have been collected.
     */
    public void removeOnUploadedPlanListener(OnUploadedPlanListener l) {
        synchronized (mUploadedPlanListeners) {
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadedPlanListener> lr = iterator.next();
                final OnUploadedPlanListener r = lr.get();
                if (r == null || r == l) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reached only from the main-thread task in notifyProjectChange; the lock is held while
     * callbacks run.
     */
    private void notifyOnUploadedPlanListener(Paper paper, int size) {
        synchronized (mUploadedPlanListeners) {
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadedPlanListener> lr = iterator.next();
                final OnUploadedPlanListener r = lr.get();
                if (r != null) {
                    r.onUploadedPlan(paper, size);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same weak-reference scheme as the uploaded-plan listeners, for the progress lists.
     */
    private final LinkedList<WeakReference<OnUploadingPlanChangeListener>> mUploadingTeachingPlanChangeListeners = new LinkedList<>();

    public interface OnUploadingPlanChangeListener {
        void onUploadingTeachingPlan(List<Paper> paperList, List<Integer> unUploadCount);
    }

    /**
     * Duplicate registrations by identity are ignored; new listeners are placed first.
     */
    public void addOnUploadingPlanChangeListener(OnUploadingPlanChangeListener l) {
        synchronized (mUploadingTeachingPlanChangeListeners) {
            boolean add = true;
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingTeachingPlanChangeListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadingPlanChangeListener> lr = iterator.next();
                final OnUploadingPlanChangeListener r = lr.get();
                if (r != null) {
                    if (r == l) {
                        add = false;
                    }
                    continue;
                }
                iterator.remove();
            }
            if (add) {
                mUploadingTeachingPlanChangeListeners.addFirst(new WeakReference<>(l));
            }
        }
    }

    public void removeOnUploadingPlanChangeListener(OnUploadingPlanChangeListener l) {
        synchronized (mUploadingTeachingPlanChangeListeners) {
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingTeachingPlanChangeListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadingPlanChangeListener> lr = iterator.next();
                final OnUploadingPlanChangeListener r = lr.get();
                if (r == null || r == l) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Delivers the paper list and the parallel percentage list; the second argument holds
     * percentages, not counts.
     */
    private void notifyOnUploadingPlanChangeListener(List<Paper> uploadings, List<Integer> progresses) {
        synchronized (mUploadingTeachingPlanChangeListeners) {
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingTeachingPlanChangeListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnUploadingPlanChangeListener> lr = iterator.next();
                final OnUploadingPlanChangeListener r = lr.get();
                if (r != null) {
                    r.onUploadingTeachingPlan(uploadings, progresses);
                } else {
                    iterator.remove();
                }
            }
        }
    }


    /*
     * 更新缓存数据
     * */
    public boolean getPlanInfo(Paper paper, OnPlanInfoListener l) {
        // Returns false for a null paper or one with no zip URL; otherwise preparation is started
        // and the listener will get a PlanInfo or null. The registry is keyed by record id while
        // the files live under the paper id.
        if (paper == null || paper.getImgZipUrl() == null) return false;
        synchronized (sProjectPrepareThreadManager) {
            ProjectPrepareThread thread = sProjectPrepareThreadManager.get(paper.getRecordId());
            // A running preparation for the same record is interrupted and replaced; its listeners
            // are not moved to the new thread, and the old thread will not clear the registry
            // entry or directory because it is no longer registered.
            if (thread != null) {
                try {
                    thread.interrupt();
                    thread = null;
                } catch (Exception e) {
                    // do nothing
                }

            }
            if (thread == null) {
                File root = $.newDir(mRootDir, DIR_TEACHING_PLAN);
                thread = new ProjectPrepareThread($.newDir(root, String.valueOf(paper.getId())), paper);
                thread.start();
                sProjectPrepareThreadManager.put(paper.getRecordId(), thread);
            }
            // Runs inside the registry lock, which the worker also holds while it notifies, so
            // adding and notifying never touch the listener list at the same time.
            thread.addOnPlanInfoListener(l);
            return true;
        }
    }

    public interface OnPlanInfoListener {
        void onPlanInfo(PlanInfo planInfo);
    }

    /**
     * Static, so it is shared by every workspace instance; all access is guarded by synchronizing
     * on the array itself.
     */
    private static final LongSparseArray<ProjectPrepareThread> sProjectPrepareThreadManager =
            new LongSparseArray<>();

    /**
     * Worker thread that prepares one paper's local files in its own directory and reports a
     * PlanInfo, or null on failure, to its listeners on this worker thread.
     */
    static class ProjectPrepareThread extends Thread {
        /**
         * File names for the saved Paper parcel and page array inside the paper directory.
         */
        private static final String LOCAL_MATERIAL_FILE_NAME = "paper";
        private static final String LOCAL_PAGES_FILE_NAME = "pages";
        private final File mRootDir;
        private final Paper mPaper;


        ProjectPrepareThread(File rootDir, Paper paper) {
            mRootDir = rootDir;
            mPaper = paper;
        }

        @Override
        public void run() {
            PlanInfo planInfo;
            try {
                // When the saved paper parcel cannot be read back, the directory is cleared so
                // everything below is rebuilt from scratch.
                if ($.parcelFromFile($.newFile(mRootDir, LOCAL_MATERIAL_FILE_NAME), Paper.CREATOR) == null) {
                    $.deleteDir(mRootDir, false);
                }
                info(TAG, "解析信息");
                ResourceParser parser = new ResourceParser(mPaper.getQuestions());
                ArrayList<Page> pages = parser.parser();
                String createTime = parser.getCreateTime();
                maybeInterrupt();
                info(TAG, "下载语音包");
                VoicePacket voicePacket = new VoicePacket(pages);
                TTSLoader loader = new TTSLoader(voicePacket);
                // Voice loading runs while the image work below continues; waitFinish later joins
                // it.
                loader.load();
                maybeInterrupt();
                info(TAG, "下载资源");
                $.deleteFileWihtOut(mRootDir);
                File file = $.newFile(mRootDir, "resource.zip");
                // The zip and the instruction file are fetched only when the zip is absent, so a
                // later run reuses earlier downloads.
                if (!$.fileExists(file)) {
                    downloadFile(mPaper.getImgZipUrl(), file);
                    if(!TextUtils.isEmpty(mPaper.getInstruction())){
                        // Names the local copy after the URL's last path segment, for example a
                        // URL ending in /guide/intro.png gives intro.png.
                        File outFile = $.newFile(mRootDir,mPaper.getInstruction().substring(mPaper.getInstruction().lastIndexOf("/") + 1));
                        App.getInstance().dowloadFile(mPaper.getInstruction(),outFile.getAbsolutePath());
                    }
                }

                info(TAG, "解压资源文件");
                // Must precede preprocessPartImage, which reads the unpacked PNGs.
                decompressionResourceZip(file);
                maybeInterrupt();
                info(TAG, "收集预处理信息");
                preprocessPartImage(pages);
                maybeInterrupt();
                info(TAG, "准备背景");
                // Runs after preprocessPartImage because it reads the scaled JPEGs and also resets
                // each part's page to 0, while the preprocessing step builds file names from the
                // original page.
                prepareBackground(pages);
                // The paper's instruction becomes the local JPEG path, or null when none could be
                // made.
                mPaper.setInstruction(prepareInstruction());
                maybeInterrupt();
                info(TAG, "保存信息");
                // Files are saved before the voice wait, so a voice failure still reaches the
                // catch below, which deletes them while this thread is registered.
                $.parcelToFile(mPaper, $.newFile(mRootDir, LOCAL_MATERIAL_FILE_NAME));
                $.parcelArrayToFile(pages, $.newFile(mRootDir, LOCAL_PAGES_FILE_NAME));
                info(TAG, "等待语音包下载完成");
                loader.waitFinish();
                // Any failed voice task fails the whole preparation.
                if (!loader.getErrorTask().isEmpty()) {
                    throw new Exception("加载语音包失败");
                }
                planInfo = new PlanInfo(
                        mPaper, pages, mRootDir, createTime);
            } catch (Exception e) {
                // On failure every listener gets null. The directory is deleted and the entry
                // removed under the same lock that getPlanInfo uses to register threads, and only
                // while this thread is still the registered one.
                info(TAG, "Exception==" + e.toString());
                synchronized (sProjectPrepareThreadManager) {
                    notifyPlanInfoListener(null);
                    if (sProjectPrepareThreadManager.get(mPaper.getRecordId()) == this) {
                        $.deleteDir(mRootDir, false);
                        sProjectPrepareThreadManager.remove(mPaper.getRecordId());
                    }
                }
                return;
            } catch (Throwable t) {
                // Errors other than Exception still notify listeners with null and unregister the
                // thread if still registered, then propagate. The directory is kept.
                synchronized (sProjectPrepareThreadManager) {
                    notifyPlanInfoListener(null);
                    if (sProjectPrepareThreadManager.get(mPaper.getRecordId()) == this) {
                        sProjectPrepareThreadManager.remove(mPaper.getRecordId());
                    }
                }
                throw t;
            }
            synchronized (sProjectPrepareThreadManager) {
                notifyPlanInfoListener(planInfo);
                if (sProjectPrepareThreadManager.get(mPaper.getRecordId()) == this) {
                    sProjectPrepareThreadManager.remove(mPaper.getRecordId());
                }
            }
        }

        /**
         * One list per thread; add and notify run under the registry lock, which serializes them
         * between the caller and this worker.
         */
        private final LinkedList<WeakReference<OnPlanInfoListener>> sPlanInfoListeners =
                new LinkedList<>();

        /**
         * Prunes collected entries and skips a listener already present by identity; new ones go
         * first.
         */
        public void addOnPlanInfoListener(OnPlanInfoListener l) {
            boolean add = true;
            Iterator<WeakReference<OnPlanInfoListener>> iterator = sPlanInfoListeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<OnPlanInfoListener> lr = iterator.next();
                final OnPlanInfoListener r = lr.get();
                if (r == null) {
                    iterator.remove();
                }
                if (r == l) {
                    add = false;
                }
            }
            if (add) {
                sPlanInfoListeners.addFirst(new WeakReference<>(l));
            }
        }

        /**
         * Runs on this worker thread, so listeners that touch views must switch threads
         * themselves.
         */
        private void notifyPlanInfoListener(PlanInfo planInfo) {
            Iterator<WeakReference<OnPlanInfoListener>> it = sPlanInfoListeners.iterator();
            while (it.hasNext()) {
                final WeakReference<OnPlanInfoListener> lr = it.next();
                final OnPlanInfoListener r = lr.get();
                if (r != null) {
                    r.onPlanInfo(planInfo);
                } else {
                    it.remove();
                }
            }
        }

        /**
         * wait(1) on this thread's own monitor throws InterruptedException at once when the
         * interrupt flag is set, so an interrupt from getPlanInfo surfaces here and takes the
         * Exception path; otherwise it only pauses about a millisecond.
         */
        private void maybeInterrupt() throws InterruptedException {
            synchronized (ProjectPrepareThread.this) {
                ProjectPrepareThread.this.wait(1);
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
        }

        /**
         * Scales instruction.png to the A4 content width on a white canvas as wide as the page and
         * writes instruction.jpg. It then redraws that JPEG clipped to the part bounds on a
         * full-page white bitmap and overwrites instruction.png with it. With content width 1000
         * and a 500x300 source, ratio is 2 and height 600. Returns the JPEG path whenever that
         * file exists, even one left from an earlier run.
         */
        private String prepareInstruction() throws Exception {
            Rect rect = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Canvas canvas = new Canvas();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect srcRect = new Rect();
            RectF dstRect = new RectF();
            File jpgFile = $.newFile(mRootDir, "instruction.jpg");
            // An existing JPEG is only logged; it is overwritten when the PNG decodes.
            if ($.fileExists(jpgFile)) {
                error("===", "======prepareInstruction======fileExists====");
            }
            File pngFile = $.newFile(mRootDir, "instruction.png");
            Bitmap bitmap = BitmapFactory.decodeFile(pngFile.getAbsolutePath());
            if (bitmap != null) {
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                float ratio = 1F * rect.width() / bitmap.getWidth();
                // Adding 0.5 before the int cast rounds to the nearest pixel, for example 300 x
                // 1.999 = 599.7 becomes 600.
                int tempHeight = (int) (bitmap.getHeight() * ratio + 0.5F);
                Bitmap temp = Bitmap.createBitmap(metrics.widthPixels, tempHeight,
                        Bitmap.Config.ARGB_8888);
                temp.eraseColor(Color.WHITE);
                canvas.setBitmap(temp);
                dstRect.set(rect.left, 0, rect.right, temp.getHeight());
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                try (FileOutputStream out = new FileOutputStream(jpgFile)) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                temp.recycle();
                bitmap.recycle();
            }
            Matrix matrix = new Matrix();
            Rect clipRect = new Rect();
            Bitmap dstBitmap = Bitmap.createBitmap(metrics.widthPixels,
                    metrics.heightPixels, Bitmap.Config.ARGB_8888);
            try {
                bitmap = BitmapFactory.decodeFile(jpgFile.getAbsolutePath());
                if (bitmap != null) {
                    dstBitmap.eraseColor(Color.WHITE);
                    canvas.setBitmap(dstBitmap);
                    canvas.save();
                    PaperMetrics.A4.getPartBounds(clipRect, bitmap.getHeight());
                    canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
                    canvas.drawBitmap(bitmap, matrix, paint);
                    canvas.restore();
                    try (FileOutputStream out = new FileOutputStream(pngFile)) {
                        dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    bitmap.recycle();
                }
            } finally {
                dstBitmap.recycle();
            }
            return jpgFile.exists() ? jpgFile.getAbsolutePath() : null;
        }

        /**
         * 生成页面背景和显示部分
         */
        private void prepareBackground(ArrayList<Page> pages) throws Exception {
            Canvas canvas = new Canvas();
            Rect contentRect = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            Rect clipRect = new Rect();
            Bitmap dstBitmap = Bitmap.createBitmap(metrics.widthPixels,
                    metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Bitmap tempBitmap = Bitmap.createBitmap(metrics.widthPixels,
                    metrics.heightPixels, Bitmap.Config.ARGB_8888);
            try {
                for (Page page : pages) {
                    File pageFile = $.newFile(mRootDir, page.getPage(), "_.jpg");
                    boolean recreatePage = !$.fileExists(pageFile);
                    dstBitmap.eraseColor(Color.WHITE);
                    // Every page except number 1 gets a black rule one density unit tall just
                    // above the content area.
                    if (page.getPage() != 1) {
                        canvas.setBitmap(dstBitmap);
                        paint.setColor(0XFF000000);
                        canvas.drawRect(contentRect.left, contentRect.top - metrics.density,
                                contentRect.right, contentRect.top,
                                paint);
                    }
                    int y = 0;
                    for (Part part : page) {
                        File partPngFile = $.newFile(mRootDir, (part.getPart() + 1),
                                "_", part.getPage(), "_0.png");
                        // Must match the target name used by preprocessPartImage, which builds it
                        // from the part number with 0 in the page slot.
                        File partJpgFile = $.newFile(mRootDir, part.getPart(),
                                "_", 0, "_0.jpg");
                        // The PNG name is built from the part's page before it is reset to 0
                        // below; unnamed parts never get a PNG.
                        boolean recreatePartPng = !$.fileExists(partPngFile) && (part.getName() != null && !part.getName().isEmpty());
                        Bitmap bitmap = BitmapFactory.decodeFile(partJpgFile.getAbsolutePath());
                        // Parts with no scaled JPEG are skipped without advancing the offset, so
                        // later parts close the gap.
                        if (bitmap == null) {
                            continue;
                        }
                        // 图片高度校对
                        part.setPage(0);
                        part.setWidth(bitmap.getWidth());
                        part.setHeight(bitmap.getHeight());
                        part.setOffset(y);
                        part.setImage(partJpgFile.getAbsolutePath());
                        if (recreatePage) {
                            canvas.setBitmap(dstBitmap);
                            canvas.save();
                            canvas.translate(0, contentRect.top + y);
                            canvas.drawBitmap(bitmap, matrix, paint);
                            canvas.restore();
                        }
                        if (recreatePartPng) {
                            tempBitmap.eraseColor(Color.WHITE);
                            canvas.setBitmap(tempBitmap);
                            canvas.save();
                            PaperMetrics.A4.getPartBounds(clipRect, bitmap.getHeight());
                            canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
                            canvas.drawBitmap(bitmap, matrix, paint);
                            canvas.restore();
                            try (FileOutputStream out = new FileOutputStream(partPngFile)) {
                                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                        }
                        bitmap.recycle();
                        y += part.getHeight();
                    }
                    if (recreatePage) {
                        try (FileOutputStream out = new FileOutputStream(pageFile)) {
                            dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                }
            } finally {
                dstBitmap.recycle();
                tempBitmap.recycle();
            }
        }


        /**
         * Extracts each entry into mRootDir, skipping entries whose path would resolve outside it
         * and files that already exist, so a re-run only fills in what is missing.
         */
        private void decompressionResourceZip(File zipFile) throws Exception {
            try (ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFile))) {
                byte[] buffer = new byte[1024 * 10];
                for (; ; ) {
                    ZipEntry entry = inputStream.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    File file = $.newFile(mRootDir, entry.getName());
                    if (!isInsideRootDir(file)) {
                        continue;
                    }
                    if ($.fileExists(file)) {
                        continue;
                    }
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        for (; ; ) {
                            int length = inputStream.read(buffer);
                            if (length == -1) {
                                break;
                            }
                            output.write(buffer, 0, length);
                        }
                    }
                }
            }
        }

        /**
         * The trailing separator stops a sibling with a longer name from passing, for example root
         * /x/12 must not accept /x/123/a.png.
         */
        private boolean isInsideRootDir(File file) throws IOException {
            String root = mRootDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        }

        /**
         * 预先处理试题图片
         */
        private void preprocessPartImage(ArrayList<Page> pages) throws Exception {
            Rect rect = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Canvas canvas = new Canvas();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect srcRect = new Rect();
            RectF dstRect = new RectF();
            for (Page page : pages) {
                for (Part part : page) {
                    File target = $.newFile(mRootDir, part.getPart(), "_", 0, "_0.jpg");
                    if ($.fileExists(target)) {
                        continue;
                    }
                    File srcFile = $.newFile(mRootDir, part.getPointId(), "_", part.getPage(), "_0.png");
                    // ResourceParser fills index with one number per image URL, so more than one
                    // entry means the question spans several images.
                    if (part.getIndex().length > 1) {
                        Bitmap[] bitmaps = new Bitmap[part.getIndex().length];
                        for (int i = 0; i < part.getIndex().length; i++) {
                            File file = $.newFile(mRootDir, part.getPointId(), "_", part.getIndex()[i], "_0.png");
                            bitmaps[i] = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                        Bitmap bitmapTemp = $.combineImage(bitmaps);
                        $.saveBitmapToFile(bitmapTemp, srcFile, Bitmap.CompressFormat.PNG, true);
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
                    if (bitmap == null) {
                        continue;
                    }
                    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float ratio = (float) (rect.width()) / bitmap.getWidth();
                    int tempHeight = (int) (bitmap.getHeight() * ratio + 0.5F);
                    Bitmap target1 = Bitmap.createBitmap(metrics.widthPixels, tempHeight,
                            Bitmap.Config.ARGB_8888);
                    target1.eraseColor(Color.WHITE);
                    canvas.setBitmap(target1);
                    dstRect.set(rect.left, 0, rect.right, target1.getHeight());
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        target1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    target1.recycle();
                    bitmap.recycle();
                }
            }
        }

        /**
         * Streams the body to the file with a 20-second connect timeout. An unsuccessful response
         * or missing body returns without writing anything, so the unzip step that follows fails
         * to open the file and the run ends on the Exception path.
         */
        private void downloadFile(String fileUrl, File file) throws Exception {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20,
                    TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(fileUrl).get().build();
            try (okhttp3.Response response = client.newCall(request).execute()) {
                byte[] buf = new byte[1024 * 1024];
                int len;
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try (InputStream input = body.byteStream();
                         FileOutputStream output = new FileOutputStream(file)) {
                        for (; ; ) {
                            len = input.read(buf);
                            if (len == -1) {
                                break;
                            }
                            output.write(buf, 0, len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Daemon HandlerThread that runs the upload loop; once its looper stops after quitSafely, run
     * releases every project under the shared lock.
     */
    private static class UploadThread extends HandlerThread {

        private final ArrayList<Project> mProjects;

        UploadThread(ArrayList<Project> projects) {
            super("upload-teaching-thread");
            mProjects = projects;
            setDaemon(true);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }

        @Override
        public void run() {
            super.run();
            synchronized (mProjects) {
                for (Project projects : mProjects) {
                    projects.release();
                }
            }
        }
    }

    /**
     * Database access used here: getProjects loads all rows at startup, uploadingCount backs
     * getUploadingProjectCount, and the other three keep rows in step with mProjects.
     */
    abstract static class WorkspaceDao {
        abstract List<Info> getProjects();

        abstract void insertProject(Info info);

        abstract void deleteProject(Info info);

        abstract void updateProject(Info info);

        abstract int uploadingCount();
    }

    abstract static class WorkspaceDatabase extends RoomDatabase {

        abstract WorkspaceDao getDao();
    }

    /**
     * Adds the _staging column with default 2, the value isStaging stores when every part has an
     * answer, so rows created before it count as fully answered.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE _projects ADD COLUMN _staging INTEGER NOT NULL DEFAULT 2");
        }
    };

    /**
     * Turns a paper's questions into one page 0 holding one Part per question, in source order.
     */
    public static class ResourceParser {
        private final ArrayList<PaperQuestion> mSource;
        private String mCreateTime;

        public ResourceParser(ArrayList<PaperQuestion> source) {
            mSource = source;
        }

        /**
         * Falls back to the current time in milliseconds, as text, when no create time was set.
         */
        String getCreateTime() {
            return mCreateTime == null ? System.currentTimeMillis() + "" : mCreateTime;
        }

        public ArrayList<Page> parser() {
            ArrayList<Page> pages = new ArrayList<>();
            ArrayList<Part> parts = new ArrayList<>();
            for (int i = 0; i < mSource.size(); i++) {
                PaperQuestion question = mSource.get(i);
                // The first image URL's last segment supplies the Part's first constructor number,
                // using $.getSplitStr with "_" and 1; the question's list position is the second.
                String jpg = $.getLastStr(question.getQuestionUrls().get(0));
                Part part = new Part(Integer.parseInt($.getSplitStr(jpg, "_", 1)), i);
                // Names are 1-based, so the third question becomes 试题-3.
                part.setName("试题-" + (i + 1));
                part.setStructId(question.getState());
                part.setQuestion(true);
                part.setQuestionId(question.get_id());
                part.setImageUrls(question.getQuestionUrls());
                part.setPointId(String.valueOf(question.getQuestionNo()));
                // Each image URL contributes one number taken the same way; preprocessPartImage
                // uses these to find and combine the question's images.
                int[] index = new int[question.getQuestionUrls().size()];
                for (int j = 0; j < question.getQuestionUrls().size(); j++) {
                    jpg = $.getLastStr(question.getQuestionUrls().get(j));
                    index[j] = Integer.parseInt($.getSplitStr(jpg, "_", 1));
                }
                part.setIndex(index);
                parts.add(part);
            }
            pages.add(new Page(0, parts));
            return pages;
        }
    }
}
