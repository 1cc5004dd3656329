/*
 * Keeps one user's AI lesson-recording projects: at login it loads project rows from a Room
 * database, and callers then create, start and finish projects through this object. A background
 * HandlerThread runs an upload loop that takes one step per message: a pending video, then a
 * pending screenshot, then the chapter metadata with zipped logs. After each step it schedules the
 * next one a second later. Upload progress is posted to weakly held listeners on the main thread.
 * A separate prepare thread per plan id turns a question list into pages, loads voice packets,
 * renders part and page backgrounds, and reports a PlanInfo, or null on failure, to its listeners.
 * The mProjects list is the shared state, and code in this class locks on the list itself before
 * reading or changing it.
 */
package com.brareno.dingteach.core.ai;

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

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.Update;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.Metrics;
import com.brareno.dingteach.core.PaperMetrics;
import com.brareno.dingteach.core.Project;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.AiQuestion;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.tts.TTSLoader;
import com.brareno.media.video.Fragment;
import com.brareno.media.video.Part;
import com.brareno.media.video.Video;
import com.brareno.util.$;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * At most one instance exists at a time, held in sCurrentWorkspace. It acts as the
 * Handler.Callback of the upload thread's handler, so every MESSAGE_ID_DEFAULT queued on that
 * handler runs one doUpload step on the upload thread.
 */
public final class AiWorkspace implements Handler.Callback {
    public static final String DIR_TEACHING_AI = "workspace_ai";
    public static final String DIR_TEACHING_PLAN = "material";
    private static final String DIR_PROJECT = "project";
    /**
     * The only message code that handleMessage acts on; each such message performs one upload
     * step.
     */
    private static final int MESSAGE_ID_DEFAULT = 0;
    private static final String TAG = "AiWorkspace";
    private final UploadThread mUploadThread;
    /**
     * Bound to the upload thread's looper, so upload steps, their reschedules and the database
     * close in release all run in that thread's queue order.
     */
    private final Handler mHandler;
    /**
     * Used only to deliver listener callbacks on the main thread.
     */
    private final Handler mMainHandler;
    /**
     * Listeners are held through WeakReference so registering does not keep them alive; cleared
     * entries are pruned whenever a list is walked.
     */
    private final LinkedList<WeakReference<OnUploadedPlanListener>> mUploadedPlanListeners = new LinkedList<>();
    private final LinkedList<WeakReference<OnUploadingPlanChangeListener>> mUploadingPlanChangeListeners = new LinkedList<>();
    private final File mProjectDir;
    private final File mRootDir;
    private final WorkspaceDatabase mDatabase;
    /**
     * In-memory mirror of the database rows, also handed to UploadThread; it is the lock object
     * for every change to projects and their rows.
     */
    private final ArrayList<Project> mProjects;
    private final long mUserId;

    /**
     * Only called from login while sLock is held. It opens the database, repairs stale rows,
     * builds one Project per row, and then starts the upload loop.
     */
    private AiWorkspace(long id) {
        mUserId = id;
        File outer = $.packageDir(App.getInstance(), DIR_TEACHING_AI);
        File root = $.newDir(outer, String.valueOf(id));
        File usr = $.newDir(outer, String.valueOf(id));
        // mRootDir holds the database file and the material directory that the prepare threads and
        // clearCache use.
        mRootDir = usr;
        // Room rejects queries on the main thread unless allowMainThreadQueries is set, and the
        // public methods here run DAO calls directly on whatever thread calls them.
        mDatabase = Room.databaseBuilder(
                App.getInstance(),
                WorkspaceDatabase.class,
                $.newFile(usr, "project_ai.db").getAbsolutePath()
        ).addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3
        ).allowMainThreadQueries().build();

        mProjectDir = $.newDir(root, DIR_PROJECT);
        mProjects = new ArrayList<>();
        // Rows arrive ordered by ascending start time, so mProjects starts in that order until
        // finishProject re-sorts it.
        List<Project.Info> infos = mDatabase.getDao().getProjects();
        for (Project.Info info : infos) {
            //已开始录制但缺少教案路径的课程,直接标记为已结束
            if (info.getPlanPath() == null
                    && info.getStartTime() != 0
                    && info.getState() == Project.Info.State.NONE) {
                // Setting FINISH makes such a row eligible for screenshot and chapter upload in
                // doUpload on the next pass.
                info.setState(Project.Info.State.FINISH);
                info.setPlanType(Project.Info.PlanType.AI);
                info.setEndTime(System.currentTimeMillis());
                mDatabase.getDao().updateProject(info);
            }
            // Each project's working directory is named after its row id under mProjectDir.
            mProjects.add(new Project($.newDir(mProjectDir, String.valueOf(info.getId())), info));
        }
        mMainHandler = new Handler(Looper.getMainLooper());
        mUploadThread = new UploadThread(mProjects);
        // The thread must be started before getLooper, because HandlerThread.getLooper waits until
        // the looper of a started thread exists.
        mUploadThread.start();
        mHandler = new Handler(mUploadThread.getLooper(), this);
        // Kicks off the first upload step as soon as the workspace exists.
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    /**
     * The database close is posted rather than called, so it runs on the upload thread after any
     * step already queued there. quitSafely then lets messages that are already due finish, drops
     * the delayed reschedules, and ends the looper, after which UploadThread.run releases every
     * project.
     */
    private void release() {
        mHandler.post(mDatabase::close);
        mUploadThread.quitSafely();
    }

    /**
     * Volatile, and also read and written only under sLock, so login and logout from different
     * threads see a consistent instance.
     */
    private static volatile AiWorkspace sCurrentWorkspace;
    private static final Object sLock = new Object();

    public static AiWorkspace getCurrentWorkspace() {
        synchronized (sLock) {
            return sCurrentWorkspace;
        }
    }

    /**
     * After logout, getCurrentWorkspace returns null until the next login.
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
     * 初始化WorkSpace
     */
    public static void login(long userId) {
        // An existing workspace is always released and replaced, even for the same user id, so the
        // second null check always succeeds.
        synchronized (sLock) {
            if (sCurrentWorkspace != null) {
                sCurrentWorkspace.release();
                sCurrentWorkspace = null;
            }
            if (sCurrentWorkspace == null) {
                sCurrentWorkspace = new AiWorkspace(userId);
            }
        }
    }

    /**
     * 是否有未完成的课程
     *
     * @return 是否有未完成的课程
     */
    public boolean hasUnfinishedProject() {
        // A project counts as unfinished when it has a start time but no end time; the first match
        // ends the scan.
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() != 0
                        && project.getInfo().getEndTime() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same start-set and end-unset test as hasUnfinishedProject and returns that
     * project's plan, or null when none matches.
     */
    public PlanInfo getRecordPlan() {
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() != 0
                        && project.getInfo().getEndTime() == 0) {
                    return project.getInfo().getPlanInfo();
                }
            }
        }
        return null;
    }

    /**
     * 获取课程项目
     */
    public Project getProject(PlanInfo info) {
        // The choice is made in order. A project that is being recorded wins regardless of the
        // info argument, and it is returned unchanged without calling saveIndex. Next comes an AI
        // project with the same plan id still in state NONE, which is refreshed from info.
        // Otherwise a new row is created.
        Project target = null;
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() != 0
                        && project.getInfo().getEndTime() == 0) {
                    return project;
                }
            }
            for (Project project : mProjects) {
                if (project.getInfo().getPlanInfo().getId().equals(info.getId())
                        && project.getInfo().getPlanType() == Project.Info.PlanType.AI
                        && project.getInfo().getState() == Project.Info.State.NONE) {
                    target = project;
                    break;
                }
            }
            if (target == null) {
                Project.Info projectInfo = new Project.Info();
                // The current time in milliseconds becomes the row id and also the project's
                // directory name.
                projectInfo.setId(System.currentTimeMillis());
                projectInfo.setPlanType(Project.Info.PlanType.AI);
                projectInfo.setCreateTime(info.getCreateTime());
                projectInfo.setPlanInfo(info);
                projectInfo.setPlanPath(info.getDir());
                projectInfo.setPlanId(info.getId());
                projectInfo.setPages(info.getPages());
                mDatabase.getDao().insertProject(projectInfo);
                target = new Project($.newDir(mProjectDir, String.valueOf(projectInfo.getId())), projectInfo);
                mProjects.add(target);
            } else {
                target.getInfo().setCreateTime(info.getCreateTime());
                target.getInfo().setPlanPath(info.getDir());
                target.getInfo().setPlanType(Project.Info.PlanType.AI);
                target.getInfo().setPlanInfo(info);
                target.getInfo().setPages(info.getPages());
                mDatabase.getDao().updateProject(target.getInfo());
            }
            // Precondition: info must have at least one page with at least one part, or get(0)
            // throws IndexOutOfBoundsException.
            RecordManager.getInstance().saveIndex(info.getPages().get(0).getParts().get(0).getPart());
        }
        return target;
    }

    /**
     * 开始录课项目播放
     *
     * @param project 课程
     */
    public void start(Project project) {
        // Only the first call records a start time, so calling start again on the same project
        // changes nothing.
        synchronized (mProjects) {
            if (project.getInfo().getStartTime() == 0) {
                project.getInfo().setStartTime(System.currentTimeMillis());
                project.getInfo().setPlanType(Project.Info.PlanType.AI);
                mDatabase.getDao().updateProject(project.getInfo());
            }
        }
    }

    /**
     * 结束录课
     *
     * @param id 课程id
     */
    public void finishProject(long id) {
        // Only the project whose id matches is changed; an unknown id still re-sorts the list.
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getId() != id) {
                    continue;
                }
                Project.Info info = project.getInfo();
                info.setEndTime(System.currentTimeMillis());
                info.setPlanType(Project.Info.PlanType.AI);
                info.setState(Project.Info.State.FINISH);
                // Total counts every upload that raises uploadCount: each screenshot, each video,
                // and the single chapter-metadata upload. For example, 3 screenshots and 2 videos
                // give a total of 6, and progress reaches 100 once six uploads have succeeded.
                info.setTotal(project.getAllScreenshotCount() + project.getAllVideoCount() + 1);
                mDatabase.getDao().updateProject(info);
                break;
            }
            // Any state other than FINISH, including UPLOADED, sorts ahead of FINISH, and ties are
            // ordered by ascending id. doUpload works on the first project in this order that has
            // something to send.
            Collections.sort(mProjects, (thiz, that) -> {
                Project.Info.State thizState = thiz.getInfo().getState();
                Project.Info.State thatState = that.getInfo().getState();
                if (thizState == Project.Info.State.FINISH
                        && thatState != Project.Info.State.FINISH) {
                    return 1;
                }
                if (thizState != Project.Info.State.FINISH
                        && thatState == Project.Info.State.FINISH) {
                    return -1;
                }
                return Long.compare(thiz.getId(), that.getId());
            });
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning true marks every message as handled, including any code other than
        // MESSAGE_ID_DEFAULT.
        if (msg.what == MESSAGE_ID_DEFAULT) {
            doUpload();
        }
        return true;
    }

    /**
     * Performs at most one network step, then reschedules itself after one second and stops. If no
     * project has anything to send, the loop ends without rescheduling, and only refresh restarts
     * it.
     */
    private void doUpload() {
        List<Project> projects;
        synchronized (mProjects) {
            // Works on a copy so that the network calls below run without holding the mProjects
            // lock.
            projects = new ArrayList<>(mProjects);
        }
        for (Project project : projects) {
            if (project.getInfo().getState() == Project.Info.State.UPLOADED) {
                continue;
            }
            String taskTAG = "上传（" + project.getInfo().getPlanId() + "）教案线程";
            // Videos are sent for any project not yet uploaded, even one still recording; the
            // later steps wait for FINISH.
            Project.Video video = project.getNotUploadVideo();
            if (video != null) {
                $.info(TAG, "开始上传视频: " + video.getPath());
                project.log(taskTAG, "开始上传视频: " + video.getPath());
                // On any failure the video stays unfinished, so the next step picks it up again
                // and retries it.
                try {
                    RequestBody videoBody = RequestBody.create(MediaType.parse("video/mp4"), new File(video.getPath()));
                    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                    multipartBodyBuilder.addFormDataPart("token", UserManager.getInstance().getToken());
                    multipartBodyBuilder.addFormDataPart("file", video.getPath(), videoBody);
                    Response<Result<String>> response;
                    response = Server.getApi().uploadVideo(multipartBodyBuilder.build()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        Result<String> result = response.body();
                        if (result.isSuccessful()) {
                            // The video record, the upload count and the database row change
                            // together under the lock, so readers never see them disagree.
                            synchronized (mProjects) {
                                video.setFinish(true);
                                video.setUrl(result.getData());
                                project.updateVideo(video);
                                Project.Info info = project.getInfo();
                                info.setUploadCount(info.getUploadCount() + 1);
                                mDatabase.getDao().updateProject(info);
                            }
                            $.error(TAG, "视频上传成功: " + result.getData());
                            project.log(taskTAG, "视频上传成功: " + result.getData());
                            // Passing true also tells the uploaded-plan listeners how many
                            // projects are still waiting.
                            notifyProjectChange(true);
                        } else {
                            $.error(TAG, "上视频上传失败: " + result.getMessage());
                            project.log(taskTAG, "上视频上传失败: " + result.getMessage());
                        }
                    } else {
                        $.error(TAG, "视频上传失败: 网络错误");
                        project.log(taskTAG, "视频上传失败: 网络错误");
                    }
                } catch (Exception e) {
                    project.log(taskTAG, "视频上传失败: " + e.getMessage());
                }
                // One step per message, so the queue never blocks on a long batch.
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            // Screenshots and chapter metadata are held back until the project has finished
            // recording.
            if (project.getInfo().getState() != Project.Info.State.FINISH) {
                continue;
            }
            // A failed screenshot keeps no URL and is retried on a later step in the same way as a
            // video.
            Project.Screenshots screenshots = project.getNotUploadScreenshots();
            if (screenshots != null) {
                project.log(taskTAG, "开始上传截图: " + screenshots.getFile());
                try {
                    RequestBody screenshotsBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(screenshots.getFile()));
                    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                    multipartBodyBuilder.addFormDataPart("token", UserManager.getInstance().getToken());
                    multipartBodyBuilder.addFormDataPart("file", screenshots.getFile(), screenshotsBody);
                    Response<Result<String>> response = Server.getApi().uploadPartImage(multipartBodyBuilder.build()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        Result<String> result = response.body();
                        if (result.isSuccessful()) {
                            synchronized (mProjects) {
                                screenshots.setUrl(result.getData());
                                project.updateScreenshots(screenshots);
                                Project.Info info = project.getInfo();
                                info.setUploadCount(info.getUploadCount() + 1);
                                mDatabase.getDao().updateProject(info);
                            }
                            $.error(TAG, "上传截图成功: " + screenshots.getFile());
                            project.log(taskTAG, "上传截图成功: " + screenshots.getFile());
                            // A screenshot changes only the progress percentages, so the
                            // uploaded-plan count is not sent.
                            notifyProjectChange(false);
                        } else {
                            $.error(TAG, "上传截图失败: " + result.getMessage());
                            project.log(taskTAG, "上传截图失败: " + result.getMessage());
                        }
                    } else {
                        $.error(TAG, "上传截图失败: 网络错误");
                        project.log(taskTAG, "上传截图失败: 网络错误");
                    }
                } catch (Exception e) {
                    $.error(TAG, "上传截图失败: " + e.getMessage());
                    project.log(taskTAG, "上传截图失败: " + e.getMessage());
                }
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            //上传课程
            $.info(TAG, "开始整理信息");
            project.log(taskTAG, "开始整理信息");
            List<Fragment> videos;
            String chapters;
            String videoJson;
            long duration = 0;
            // The fragments and chapters are built under the lock because they read the project's
            // recorded parts, videos and screenshots.
            synchronized (mProjects) {
                videos = buildVideo(project);
                for (Fragment vid : videos) {
                    duration += vid.getDuration();
                }
                Gson gson = new Gson();
                List<AiQuestion> questionList = buildChapters(project, videos);
                // An empty list is only logged, and the upload still goes ahead with an empty JSON
                // array.
                if (questionList.isEmpty()) {
                    $.error(TAG, "无效的视频信息");
                    project.log(taskTAG, "无效的视频信息");
                }
                chapters = gson.toJson(questionList);
                videoJson = gson.toJson(videos);
            }
            $.error(TAG, "上传课程==1==" + chapters);
            $.error(TAG, "上传课程==2==" + videoJson);
            String uploadText = "上传课程(" + project.getInfo().getPlanId() + ")信息";
            project.log(taskTAG, "开始" + uploadText);
            try {
                // The summed duration is divided by 1000 and then by 60 using integer division;
                // for example, a total of 150000 becomes 2.
                Response<?> response = Server.getApi().uploadQueVideos(
                        UserManager.getInstance().getToken(),
                        project.getInfo().getPlanInfo().getId(),
                        chapters,
                        (int) (duration / 1000 / 60),
                        project.getInfo().getStartTime(),
                        project.getInfo().getEndTime()
                ).execute();
                $.error(TAG,uploadText+"    "+"上传 =id= "+ project.getInfo().getPlanInfo().getId()+" ==== "+chapters);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    if (((Result<?>) response.body()).isSuccessful()) {
                        $.info(TAG, "上传" + uploadText + "成功");
                        $.error(TAG,  taskTAG+"    "+"上传 =id= "+ project.getInfo().getPlanId()+" ==== "+chapters);
                        project.log(taskTAG, "上传token=" + videoJson);
                        project.log(taskTAG, "上传" + uploadText + "成功");
                        //上传成功
                        synchronized (mProjects) {
                            Project.Info info = project.getInfo();
                            info.setUploadCount(info.getUploadCount() + 1);
                            // Once a project is UPLOADED, later steps skip it and clearCache may
                            // delete its files and row.
                            info.setState(Project.Info.State.UPLOADED);
                            mDatabase.getDao().updateProject(info);
                        }
                        notifyProjectChange(true);
                        File projDir = project.getDir();
                        File[] files = projDir.listFiles();
                        ArrayList<File> logList = new ArrayList<>();
                        boolean needUploadLogs = false;
                        // Every file in the project directory whose name starts with "log" or
                        // "data" is collected into the archive.
                        for (File file : files) {
                            if ((file.getName().startsWith("log") || file.getName().startsWith("data")) && file.isFile()) {
                                logList.add(file);
                                needUploadLogs = true;
                            }
                        }
                        if (needUploadLogs) {
                            // The archive is named from the user id and plan id, for example
                            // 7_42.zip for user 7 and plan 42.
                            File logFile = $.newFile(projDir, mUserId + "_" + project.getInfo().getPlanId() + ".zip");
                            try {
                                ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(logFile));
                                byte[] buffer = new byte[40960];
                                for (File file : logList) {
                                    outputStream.putNextEntry(new ZipEntry(file.getName()));
                                    FileInputStream inputStream = new FileInputStream(file);
                                    // Copies each file in 40960-byte chunks until read returns -1,
                                    // closing each entry before opening the next.
                                    while (true) {
                                        int l = inputStream.read(buffer);
                                        if (l == -1) {
                                            break;
                                        } else {
                                            outputStream.write(buffer, 0, l);
                                        }
                                    }
                                    outputStream.closeEntry();
                                    inputStream.close();
                                }
                                outputStream.close();
                                RequestBody logBody = RequestBody.create(MediaType.parse("application/x-zip-compressed"), logFile);
                                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                                multipartBodyBuilder.addFormDataPart("token", UserManager.getInstance().getToken());
                                multipartBodyBuilder.addFormDataPart("file", logFile.getAbsolutePath(), logBody);
                                multipartBodyBuilder.addFormDataPart("fileName", logFile.getName());
                                response = Server.getApi().uploadLog(multipartBodyBuilder.build()).execute();
                                if (response.isSuccessful()) {
                                    $.info(TAG, "日志上传成功");
                                }
                            } catch (Exception e) {
                                // If zipping or sending fails, the partial archive is deleted, the
                                // next step is scheduled, and the break leaves the project loop so
                                // the reschedule below is not added a second time.
                                $.deleteFile(logFile);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                                break;
                            }
                        }
                    } else {
                        $.error(TAG, "上传" + uploadText + "失败：" + ((Result<?>) response.body()).getMessage());
                        project.log(taskTAG, "上传" + uploadText + "失败：" + ((Result<?>) response.body()).getMessage());
                    }
                } else {
                    $.error(TAG, "上传" + uploadText + "失败：网络错误");
                    project.log(taskTAG, "上传" + uploadText + "失败：网络错误");
                }
            } catch (Exception e) {
                $.error(TAG,"上传"  + uploadText + "失败：" + e.getMessage());
                project.log(taskTAG,"上传"  + uploadText + "失败：" + e.getMessage());
            }
            // Reached after a chapter upload attempt, whether it succeeded or failed.
            mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
            break;
        }
    }

    /**
     * Builds one percentage per project in state FINISH; a project drops out once it becomes
     * UPLOADED. The list is built under the lock and then delivered on the main thread.
     */
    private void notifyProjectChange(boolean notifyUploaded) {
        synchronized (mProjects) {
            ArrayList<Integer> progress = new ArrayList<>();
            for (Project project : mProjects) {
                if (project.getInfo().getState() == Project.Info.State.FINISH) {
                    int total = project.getInfo().getTotal();
                    // Float division avoids truncating to zero. For example, 3 of 6 uploads gives
                    // 50, and a total of 0 gives 0 instead of dividing by zero.
                    int prog = total > 0 ? (int) (project.getInfo().getUploadCount() / (float) total * 100.0f) : 0;
                    progress.add(prog);
                }
            }
            mMainHandler.post(() -> {
                notifyOnUploadingPlanChangeListener(progress);
                if (notifyUploaded) {
                    notifyOnUploadedPlanListener(progress.size());
                }
            });
        }
    }

    /**
     * Walks the recorded parts in order, grouping them by a "page_part" key into AiQuestion
     * chapters. Each BEGIN opens a Video and the next END closes it, attaching the fragments that
     * overlap its span. The chapters are then re-ordered by the plan's pages and filled from the
     * plan's Part data.
     */
    private List<AiQuestion> buildChapters(Project project, List<Fragment> fragmentList) {
        List<Project.Part> partList = project.getAllParts();
        Map<String, AiQuestion> chapters = new HashMap<>();
        Video video = null;
        for (Project.Part part : partList) {
            String k = part.getPage() + "_" + part.getPart();
            // Recorded parts with no matching plan part are skipped entirely; they neither open
            // nor close a video.
            Part part1 = getPart(project, part);
            if (part1 == null) {
                continue;
            }

            AiQuestion chapter = chapters.get(k);
            if (chapter == null) {
                chapter = new AiQuestion();
                chapter.setId(k);
                chapter.setName(part.getName());
                chapter.setVideos(new ArrayList<>());
                chapter.setScreenshots(project.getScreenshotsUrl(part.getPage(), part.getPart()));
                List<String> draft = project.getDraftScreenshotsUrls(part.getPage(), part.getPart());
                if (!draft.isEmpty()) {
                    chapter.setDraftScreenshots(draft);
                }
                chapter.setStructId(part1.getStructId());
                chapters.put(chapter.getId(), chapter);
            }
            // If a second BEGIN arrives before an END, the open Video is reused and its start
            // moves to the later BEGIN.
            if (part.getState() == Project.Part.State.BEGIN) {
                video = (video != null)
                        ? video
                        : new Video();
                video.setStart(part.getId());
                video.setAt(part.getId());
            } else if (part.getState() == Project.Part.State.END) {
                // An END with no open Video is ignored. A closed Video is attached to the chapter
                // of the END part, which may differ from the BEGIN part.
                if (video != null) {
                    video.setEnd(part.getId());
                    video.setFragments(findFragments(fragmentList, video.getStart(), video.getEnd()));
                    // A chapter's createAt comes from the first fragment of its first video that
                    // has any fragments.
                    if (chapter.getCreateAt() == 0 && !video.getFragments().isEmpty()) {
                        chapter.setCreateAt(video.getFragments().get(0).getAt());
                    }
                    chapter.getVideos().add(video);
                    video = null;
                }
            }
        }
        List<AiQuestion> results = new ArrayList<>();
        for (Page page : project.getPages()) {
            for (Part part1 : page) {
                // The key must match the "page_part" format built for each recorded part, or the
                // chapter is silently dropped.
                AiQuestion question = chapters.get(page.getPage() + "_" + part1.getPart());
                // Only chapters with at least one video and a non-zero fragment count are sent.
                if (question != null
                        && question.getVideos() != null
                        && !question.getVideos().isEmpty()
                        && AiQuestion.fragmentCount(question) != 0) {
                    question.setName(part1.getName());
                    // The id sent to the server is replaced by the plan part's struct id, in place
                    // of the "page_part" key.
                    question.setId(part1.getStructId());
                    question.setStructId(part1.getStructId());
                    question.setImgUrl(part1.getImageUrl());
                    question.setQuestion(part1.getQuestionIds());
                    question.setPointId(part1.getPointId());
                    results.add(question);
                }
            }
        }
        return results;
    }

    /**
     * Uses an inclusive overlap test between each fragment's span and the range from start to end.
     * For example, a fragment at 1000 lasting 500 covers 1000 to 1500, so it matches a range
     * starting at 1500 because the two spans touch.
     */
    private ArrayList<Fragment> findFragments(List<Fragment> fragmentList, long start, long end) {
        ArrayList<Fragment> results = new ArrayList<>();
        for (Fragment fragment : fragmentList) {
            long fStart = fragment.getAt();
            long fEnd = fStart + fragment.getDuration();
            if (fEnd >= start && fStart <= end) {
                results.add(fragment.copy());
            }
        }
        return results;
    }

    /**
     * A linear search over every page and part that returns null when no part has the same page
     * and part numbers.
     */
    private Part getPart(Project project, Project.Part part) {
        for (Page page : project.getPages()) {
            for (Part part0 : page) {
                if (page.getPage() == part.getPage()
                        && part0.getPart() == part.getPart()) {
                    return part0;
                }
            }
        }
        return null;
    }

    /**
     * Each recorded video becomes one fragment whose at value is the video id; findFragments
     * compares that value against part ids from BEGIN and END records.
     */
    private List<Fragment> buildVideo(Project project) {
        List<Project.Video> videoList = project.getAllVideos();
        List<Fragment> fragments = new ArrayList<>();
        for (Project.Video video : videoList) {
            Fragment fragment = new Fragment();
            fragment.setAt(video.getId());
            fragment.setDuration(video.getDuration());
            fragment.setUrl(video.getUrl());
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Queues an immediate upload step, which restarts the loop after it has stopped for lack of
     * work.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    public int getUploadingProjectCount() {
        // Counts rows whose _state column equals 1 with a direct database query, not by looking at
        // mProjects.
        return mDatabase.getDao().uploadingCount();
    }

    public void getUploadingProject() {
        // Sends current progress to the listeners without uploading anything and without the
        // uploaded-plan callback.
        notifyProjectChange(false);
    }

    public void clear() {

    }

    /**
     * Empties the material directory, then removes every UPLOADED project from disk, the database
     * and the list. The iterator's remove is used so that removing during the walk does not throw
     * ConcurrentModificationException.
     */
    public void clearCache() {
        synchronized (mProjects) {
            File planFile = $.newDir(mRootDir, DIR_TEACHING_PLAN);
            $.deleteDir(planFile, false);
            Iterator<Project> iterator = mProjects.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                if (project.getInfo().getState() == Project.Info.State.UPLOADED) {
                    $.deleteDir(project.getDir(), true);
                    mDatabase.getDao().deleteProject(project.getInfo());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Listeners are compared by identity; a listener already present is not added twice, and new
     * ones go to the front so they are notified first.
     */
    public void addOnUploadedTeachingPlanListener(OnUploadedPlanListener listener) {
        synchronized (mUploadedPlanListeners) {
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            boolean has = false;
            while (iterator.hasNext()) {
                OnUploadedPlanListener old = iterator.next().get();
                if (old == null) {
                    iterator.remove();
                    continue;
                }
                if (old == listener) {
                    has = true;
                }
            }
            if (!has) {
                mUploadedPlanListeners.addFirst(new WeakReference<>(listener));
            }
        }
    }


    /**
     * Also drops any entries whose listener has been garbage-collected.
     */
    public void removeOnUploadedPlanListener(OnUploadedPlanListener listener) {
        synchronized (mUploadedPlanListeners) {
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadedPlanListener l = iterator.next().get();
                if (l == null || l == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs on the main thread, because it is only called from the runnable posted in
     * notifyProjectChange.
     */
    private void notifyOnUploadedPlanListener(int count) {
        synchronized (mUploadedPlanListeners) {
            Iterator<WeakReference<OnUploadedPlanListener>> iterator = mUploadedPlanListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadedPlanListener l = iterator.next().get();
                if (l == null) {
                    iterator.remove();
                    continue;
                }
                l.onUploadedPlan(count);
            }
        }
    }

    public void addOnUploadingPlanChangeListener(OnUploadingPlanChangeListener listener) {
        synchronized (mUploadingPlanChangeListeners) {
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingPlanChangeListeners.iterator();
            boolean has = false;
            while (iterator.hasNext()) {
                OnUploadingPlanChangeListener old = iterator.next().get();
                if (old == null) {
                    iterator.remove();
                    continue;
                }
                if (old == listener) {
                    has = true;
                }
            }
            if (!has) {
                mUploadingPlanChangeListeners.addFirst(new WeakReference<>(listener));
            }
        }
    }


    public void removeOnUploadingPlanChangeListener(OnUploadingPlanChangeListener listener) {
        synchronized (mUploadingPlanChangeListeners) {
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingPlanChangeListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadingPlanChangeListener l = iterator.next().get();
                if (l == null || l == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Receives the same progress list for every listener, so listeners should not change it.
     */
    private void notifyOnUploadingPlanChangeListener(List<Integer> progress) {
        synchronized (mUploadingPlanChangeListeners) {
            Iterator<WeakReference<OnUploadingPlanChangeListener>> iterator = mUploadingPlanChangeListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadingPlanChangeListener l = iterator.next().get();
                if (l == null) {
                    iterator.remove();
                    continue;
                }
                l.onUploadingPlan(progress);
            }
        }
    }

    /**
     * Static map from plan id, parsed as a long, to the prepare thread currently running for it,
     * so repeated requests for the same plan share one thread.
     */
    private static final LongSparseArray<ProjectPrepareThread> sProjectPrepareThreadManager
            = new LongSparseArray<>();

    /**
     * 获取教案信息
     *
     * @param aiQuestions 试题列表
     * @param id          教案id
     * @param listener    结果监听
     */
    public boolean getRecordPlan(ArrayList<AiQuestion> aiQuestions, String id, onRecordPlanListener listener) {
        // Returns false for a null or empty question list and starts nothing. A running thread is
        // reused only when it was given the very same list instance; any other list, even one with
        // equal content, interrupts the old thread and starts a new one.
        if (aiQuestions == null||aiQuestions.isEmpty()) {
            return false;
        }
        synchronized (sProjectPrepareThreadManager) {
            ProjectPrepareThread thread = sProjectPrepareThreadManager.get($.str2Long(id));
            if (thread != null) {
                ArrayList<AiQuestion> questions = thread.mQuestions;
                if (aiQuestions != questions) {//试题变更
                    try {
                        // The interrupted thread still reaches its finally block and reports to
                        // its own listeners, normally with null.
                        thread.interrupt();
                        thread = null;//校验不通过,重新加载试题
                    } catch (Exception ignored) {
                    }
                }
            }
            if (thread == null) {
                File dir = $.newDir(mRootDir, DIR_TEACHING_PLAN);
                thread = new ProjectPrepareThread(id, $.newDir(dir, id), aiQuestions);
                thread.start();
                sProjectPrepareThreadManager.put($.str2Long(id), thread);
            }
            // The listener is added while the map lock is held, and the thread notifies its
            // listeners under that same lock, so a newly added listener cannot miss the result.
            thread.addRecordPlanListener(listener);
        }
        return true;
    }

    /**
     * The Room database type; its only access point is the single DAO.
     */
    abstract static class WorkspaceDatabase extends RoomDatabase {
        abstract WorkspaceDao getDao();
    }

    @Dao
    abstract static class WorkspaceDao {
        @Insert
        abstract void insertProject(Project.Info info);

        @Delete
        abstract void deleteProject(Project.Info info);

        @Update
        abstract void updateProject(Project.Info info);

        /**
         * Backs getUploadingProjectCount.
         */
        @Query(value = "SELECT count(_id) FROM " + Project.Info.TABLE_NAME + " where _state=1")
        abstract int uploadingCount();

        /**
         * Loaded once by the constructor to build mProjects in ascending start-time order.
         */
        @Query(value = "SELECT * FROM " + Project.Info.TABLE_NAME + " order by _start_time Asc")
        abstract List<Project.Info> getProjects();
    }


    /**
     * 上传线程
     */
    private static class UploadThread extends HandlerThread {
        private final ArrayList<Project> mProjects;

        UploadThread(ArrayList<Project> projects) {
            super("upload-teaching-thread");
            mProjects = projects;
            // As a daemon thread it does not keep the process alive.
            setDaemon(true);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }

        @Override
        public void run() {
            // super.run returns only after the looper quits, as release does, so the project
            // cleanup below runs last on this thread.
            super.run();
            synchronized (mProjects) {
                for (Project project : mProjects) {
                    project.release();
                }
            }
        }
    }

    /**
     * Prepares one plan's material under mRootDir in stages, checking for interruption between
     * stages. It then reports the result and removes itself from sProjectPrepareThreadManager.
     */
    static class ProjectPrepareThread extends Thread {
        private static final Object LOCAL_MATERIAL_FILE_NAME = "plan";
        private static final String LOCAL_PAGES_FILE_NAME = "pages";
        /**
         * Touched only while sProjectPrepareThreadManager is locked, by getRecordPlan when adding
         * and by run's finally block when notifying.
         */
        private final LinkedList<WeakReference<onRecordPlanListener>> sTeachingPlanInfoListeners
                = new LinkedList<>();


        private String id;
        private File mRootDir;
        /**
         * getRecordPlan compares this list by reference to decide whether this thread can be
         * reused.
         */
        private ArrayList<AiQuestion> mQuestions;

        ProjectPrepareThread(String id, File rootDir, ArrayList<AiQuestion> questions) {
            this.id = id;
            mRootDir = rootDir;
            this.mQuestions=questions;
        }

        @Override
        public void run() {
            // Stays null unless every stage succeeds, so listeners receive null on any exception,
            // interruption or voice-packet error.
            PlanInfo info = null;
            try {
                $.error("====", "======onRecordPlan=======0======" + this.id + "==========" + mRootDir + "==========");
                $.info(TAG, "解析信息");
                ResourceParser parser = new ResourceParser(this.mQuestions);
                ArrayList<Page> pages = parser.parser();
                $.error("====", "======onRecordPlan=======01======" + this.id + "==========" + mRootDir + "=====" + pages.size() + "=====");
                String createTime = String.valueOf(System.currentTimeMillis());
                $.error("====", "======onRecordPlan=======02======" + this.id + "==========" + mRootDir + "=====" +createTime + "=====");
                // Each maybeInterrupt call is a checkpoint; an interrupt during a stage is noticed
                // only at the next checkpoint.
                maybeInterrupt();
                $.error("====", "======onRecordPlan=======1======" + this.id + "==========" + mRootDir + "==========");
                $.info(TAG, "下载语音包");
                VoicePacket voicePacket = new VoicePacket(pages);
                TTSLoader loader = new TTSLoader(voicePacket);
                loader.load();
                $.error("====", "======onRecordPlan=======3======" + this.id + "==========" + mRootDir + "==========");
                maybeInterrupt();
                $.info(TAG, "收集预处理信息");
                // prepareBackground decodes the files written here, since both use the same name
                // arguments, so this stage must come first.
                preprocessPartImage(pages);
                maybeInterrupt();
                $.info(TAG, "准备背景");
                prepareBackground(pages);
                maybeInterrupt();
                $.info(TAG, "保存信息");
                // The raw questions and the parsed pages are both saved under the plan directory.
                $.stringToFile(new Gson().toJson(this.mQuestions), $.newFile(mRootDir, LOCAL_MATERIAL_FILE_NAME));
                $.parcelArrayToFile(pages, $.newFile(mRootDir, LOCAL_PAGES_FILE_NAME));
                $.error("====", "======onRecordPlan=======1======" + this.id + "==========" + mRootDir + "=====" +createTime + "=====");
                $.info(TAG, "等待语音包下载完成");
                // Images are rendered and files saved between load and waitFinish, so they come
                // before the wait for the voice packets.
                loader.waitFinish();
                // Any failed voice task turns into an exception, so a partly loaded plan is never
                // reported as ready.
                if (loader.getErrorTask().isEmpty()) {
                    $.error("====", "======onRecordPlan=======33333333======" + this.id + "==========" + mRootDir + "=====" +createTime + "=====");
                    info = new PlanInfo(this.id, mRootDir, createTime, pages);
                } else {
                    $.error("====", "======onRecordPlan=======222222======" + this.id + "==========" + mRootDir + "=====" +createTime + "=====");
                    throw new Exception("加载语音包失败");
                }
            } catch (Exception e) {
                $.error("====", "onRecordPlan=111111====" + e.toString());
            } finally {
                $.error("====", "onRecordPlan=222222222=====" + info);
                synchronized (sProjectPrepareThreadManager) {
                    notifyRecordPlanListener(info);
                    // The entry is removed only if it still points to this thread, because
                    // getRecordPlan may already have put a newer thread there for the same id.
                    if (sProjectPrepareThreadManager.get($.str2Long(this.id)) == this) {
                        sProjectPrepareThreadManager.remove($.str2Long(this.id));
                    }
                }
            }
        }


        /**
         * Not synchronized itself; callers must hold the sProjectPrepareThreadManager lock, as
         * getRecordPlan does.
         */
        public void addRecordPlanListener(onRecordPlanListener l) {
            Iterator<WeakReference<onRecordPlanListener>> iterator = sTeachingPlanInfoListeners.iterator();
            boolean has = false;
            while (iterator.hasNext()) {
                WeakReference<onRecordPlanListener> wl = iterator.next();
                onRecordPlanListener ml = wl.get();
                if (ml == null) {
                    iterator.remove();
                }
                if (ml == l) {
                    has = true;
                }
            }
            if (!has) {
                sTeachingPlanInfoListeners.addFirst(new WeakReference<>(l));
            }
        }

        /**
         * Called once, from the finally block, with the plan or null.
         */
        private void notifyRecordPlanListener(PlanInfo info) {
            Iterator<WeakReference<onRecordPlanListener>> iterator = sTeachingPlanInfoListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<onRecordPlanListener> wl = iterator.next();
                onRecordPlanListener l = wl.get();
                if (l == null) {
                    iterator.remove();
                    continue;
                }
                l.onRecordPlan(info);
            }
        }


        /**
         * wait(1) throws InterruptedException as soon as the interrupt flag is set, which ends run
         * early through the catch block.
         */
        private void maybeInterrupt() throws InterruptedException {
            synchronized (this) {
                // 如果线程被外界打断 那么wait()方法会抛出一个InterruptedException
                wait(1);
            }
        }


        @Override
        public void interrupt() {
            super.interrupt();
        }

        /**
         * For each page it sets each part's width, height, offset and image path from its scaled
         * image. When missing, it also writes the page background, with the part images stacked
         * below content.top, and a clipped background for each named part. The layout fields are
         * set even when the files already exist, so cached pages still get their offsets.
         */
        private void prepareBackground(ArrayList<Page> pages) throws Exception {
            Canvas canvas = new Canvas();
            Rect content = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            Rect part0 = new Rect();
            // Two full-page bitmaps are reused for all pages and parts and are recycled in the
            // finally block, even if writing fails.
            Bitmap pageBg = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Bitmap partBg = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);

            try {
                for (Page page : pages) {
                    File file = $.newFile(mRootDir, page.getPage(), "_.jpg");
                    boolean write = !$.fileExists(file);
                    pageBg.eraseColor(Color.WHITE);
                    // Every page except page 1 gets a rule one density unit high just above the
                    // content area; the single page built by ResourceParser is numbered 0, so it
                    // gets the rule.
                    if (page.getPage() != 1) {
                        canvas.setBitmap(pageBg);
                        paint.setColor(Color.BLACK);
                        canvas.drawRect(content.left, content.top - metrics.density, content.right, content.top, paint);
                    }
                    int offset = 0;
                    for (Part part : page) {
                        File partFile = $.newFile(mRootDir, part.getPart(), "_", part.getPage(), "_0.jpg");
                        File file1 = $.newFile(mRootDir, part.getPart(), "_", 0, "_0.jpg");
                        // A part background is written only when its file is missing and the part
                        // has a non-empty name.
                        boolean writePartBg = !$.fileExists(partFile) && (part.getName() != null && !part.getName().isEmpty());
                        Bitmap bm = BitmapFactory.decodeFile(file1.getAbsolutePath());
                        // A part whose scaled image cannot be decoded is skipped and does not
                        // advance the offset.
                        if (bm != null) {
                            part.setWidth(bm.getWidth());
                            part.setHeight(bm.getHeight());
                            part.setOffset(offset);
                            part.setImage(file1.getAbsolutePath());
                            if (write) {
                                canvas.setBitmap(pageBg);
                                canvas.save();
                                canvas.translate(0, (content.top + offset));
                                canvas.drawBitmap(bm, matrix, paint);
                                canvas.restore();
                            }
                            if (writePartBg) {
                                partBg.eraseColor(Color.WHITE);
                                canvas.setBitmap(partBg);
                                canvas.save();
                                PaperMetrics.A4.getPartBounds(part0, bm.getHeight());
                                canvas.clipRect(part0.left, part0.top, part0.right, part0.bottom);
                                canvas.drawBitmap(bm, matrix, paint);
                                canvas.restore();
                                try (FileOutputStream out = new FileOutputStream(partFile)) {
                                    partBg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                }
                            }
                            bm.recycle();
                            // Parts stack with a running offset; for example, heights of 300 and
                            // 500 give offsets 0 and 300, so the second part is drawn at
                            // content.top plus 300.
                            offset += part.getHeight();
                        }
                    }
                    if (write) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            pageBg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                }
            } finally {
                pageBg.recycle();
                partBg.recycle();
            }
        }

        /**
         * For each part without a scaled image, it decodes the downloaded source file named by the
         * last path segment of the part's image URL. It scales that image to the content width,
         * keeping the aspect ratio, onto a white bitmap one page wide, and saves it as JPEG at
         * quality 100.
         */
        private void preprocessPartImage(ArrayList<Page> pages) throws Exception {
            Rect content = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Canvas canvas = new Canvas();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect source = new Rect();
            RectF target = new RectF();
            for (Page page : pages) {
                for (Part part : page) {
                    File partFile = $.newFile(mRootDir, part.getPart(), "_", 0, "_0.jpg");
                    boolean recreate = !$.fileExists(partFile);
                    if (recreate) {
                        // With no slash, lastIndexOf returns -1, so the whole URL is used as the
                        // file name; a null image URL throws here.
                        String build=part.getImageUrl().substring(part.getImageUrl().lastIndexOf("/")+1);
                        Bitmap bm = BitmapFactory.decodeFile($.newFile(mRootDir, build)
                                .getAbsolutePath());
                        if (bm != null) {
                            source.set(0, 0, bm.getWidth(), bm.getHeight());
                            // The height is scaled by the width ratio and rounded by adding 0.5;
                            // for example, an 800x600 source with a 1600-pixel content width gives
                            // a height of 1200.
                            int height = (int) (bm.getHeight() * ((float) content.width() / bm.getWidth()) + 0.5f);
                            Bitmap tgt = Bitmap.createBitmap(metrics.widthPixels, height, Bitmap.Config.ARGB_8888);
                            tgt.eraseColor(Color.WHITE);
                            canvas.setBitmap(tgt);
                            // The image is placed between content.left and content.right, leaving
                            // the side margins white.
                            target.set(content.left, 0, content.right, tgt.getHeight());
                            canvas.drawBitmap(bm, source, target, paint);
                            try (FileOutputStream out = new FileOutputStream(partFile)) {
                                tgt.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                            tgt.recycle();
                            bm.recycle();
                        }
                    }
                }
            }
        }

        /**
         * 资源转化
         */
        public class ResourceParser {
            private final ArrayList<AiQuestion> mSource;
            private String mCreateTime;

            public ResourceParser(ArrayList<AiQuestion> source) {
                mSource = source;
            }

            String getCreateTime() {
                if (TextUtils.isEmpty(mCreateTime.trim())) {
                    return System.currentTimeMillis() + "";
                }
                return mCreateTime;
            }

            /**
             * Every question becomes one part of a single page numbered 0, with part index i and
             * the name "试题-" followed by i + 1. For example, three questions give one page with
             * parts 0, 1 and 2.
             */
            public ArrayList<Page> parser() {
                ArrayList<Page> pages = new ArrayList<>();
                ArrayList<Part> parts = new ArrayList<>();
                for (int i = 0; i < mSource.size(); i++) {
                    AiQuestion question = mSource.get(i);
                    $.error("====", "======onRecordPlan=======11======" + id + "==========" + mRootDir + "=====" + question.getImgUrl() + "=====");
                    Part part = new Part(0, i);
                    part.setName("试题-" + (i + 1));
                    part.setStructId(question.getId());
                    part.setQuestion(true);
                    part.setQuestionIds(question.getQuestion());
                    part.setImageUrl(question.getImgUrl());
                    part.setPointId(question.getPointId());
                    parts.add(part);
                }
                pages.add( new Page(0, parts));
                $.error("====", "======onRecordPlan=======11======" + id + "==========" + mRootDir + "=====" +  pages.size() + "=====");
                return pages;

            }
        }
    }

    /**
     * onRecordPlan receives null when preparation fails or is interrupted.
     */
    public interface onRecordPlanListener {
        void onRecordPlan(PlanInfo info);
    }

    /**
     * The count is the number of projects still in state FINISH at the time of notification.
     */
    public interface OnUploadedPlanListener {
        void onUploadedPlan(int count);
    }

    /**
     * The list holds one percentage, from 0 to 100, per finished project that is not yet uploaded,
     * in mProjects order.
     */
    public interface OnUploadingPlanChangeListener {
        void onUploadingPlan(List<Integer> progress);
    }

    /**
     * Drops and recreates the table, so any rows stored at version 1 are discarded.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("drop table _projects");
            database.execSQL("CREATE TABLE _projects (_id INTEGER NOT NULL, _plan_id TEXT NOT NULL, _plan_info TEXT, _plan_path TEXT," +
                    "_create_time TEXT,_pages TEXT, _state INTEGER, _start_time INTEGER NOT NULL, _end_time INTEGER NOT NULL, " +
                    "_total INTEGER NOT NULL, _upload_count INTEGER NOT NULL, _chapters TEXT,_type INTEGER NOT NULL DEFAULT " +
                    "0, _plan_type INTEGER, PRIMARY KEY(_id))");

        }
    };
    /**
     * The NOT NULL DEFAULT 0 clause gives every existing row a value for the new column.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE _projects ADD COLUMN _staging INTEGER NOT NULL DEFAULT 0");
        }
    };

}
