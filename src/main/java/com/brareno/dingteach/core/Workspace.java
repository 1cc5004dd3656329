/*
 * Keeps one signed-in user's teaching recordings as rows in a Room database under a per-user
 * folder, each row paired with a Project folder, and sends them to the server from a single
 * background HandlerThread. The static login replaces the current instance. getProject, start and
 * finishProject move a project from unstarted to started to FINISH under the mProjects lock, and
 * finishProject then wakes the upload loop. Each upload pass sends one item and schedules the next
 * pass: a video, a screenshot, a photo extension, or finally the chapter details built from part
 * records and video fragments. Progress goes to weakly held listeners on the main thread, while
 * plan material is prepared separately by one ProjectPrepareThread per plan id, which downloads,
 * unpacks and renders page images and voice prompts and hands back a PlanInfo.
 */
package com.brareno.dingteach.core;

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

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.Update;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.Project.Info;
import com.brareno.dingteach.core.Project.Info.PlanType;
import com.brareno.dingteach.core.Project.Info.State;
import com.brareno.dingteach.core.ai.AiWorkspace;
import com.brareno.dingteach.core.modal.Page;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.PartExtModel;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.dingteach.mvp.modal.User;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.net.Server;
import com.brareno.dingteach.tts.TTSLoader;
import com.brareno.media.video.Chapter;
import com.brareno.media.video.Fragment;
import com.brareno.media.video.Part;
import com.brareno.media.video.Video;
import com.brareno.util.$;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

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

import retrofit2.Call;
import retrofit2.Response;

/**
 * The signed-in teacher's store of teaching-plan recordings: lessons (type 0) and test recordings
 * (type 1). Like the paper and AI workspaces it keeps a folder per user with a Room database of
 * projects, prepares plan material on demand and uploads each finished project on its own thread:
 * videos (also while recording), then screenshots, photo extensions and the class details.
 */
public final class Workspace implements Handler.Callback {

    private static final String TAG = "Workspace";

    /**
     * Folder names under the app's package dir. workspace2/<userId> holds project.db, project/<id>
     * holds one folder per project, and material/<planId> holds each prepared plan.
     */
    public static final String DIR_WORKSPACE = "workspace2";
    public static final String DIR_PROJECT = "project";
    public static final String DIR_TEACHING_PLAN = "material";

    /**
     * The only message the upload handler acts on; each one runs one doUpload pass.
     */
    private static final int MESSAGE_ID_DEFAULT = 0;

    /**
     * Info.type of a lesson; any other value is a test recording.
     */
    private static final int TYPE_LESSON = 0;
    /**
     * getProject stores TYPE_TEST for test recordings. Readers only compare against TYPE_LESSON,
     * so any non-zero type counts as a test.
     */
    private static final int TYPE_TEST = 1;

    /**
     * Fixed for the instance. A new login builds a new Workspace rather than changing these.
     */
    private final long mUserId;
    /**
     * Sent as the token form field or argument with every server call made here.
     */
    private final String mToken;
    /**
     * workspace2/<userId>, the parent of the database, the project folders and the plan material.
     */
    private final File mRootDir;
    private final File mProjectDir;
    /**
     * Written under the mProjects lock from both the caller's thread and the upload thread. It is
     * closed by the upload thread once its looper has quit.
     */
    private final WorkspaceDatabase mDatabase;
    /**
     * Also serves as the lock for project state, database writes and mCurrentProject. UploadThread
     * holds this same list so it can release the projects on exit.
     */
    private final ArrayList<Project> mProjects;
    /**
     * Posts listener callbacks to the main thread.
     */
    private final Handler mMainHandler;
    private final UploadThread mUploadThread;
    /**
     * Bound to mUploadThread's looper, so every doUpload pass and its blocking network calls run
     * there, one at a time.
     */
    private final Handler mHandler;

    /**
     * The project last handed out by getProject; setChapters applies to it.
     */
    private Project mCurrentProject;

    /**
     * Read and written only under sLock.
     */
    private static volatile Workspace sCurrentWorkspace;
    private static final Object sLock = new Object();

    /**
     * Opens or creates the user's folder and database and loads every stored project in id order.
     * It then starts the upload thread and queues a first pass, so anything left unsent from an
     * earlier session resumes.
     */
    private Workspace(long userId, String token) {
        mUserId = userId;
        mToken = token;
        final File rootDir = $.packageDir(App.getInstance(), DIR_WORKSPACE);
        mRootDir = $.newDir(rootDir, String.valueOf(userId));
        // allowMainThreadQueries lets the synchronous DAO calls below run on whatever thread calls
        // the public methods, including the main thread.
        mDatabase = Room.databaseBuilder(App.getInstance(), WorkspaceDatabase.class,
                $.newFile(mRootDir, "project.db").getAbsolutePath())
                .allowMainThreadQueries().build();
        mProjectDir = $.newDir(mRootDir, DIR_PROJECT);
        mProjects = new ArrayList<>();
        for (Info info : mDatabase.getDao().getProjects()) {
            // A started project whose plan material is gone can never be resumed, so it is closed
            // and uploaded as it is.
            if (info.getPlanPath() == null && info.getStartTime() != 0 && info.getState() == State.NONE) {
                // Marking it FINISH makes the upload loop send its screenshots, extensions and
                // details. The end time stops hasUnfinishedProject and getProject from treating it
                // as in progress.
                info.setState(State.FINISH);
                info.setPlanType(PlanType.TEACH);
                info.setEndTime(System.currentTimeMillis());
                mDatabase.getDao().updateProject(info);
            }
            // Each project folder is named by the row id, so rows and folders stay paired across
            // restarts.
            mProjects.add(new Project($.newDir(mProjectDir, String.valueOf(info.getId())), info));
        }
        mMainHandler = new Handler(Looper.getMainLooper());
        // This override runs after UploadThread.run, which returns only after the looper quits and
        // the projects are released. The database is therefore closed last.
        mUploadThread = new UploadThread(mProjects) {
            @Override
            public void run() {
                super.run();
                mDatabase.close();
            }
        };
        mUploadThread.start();
        // getLooper returns null for a thread that has not started, so start must come first. Once
        // the thread is started, getLooper blocks until the looper exists.
        mHandler = new Handler(mUploadThread.getLooper(), this);
        // The first pass picks up videos or finished projects left from an earlier session.
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    /**
     * Ends the upload loop; the upload thread then releases the projects.
     */
    private void release() {
        // quitSafely still delivers messages that are already due but drops delayed ones, such as
        // a pending one-second pass.
        mUploadThread.quitSafely();
    }

    /**
     * Null before the first login.
     */
    public static Workspace getCurrentWorkspace() {
        synchronized (sLock) {
            return sCurrentWorkspace;
        }
    }

    /**
     * 用户登录成功初始化所有数据. The AI and paper workspaces of the user are opened too, so every
     * recording kind has its workspace after a login.
     */
    public static void login(User user, String token) {
        synchronized (sLock) {
            // The old instance's loop is told to quit before the new instance is built. Quitting
            // is asynchronous, so an upload already under way on the old thread can still
            // complete.
            if (sCurrentWorkspace != null) {
                sCurrentWorkspace.release();
                sCurrentWorkspace = null;
            }
            sCurrentWorkspace = new Workspace(user.getId(), token);
        }
        // Called outside sLock, after the teaching workspace is in place.
        AiWorkspace.login(user.getId());
        PaperWorkspace.login(user.getId(), token);
    }

    /**
     * A project is unfinished when it was started and has no end time.
     */
    public boolean hasUnfinishedProject() {
        // This is the same test getProject uses to pick a project to resume.
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() != 0 && project.getInfo().getEndTime() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 新的录制, 清除以前的记录
     */
    public void clear() {
        RecordManager.getInstance().clear();
    }

    /**
     * An unfinished project is returned first, whatever planInfo asks for, so an interrupted
     * recording resumes. Otherwise an unstarted project of the same plan and kind is reused, or a
     * new one is made. With no unfinished project and no plan the result is null.
     */
    public Project getProject(PlanInfo planInfo, boolean isTest) {
        // Example with plan P and isTest false. A project with start time 5000 and end time 0 is
        // returned even if its plan is Q. Failing that, a row of plan P with type 0, start 0 and
        // state NONE is refreshed from planInfo. Failing that, a new row is inserted.
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getInfo().getStartTime() != 0 && project.getInfo().getEndTime() == 0) {
                    mCurrentProject = project;
                    return project;
                }
            }
            if (planInfo == null) {
                return null;
            }
            final int type = isTest ? TYPE_TEST : TYPE_LESSON;
            Project target = null;
            for (Project project : mProjects) {
                Info info = project.getInfo();
                // planInfo.getId() must not be null, since equals is called on it.
                if (planInfo.getId().equals(info.getPlanId())
                        && info.getType() == type
                        && info.getStartTime() == 0
                        && info.getState() == State.NONE) {
                    target = project;
                    break;
                }
            }
            if (target == null) {
                // Inserted into the database first, then wrapped in a Project whose folder is
                // named by the id.
                Info info = new Info();
                // The creation millis is both the key and the name of the project folder.
                info.setId(System.currentTimeMillis());
                info.setPlanId(planInfo.getId());
                info.setPlanInfo(planInfo);
                info.setPlanPath(planInfo.getDir());
                info.setCreateTime(planInfo.createTime);
                info.setPages(planInfo.getPages());
                info.setPlanType(PlanType.TEACH);
                info.setType(type);
                mDatabase.getDao().insertProject(info);
                target = new Project($.newDir(mProjectDir, String.valueOf(info.getId())), info);
                mProjects.add(target);
            } else {
                // A reused project is re-pointed at this PlanInfo's folder, pages and create time,
                // so the row follows the preparation just passed in.
                Info info = target.getInfo();
                info.setPlanInfo(planInfo);
                info.setPlanPath(planInfo.getDir());
                info.setCreateTime(planInfo.createTime);
                info.setPages(planInfo.getPages());
                info.setPlanType(PlanType.TEACH);
                mDatabase.getDao().updateProject(info);
            }
            // setChapters later writes to this project.
            mCurrentProject = target;
            return target;
        }
    }

    /**
     * The chapters a test recording of one part is merged into when it is uploaded.
     */
    public void setChapters(ArrayList<Chapter> chapters) {
        synchronized (mProjects) {
            // Before any getProject call there is nothing to attach the chapters to, so the call
            // is ignored.
            if (mCurrentProject == null) {
                return;
            }
            Info info = mCurrentProject.getInfo();
            // The list is copied, so later changes to the caller's list do not reach the stored
            // chapters. Passing null clears them.
            info.setChapters(chapters == null ? null : new ArrayList<>(chapters));
            mDatabase.getDao().updateProject(info);
        }
    }

    /**
     * Only the first call stamps the start time.
     */
    public void start(Project project) {
        synchronized (mProjects) {
            // A resumed recording keeps its first start time. addClass later sends this time, and
            // getProject and hasUnfinishedProject test it.
            if (project.getInfo().getStartTime() == 0) {
                project.getInfo().setStartTime(System.currentTimeMillis());
                project.getInfo().setPlanType(PlanType.TEACH);
                mDatabase.getDao().updateProject(project.getInfo());
            }
        }
    }

    /**
     * Ends the recording and queues it for upload. force is set when the recording is broken off
     * without the usual stop checks; a part still being recorded is then closed here, so its
     * stretch is kept.
     */
    public void finishProject(boolean force, long id) {
        // An id that matches no project changes nothing, but the list is still re-sorted and a
        // pass is queued.
        synchronized (mProjects) {
            for (Project project : mProjects) {
                if (project.getId() != id) {
                    continue;
                }
                if (force) {
                    // The most recent part record is checked. If it is still an open BEGIN, a
                    // closing record for the same page, part and name is inserted so buildChapters
                    // can end the stretch.
                    Project.Part recent = project.getRecentRecordPart();
                    if (recent != null && recent.getState() == Project.Part.State.BEGIN) {
                        project.insertPartRecordState(recent.getPage(), recent.getPart(),
                                recent.getName(), false);
                    }
                }
                Info info = project.getInfo();
                info.setEndTime(System.currentTimeMillis());
                info.setPlanType(PlanType.TEACH);
                info.setState(State.FINISH);
                // The extra 1 is the class details, which complete the upload.
                info.setTotal(project.getAllScreenshotCount() + project.getAllVideoCount()
                        + project.getAllPartExtCount() + 1);
                mDatabase.getDao().updateProject(info);
                break;
            }
            // Unfinished projects first, then by creation; the upload loop walks this order.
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
        // Called outside the lock; it only posts a message to the upload thread.
        refresh();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message is consumed and ignored.
        if (msg.what == MESSAGE_ID_DEFAULT) {
            doUpload();
        }
        return true;
    }

    /**
     * Builds the multipart form the upload endpoints take: the token field, and the file under the
     * part name file with the full local path as its file name. The MIME type only labels the file
     * part.
     */
    private MultipartBody fileBody(String mimeType, String path) {
        RequestBody body = RequestBody.create(MediaType.parse(mimeType), new File(path));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("token", mToken);
        builder.addFormDataPart("file", path, body);
        return builder.build();
    }

    /**
     * @return the uploaded url, or null when the upload failed (logged to the project)
     */
    private String uploadFile(Project project, String title, Call<Result<String>> call) throws IOException {
        // Network and IO failures propagate as exceptions to the caller's catch. HTTP errors, an
        // empty body and a server-side failure are logged and return null instead.
        Response<Result<String>> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            project.log(title, "上传失败: 网络错误");
            return null;
        }
        Result<String> result = response.body();
        if (!result.isSuccessful()) {
            project.log(title, "上传失败: " + result.getMessage());
            return null;
        }
        return result.getData();
    }

    /**
     * Adds one to the sent-item count, which notifyProjectChange divides by the total set in
     * finishProject. It is persisted, so progress survives a restart.
     */
    private void countUpload(Project project) {
        synchronized (mProjects) {
            Info info = project.getInfo();
            info.setUploadCount(info.getUploadCount() + 1);
            mDatabase.getDao().updateProject(info);
        }
    }

    /**
     * One item per pass; the next pass follows a second later. A pass that finds nothing to send
     * schedules nothing, until refresh() is called.
     */
    private void doUpload() {
        // The list is copied under the lock so the network calls run without holding it.
        // getProject, start and finishProject can therefore proceed on other threads meanwhile.
        final ArrayList<Project> projects;
        synchronized (mProjects) {
            projects = new ArrayList<>(mProjects);
        }
        // Projects are visited in the order finishProject sorts them, and the first one with work
        // takes the whole pass. Example: if a recording in progress has an unsent video and a
        // finished project comes after it, the video goes first. Once the recording has no unsent
        // video, the loop reaches the finished project.
        for (Project project : projects) {
            if (project.getInfo().getState() == State.UPLOADED) {
                continue;
            }
            // A test recording uses the endpoints ending in 2 for every file it uploads.
            final boolean isTest = project.getInfo().getType() != TYPE_LESSON;
            final String title = "上传（" + project.getInfo().getPlanId() + "）教案线程";
            // This is checked before the FINISH test below, which is what lets a project still in
            // state NONE send its videos.
            Project.Video video = project.getNotUploadVideo();
            if (video != null) {
                project.log(title, "开始上传视频: " + video.getPath());
                try {
                    MultipartBody body = fileBody("video/mp4", video.getPath());
                    String url = uploadFile(project, title, isTest
                            ? Server.getApi().uploadVideo2(body) : Server.getApi().uploadVideo(body));
                    // Only a returned url is saved and counted; after a failure the video is left
                    // as it was.
                    if (url != null) {
                        synchronized (mProjects) {
                            video.setUrl(url);
                            project.updateVideo(video);
                        }
                        countUpload(project);
                        project.log(title, "视频上传成功: " + url);
                        notifyProjectChange(project, false);
                    }
                } catch (Exception e) {
                    project.log(title, "视频上传失败: " + e.getMessage());
                }
                // The next pass runs a second later whether or not this item was sent.
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            // The rest waits until the recording is finished.
            if (project.getInfo().getState() != State.FINISH) {
                // An unfinished project holds nothing up; the loop moves on to the next project.
                continue;
            }
            // Screenshots, then extensions, then details: each stage starts only when the stage
            // before has nothing left. The details are therefore sent last and can carry every
            // uploaded url.
            Project.Screenshots screenshots = project.getNotUploadScreenshots();
            if (screenshots != null) {
                project.log(title, "开始上传截图: " + screenshots.getFile());
                try {
                    MultipartBody body = fileBody("image/jpeg", screenshots.getFile());
                    String url = uploadFile(project, title, isTest
                            ? Server.getApi().uploadPartImage2(body) : Server.getApi().uploadPartImage(body));
                    if (url != null) {
                        synchronized (mProjects) {
                            screenshots.setUrl(url);
                            project.updateScreenshots(screenshots);
                        }
                        countUpload(project);
                        project.log(title, "上传截图成功: " + screenshots.getFile());
                        notifyProjectChange(project, false);
                    }
                } catch (Exception e) {
                    project.log(title, "上传截图失败: " + e.getMessage());
                }
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            Project.PartExt ext = project.getNotUploadPartExt();
            if (ext != null) {
                uploadPartExt(project, title, ext, isTest);
                mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
                break;
            }
            // After the details succeed, the state becomes UPLOADED and later passes skip this
            // project.
            uploadDetails(project, title, isTest);
            mHandler.sendEmptyMessageDelayed(MESSAGE_ID_DEFAULT, 1000);
            break;
        }
    }

    /**
     * The photo goes to the search upload, which names it (id) and stores it (url); the window
     * drawn over it goes up as a part image. The extension counts once both are sent.
     */
    private void uploadPartExt(Project project, String title, Project.PartExt ext, boolean isTest) {
        // Each half is skipped once its url is stored. A retry after a partial failure sends only
        // the missing half, and the extension is counted only on the pass that completes it.
        // Example: if the search upload succeeds and the window image fails, the next pass sends
        // just the window image.
        project.log(title, "开始上传拍照: " + ext.getImage());
        try {
            if (TextUtils.isEmpty(ext.getImageUrl())) {
                // The search endpoint answers with a PartExtModel rather than a plain url, so
                // uploadFile is not used. The returned id is what uploadDetails later joins into
                // the urls argument.
                Response<Result<PartExtModel>> response = Server.getApi()
                        .uploadSearchImage(fileBody("image/jpeg", ext.getImage())).execute();
                Result<PartExtModel> result = response.body();
                if (!response.isSuccessful() || result == null) {
                    project.log(title, "上传拍照失败: 网络错误");
                    return;
                }
                if (!result.isSuccessful() || result.getData() == null) {
                    project.log(title, "上传拍照失败: " + result.getMessage());
                    return;
                }
                // Written under the lock because buildChapters reads the extensions while holding
                // it.
                synchronized (mProjects) {
                    ext.setId(result.getData().getId());
                    ext.setImageUrl(result.getData().getUrl());
                    project.updatePartExt(ext);
                }
            }
            if (TextUtils.isEmpty(ext.getScreenShotsUrl())) {
                MultipartBody body = fileBody("image/jpeg", ext.getScreenShots());
                String url = uploadFile(project, title, isTest
                        ? Server.getApi().uploadPartImage2(body) : Server.getApi().uploadPartImage(body));
                if (url == null) {
                    return;
                }
                synchronized (mProjects) {
                    ext.setScreenShotsUrl(url);
                    project.updatePartExt(ext);
                }
            }
            countUpload(project);
            project.log(title, "上传拍照成功: " + ext.getImage());
            notifyProjectChange(project, false);
        } catch (Exception e) {
            project.log(title, "上传拍照失败: " + e.getMessage());
        }
    }

    /**
     * Sends the chapters of the recording. A lesson adds the class; a test recording adds its
     * practice, or, when it re-recorded parts of an earlier one (setChapters), updates that
     * practice's chapters with the new ones.
     */
    private void uploadDetails(Project project, String title, boolean isTest) {
        final String uploadTitle = "上传课程(" + project.getInfo().getPlanId() + ")信息";
        project.log(title, "开始" + uploadTitle);
        final Info info = project.getInfo();
        try {
            long duration = 0;
            String details;
            String urls;
            // The chapters are built under the lock, so the part records, videos and extensions do
            // not change while they are read.
            synchronized (mProjects) {
                List<Fragment> fragments = buildVideo(project);
                for (Fragment fragment : fragments) {
                    duration += fragment.getDuration();
                }
                ArrayList<Chapter> chapters = buildChapters(project, fragments);
                // An empty result is only logged; the details are still sent, as an empty JSON
                // array.
                if (chapters.isEmpty()) {
                    project.log(title, "无效的视频信息");
                }
                // This is the same test that picks updateDetails below, so merging and updating
                // always go together.
                if (isTest && info.getChapters() != null && !info.getChapters().isEmpty()) {
                    chapters = mergeChapters(info.getChapters(), chapters);
                }
                // A default Gson is used, so the JSON keys are Chapter's field names.
                details = new Gson().toJson(chapters);
                // Only extensions whose photo upload returned an id are listed.
                ArrayList<String> ids = new ArrayList<>();
                for (Project.PartExt ext : project.getAllPartExts()) {
                    if (!TextUtils.isEmpty(ext.getId())) {
                        ids.add(ext.getId());
                    }
                }
                urls = TextUtils.join(",", ids);
            }
            // Whole minutes, rounded down.
            final int times = (int) (duration / 1000 / 60);
            final Call<Result> call;
            // There are three endpoints. addClass takes a lesson with its start and end times.
            // updateDetails takes a test that re-recorded parts of an earlier practice. addClass2
            // takes a new test.
            if (!isTest) {
                call = Server.getApi().addClass(mToken, info.getPlanId(), times, details, urls,
                        info.getStartTime(), info.getEndTime());
            } else if (info.getChapters() != null && !info.getChapters().isEmpty()) {
                call = Server.getApi().updateDetails(mToken, info.getPlanId(), details);
            } else {
                call = Server.getApi().addClass2(mToken, info.getPlanId(), times, details, urls);
            }
            Response<Result> response = call.execute();
            if (!response.isSuccessful() || response.body() == null) {
                project.log(title, uploadTitle + "失败：网络错误");
                return;
            }
            if (!response.body().isSuccessful()) {
                project.log(title, uploadTitle + "失败：" + response.body().getMessage());
                return;
            }
            project.log(title, uploadTitle + "成功");
            // This increment is the +1 reserved in finishProject's total, so a fully sent project
            // reports 100%.
            synchronized (mProjects) {
                info.setUploadCount(info.getUploadCount() + 1);
                info.setState(State.UPLOADED);
                mDatabase.getDao().updateProject(info);
            }
            notifyProjectChange(project, true);
            // Called after the UPLOADED state is saved, so nothing that happens here can undo it.
            uploadLogs(project);
        } catch (Exception e) {
            project.log(title, uploadTitle + "失败：" + e.getMessage());
        }
    }

    /**
     * Zips the project's log and data files and sends them. A failure only loses the logs; the
     * project is already uploaded.
     */
    private void uploadLogs(Project project) {
        // Only plain files directly in the project folder whose names start with log or data are
        // zipped. Subfolders are not entered.
        File[] files = project.getDir().listFiles();
        if (files == null) {
            return;
        }
        ArrayList<File> logFiles = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && (file.getName().startsWith("log") || file.getName().startsWith("data"))) {
                logFiles.add(file);
            }
        }
        if (logFiles.isEmpty()) {
            return;
        }
        // Example: user 7 and plan 42 give 7_teaching_42.zip inside the project folder. The
        // finally block deletes it whether or not the upload worked.
        File zipFile = $.newFile(project.getDir(), mUserId + "_teaching_" + project.getInfo().getPlanId() + ".zip");
        try {
            byte[] buffer = new byte[40960];
            try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFile))) {
                for (File file : logFiles) {
                    // Entries carry only the bare file name, so the archive is flat.
                    output.putNextEntry(new ZipEntry(file.getName()));
                    try (FileInputStream input = new FileInputStream(file)) {
                        for (int length; (length = input.read(buffer)) != -1; ) {
                            output.write(buffer, 0, length);
                        }
                    }
                    output.closeEntry();
                }
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/x-zip-compressed"), zipFile);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("token", mToken);
            builder.addFormDataPart("file", zipFile.getAbsolutePath(), body);
            builder.addFormDataPart("fileName", zipFile.getName());
            Response<Result<String>> response = Server.getApi().uploadLog(builder.build()).execute();
            // Only success is logged; an unsuccessful response is not reported.
            if (response.isSuccessful()) {
                $.info(TAG, "日志上传成功");
            }
        } catch (Exception e) {
            $.error(TAG, "日志上传失败: " + e.getMessage());
        } finally {
            $.deleteFile(zipFile);
        }
    }

    /**
     * The recorded videos as fragments; a fragment's position is the video's id, on the same
     * clock as the part records.
     */
    private List<Fragment> buildVideo(Project project) {
        List<Fragment> fragments = new ArrayList<>();
        for (Project.Video video : project.getAllVideos()) {
            Fragment fragment = new Fragment();
            // findFragments uses only each fragment's at and duration, so the order of
            // getAllVideos does not affect which fragments match.
            fragment.setAt(video.getId());
            fragment.setDuration(video.getDuration());
            fragment.setUrl(video.getUrl());
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Copies of the fragments overlapping [start, end], both ends included.
     */
    private ArrayList<Fragment> findFragments(List<Fragment> fragments, long start, long end) {
        // Example: a fragment at 1000 with duration 500 covers 1000 to 1500. The range 1500 to
        // 2000 still takes it, because touching ends count. An empty list gives an empty result.
        ArrayList<Fragment> results = new ArrayList<>();
        for (Fragment fragment : fragments) {
            long begin = fragment.getAt();
            long stop = begin + fragment.getDuration();
            if (stop >= start && begin <= end) {
                results.add(fragment.copy());
            }
        }
        return results;
    }

    /**
     * The project's pages, empty when they were lost.
     */
    private static List<Page> pagesOf(Project project) {
        // Lets callers iterate without a null check.
        return project.getPages() == null ? Collections.emptyList() : project.getPages();
    }

    /**
     * Returns the plan part with this page number and part index, or null when either is not in
     * the plan.
     */
    private Part getPart(Project project, int page, int part) {
        for (Page p : pagesOf(project)) {
            if (p.getPage() != page) {
                continue;
            }
            for (Part pt : p) {
                if (pt.getPart() == part) {
                    return pt;
                }
            }
        }
        return null;
    }

    /**
     * One chapter per recorded part, in plan order, each followed by the photo extensions made
     * after it. A BEGIN record opens a stretch and the next END record closes it; the stretch's
     * fragments become one video of the part. Chapters without any fragment are left out.
     */
    private ArrayList<Chapter> buildChapters(Project project, List<Fragment> fragments) {
        // map holds one chapter per page_part key, for example 2_0 for part 0 of page 2. Each
        // chapter is filled from the first record of that part.
        HashMap<String, Chapter> map = new HashMap<>();
        // The open stretch. At most one is open at a time, across all parts.
        Video video = null;
        for (Project.Part record : project.getAllParts()) {
            String key = record.getPage() + "_" + record.getPart();
            Part part = getPart(project, record.getPage(), record.getPart());
            // Records of parts that are not in the plan are skipped, so they neither open nor
            // close a stretch.
            if (part == null) {
                continue;
            }
            Chapter chapter = map.get(key);
            if (chapter == null) {
                chapter = new Chapter();
                chapter.setId(key);
                chapter.setName(part.getName());
                chapter.setMerge(false);
                chapter.setPhoto(false);
                chapter.setVideos(new ArrayList<>());
                chapter.setImportant(project.isImportant(record.getPage(), record.getPart()));
                chapter.setShots(project.getScreenshotsUrl(record.getPage(), record.getPart()));
                List<String> drafts = project.getDraftScreenshotsUrls(record.getPage(), record.getPart());
                if (!drafts.isEmpty()) {
                    chapter.setDrafts(drafts);
                }
                chapter.setStruct(part.getStructId());
                if (!part.getQuestionIds().isEmpty()) {
                    chapter.setQuestions(part.getQuestionIds());
                }
                chapter.setImageUrl(part.getImageUrl());
                chapter.setMedia(project.getMediaJson(record.getPage(), record.getPart()));
                map.put(key, chapter);
            }
            // A second BEGIN before any END reuses the open stretch and moves its start to the new
            // record, so the earlier start is dropped.
            if (record.getState() == Project.Part.State.BEGIN) {
                if (video == null) {
                    video = new Video();
                }
                video.setStart(record.getId());
                video.setAt(record.getId());
            } else if (record.getState() == Project.Part.State.END && video != null) {
                video.setEnd(record.getId());
                video.setFragments(findFragments(fragments, video.getStart(), video.getEnd()));
                // A chapter's at comes from its first stretch that has fragments; later stretches
                // do not move it.
                if (chapter.getAt() == 0 && !video.getFragments().isEmpty()) {
                    chapter.setAt(video.getFragments().get(0).getAt());
                }
                chapter.getVideos().add(video);
                video = null;
            }
        }

        // Photo extensions, each kept under the part it belongs to
        LinkedList<Chapter> photos = new LinkedList<>();
        // photoParents maps each photo chapter to its part key. Photos are removed from the list
        // as they are placed, so whatever is left belongs to no plan part.
        HashMap<Chapter, String> photoParents = new HashMap<>();
        for (Project.PartExt ext : project.getAllPartExts()) {
            String parentKey = ext.getPage() + "_" + ext.getPart();
            Part part = getPart(project, ext.getPage(), ext.getPart());
            Chapter chapter = new Chapter();
            // Example: an extension on page 3, part 1 with index 2 gets id 3_1_2, parent node 3_1,
            // and the part's name followed by -2.
            chapter.setId(parentKey + "_" + ext.getIndex());
            chapter.setName((part == null ? "拍照" : $.nonNullString(part.getName())) + "-" + ext.getIndex());
            chapter.setPhoto(true);
            chapter.setMerge(false);
            chapter.setParentNode(parentKey);
            chapter.setImageUrl(ext.getImageUrl());
            chapter.setShots(ext.getScreenShotsUrl());
            Video ev = new Video();
            ev.setStart(ext.getBegin());
            ev.setAt(ext.getBegin());
            ev.setEnd(ext.getEnd());
            ev.setFragments(findFragments(fragments, ext.getBegin(), ext.getEnd()));
            if (!ev.getFragments().isEmpty()) {
                chapter.setAt(ev.getFragments().get(0).getAt());
            }
            ArrayList<Video> videos = new ArrayList<>();
            videos.add(ev);
            chapter.setVideos(videos);
            // A photo whose time range touches no recorded fragment is left out.
            if (Chapter.fragmentCount(chapter) == 0) {
                continue;
            }
            photos.add(chapter);
            photoParents.put(chapter, parentKey);
        }

        ArrayList<Chapter> results = new ArrayList<>();
        // Walks the plan in order. A part's photos follow it even when the part's own chapter was
        // dropped for having no fragments.
        for (Page page : pagesOf(project)) {
            for (Part part : page) {
                String key = page.getPage() + "_" + part.getPart();
                Chapter chapter = map.get(key);
                if (chapter != null && Chapter.fragmentCount(chapter) != 0) {
                    results.add(chapter);
                }
                for (Iterator<Chapter> it = photos.iterator(); it.hasNext(); ) {
                    Chapter photo = it.next();
                    if (key.equals(photoParents.get(photo))) {
                        results.add(photo);
                        it.remove();
                    }
                }
            }
        }
        // Photos whose parent key matches no plan part go at the end, in extension order.
        results.addAll(photos);
        return results;
    }

    /**
     * The earlier chapters with the re-recorded ones (same name) replaced; new ones are added at
     * the end. Earlier chapters without any video are dropped.
     */
    private ArrayList<Chapter> mergeChapters(ArrayList<Chapter> earlier, ArrayList<Chapter> recorded) {
        // Example: earlier A, B, C and recorded B2 (named B) and D give A, B2, C, D; A or C is
        // dropped if it has no fragments. Each recorded chapter replaces at most one earlier
        // chapter, the first one with its name. A recorded chapter with a null name never matches
        // and is appended.
        ArrayList<Chapter> results = new ArrayList<>();
        ArrayList<Chapter> rest = new ArrayList<>(recorded);
        for (Chapter chapter : earlier) {
            Chapter replacement = null;
            for (Chapter c : rest) {
                if (c.getName() != null && c.getName().equals(chapter.getName())) {
                    replacement = c;
                    break;
                }
            }
            if (replacement != null) {
                rest.remove(replacement);
                results.add(replacement);
            } else if (Chapter.fragmentCount(chapter) != 0) {
                results.add(chapter);
            }
        }
        results.addAll(rest);
        return results;
    }

    /**
     * Reports the upload progress of every finished project to the listeners on the main thread;
     * uploaded is true when project has just been sent completely.
     */
    private void notifyProjectChange(Project project, boolean uploaded) {
        // Only projects in FINISH with plan info are reported. A project that has just become
        // UPLOADED therefore drops out, and the count sent with an upload is the number still in
        // FINISH. project may be null; it is read only when uploaded is true.
        synchronized (mProjects) {
            ArrayList<TeachingPlan> plans = new ArrayList<>();
            ArrayList<Integer> progresses = new ArrayList<>();
            for (Project p : mProjects) {
                Info info = p.getInfo();
                if (info.getState() != State.FINISH || info.getPlanInfo() == null) {
                    continue;
                }
                // Example: 3 of 7 items sent gives 3 / 7 * 100 = 42.86, cut to 42. max keeps the
                // divisor at least 1, since the constructor marks projects FINISH without setting
                // a total.
                int total = Math.max(1, info.getTotal());
                plans.add(info.getPlanInfo().getTeachingPlan());
                progresses.add((int) ((float) info.getUploadCount() / total * 100F));
            }
            final TeachingPlan uploadedPlan = uploaded && project.getInfo().getPlanInfo() != null
                    ? project.getInfo().getPlanInfo().getTeachingPlan() : null;
            // The lists are built fresh for this call and not changed after posting, so the
            // main-thread listeners see this snapshot.
            mMainHandler.post(() -> {
                notifyOnUploadingTeachingPlanChangeListener(plans, progresses);
                if (uploaded) {
                    notifyOnUploadedTeachingPlanListener(uploadedPlan, plans.size());
                }
            });
        }
    }

    /**
     * Queues another upload pass.
     */
    public void refresh() {
        // Needed to restart the loop after a pass that found nothing to send.
        mHandler.sendEmptyMessage(MESSAGE_ID_DEFAULT);
    }

    /**
     * The plans still uploading and their progress go to the uploading listeners.
     */
    public void getUploadingProject() {
        // Passing null is allowed because uploaded is false, so the project is never read.
        notifyProjectChange(null, false);
    }

    /**
     * Deletes the prepared plan material and every project that is completely uploaded.
     */
    public void clearCache() {
        // The material folder is removed for every plan. Projects not yet uploaded keep their
        // folder and row, while each uploaded project is released before its folder is deleted.
        synchronized (mProjects) {
            $.deleteDir($.newDir(mRootDir, DIR_TEACHING_PLAN), false);
            Iterator<Project> iterator = mProjects.iterator();
            while (iterator.hasNext()) {
                Project project = iterator.next();
                if (project.getInfo().getState() == State.UPLOADED) {
                    project.release();
                    $.deleteDir(project.getDir(), true);
                    mDatabase.getDao().deleteProject(project.getInfo());
                    iterator.remove();
                }
            }
        }
    }

    public interface OnTeachingPlanInfoListener {
        /**
         * Called on the preparing thread; info is null when the plan could not be prepared.
         */
        void onTeachingPlanInfo(PlanInfo info);
    }

    /**
     * Called on the main thread after a project's details were sent.
     */
    public interface OnUploadedTeachingPlanListener {
        /**
         * @param count the number of plans still uploading
         */
        void onUploadedTeachingPlan(TeachingPlan plan, int count);
    }

    /**
     * Called on the main thread with matching lists: progresses.get(i) is the percent sent for
     * plans.get(i).
     */
    public interface OnUploadingTeachingPlanChangeListener {
        void onUploadingTeachingPlan(List<TeachingPlan> plans, List<Integer> progresses);
    }

    // Listeners are held weakly and added once; the newest is called first.
    private final LinkedList<WeakReference<OnUploadedTeachingPlanListener>> mUploadedListeners = new LinkedList<>();
    private final LinkedList<WeakReference<OnUploadingTeachingPlanChangeListener>> mUploadingListeners = new LinkedList<>();

    /**
     * Adding also drops references whose listener has been collected.
     */
    public void addOnUploadedTeachingPlanListener(OnUploadedTeachingPlanListener l) {
        synchronized (mUploadedListeners) {
            boolean add = true;
            Iterator<WeakReference<OnUploadedTeachingPlanListener>> iterator = mUploadedListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadedTeachingPlanListener r = iterator.next().get();
                if (r == null) {
                    iterator.remove();
                } else if (r == l) {
                    add = false;
                }
            }
            if (add) {
                mUploadedListeners.addFirst(new WeakReference<>(l));
            }
        }
    }

    /**
     * Removes l and any collected entries; removing an absent listener does nothing.
     */
    public void removeOnUploadedTeachingPlanListener(OnUploadedTeachingPlanListener l) {
        synchronized (mUploadedListeners) {
            Iterator<WeakReference<OnUploadedTeachingPlanListener>> iterator = mUploadedListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadedTeachingPlanListener r = iterator.next().get();
                if (r == null || r == l) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs on the main thread. Collected listeners are dropped as the list is walked.
     */
    private void notifyOnUploadedTeachingPlanListener(TeachingPlan plan, int count) {
        synchronized (mUploadedListeners) {
            Iterator<WeakReference<OnUploadedTeachingPlanListener>> iterator = mUploadedListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadedTeachingPlanListener r = iterator.next().get();
                if (r == null) {
                    iterator.remove();
                } else {
                    r.onUploadedTeachingPlan(plan, count);
                }
            }
        }
    }

    public void addOnUploadingTeachingPlanChangeListener(OnUploadingTeachingPlanChangeListener l) {
        synchronized (mUploadingListeners) {
            boolean add = true;
            Iterator<WeakReference<OnUploadingTeachingPlanChangeListener>> iterator = mUploadingListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadingTeachingPlanChangeListener r = iterator.next().get();
                if (r == null) {
                    iterator.remove();
                } else if (r == l) {
                    add = false;
                }
            }
            if (add) {
                mUploadingListeners.addFirst(new WeakReference<>(l));
            }
        }
    }

    public void removeOnUploadingTeachingPlanChangeListener(OnUploadingTeachingPlanChangeListener l) {
        synchronized (mUploadingListeners) {
            Iterator<WeakReference<OnUploadingTeachingPlanChangeListener>> iterator = mUploadingListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadingTeachingPlanChangeListener r = iterator.next().get();
                if (r == null || r == l) {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyOnUploadingTeachingPlanChangeListener(List<TeachingPlan> plans, List<Integer> progresses) {
        synchronized (mUploadingListeners) {
            Iterator<WeakReference<OnUploadingTeachingPlanChangeListener>> iterator = mUploadingListeners.iterator();
            while (iterator.hasNext()) {
                OnUploadingTeachingPlanChangeListener r = iterator.next().get();
                if (r == null) {
                    iterator.remove();
                } else {
                    r.onUploadingTeachingPlan(plans, progresses);
                }
            }
        }
    }

    /**
     * One preparation per plan id for all workspaces.
     */
    private static final LongSparseArray<ProjectPrepareThread> sProjectPrepareThreadManager =
            new LongSparseArray<>();

    /**
     * Prepares the plan's material (pages, backgrounds, voice prompts) in the background; the
     * listener gets the PlanInfo, or null on failure. Returns false, starting nothing, for a plan
     * that was never printed (no page info or resources).
     */
    public boolean getTeachingPlanInfo(TeachingPlan plan, OnTeachingPlanInfoListener l) {
        // Both strings are needed: the page info is parsed into pages, and the page resource is
        // the url of the resource archive.
        if (plan == null || TextUtils.isEmpty(plan.getPageInfo()) || TextUtils.isEmpty(plan.getPageResource())) {
            return false;
        }
        // Lookup, start and listener registration happen under the same lock the thread's finally
        // block takes to notify and unregister. A listener therefore either joins a running
        // preparation before it notifies or starts a new one.
        synchronized (sProjectPrepareThreadManager) {
            ProjectPrepareThread thread = sProjectPrepareThreadManager.get(plan.getId());
            if (thread == null) {
                // The first workspace to ask picks the folder, under its own user's material
                // directory; later callers with the same plan id share that run.
                File root = $.newDir(mRootDir, DIR_TEACHING_PLAN);
                thread = new ProjectPrepareThread($.newDir(root, String.valueOf(plan.getId())), plan);
                thread.start();
                sProjectPrepareThreadManager.put(plan.getId(), thread);
            }
            // Held weakly, so the caller must keep its listener reachable until the callback
            // arrives.
            thread.addOnTeachingPlanInfoListener(l);
        }
        return true;
    }

    static class ProjectPrepareThread extends Thread {
        /**
         * Files in the plan folder: the parcelled TeachingPlan used to detect a new print, the
         * parcelled pages, and the downloaded resource archive.
         */
        private static final String LOCAL_PLAN_FILE_NAME = "plan";
        private static final String LOCAL_PAGES_FILE_NAME = "pages";
        private static final String RESOURCE_FILE_NAME = "resource.zip";

        private final File mRootDir;
        private final TeachingPlan mPlan;
        /**
         * Guarded by the sProjectPrepareThreadManager lock, not by the thread itself.
         */
        private final LinkedList<WeakReference<OnTeachingPlanInfoListener>> mListeners = new LinkedList<>();

        ProjectPrepareThread(File rootDir, TeachingPlan plan) {
            super("teaching-plan-prepare");
            mRootDir = rootDir;
            mPlan = plan;
        }

        /**
         * Parses the pages, starts the voice prompts, fetches and unpacks the resources, scales
         * the part images, composes the pages, saves, then waits for the voice prompts. Any
         * failure gives the listeners null.
         */
        @Override
        public void run() {
            PlanInfo planInfo = null;
            try {
                // Material of another print of the plan is thrown away.
                TeachingPlan cached = $.parcelFromFile($.newFile(mRootDir, LOCAL_PLAN_FILE_NAME), TeachingPlan.CREATOR);
                // Example: a stored plan whose page resource url differs from mPlan's means the
                // archive, strips and page images belong to another print, so the folder is
                // emptied and rebuilt. A missing plan file is treated the same way.
                if (cached == null || !TextUtils.equals(cached.getPageResource(), mPlan.getPageResource())
                        || !TextUtils.equals(cached.getPageInfo(), mPlan.getPageInfo())) {
                    $.deleteDir(mRootDir, false);
                }
                $.info(TAG, "解析信息");
                // Pages are parsed fresh on each run; the pages file saved below is written, not
                // read back.
                ArrayList<Page> pages = new ResourceParser(mPlan.getPageInfo()).parser();
                if (pages.isEmpty()) {
                    throw new Exception("教案没有页面");
                }
                $.info(TAG, "下载语音包");
                // The voice prompts start before the archive download and waitFinish is called
                // last, so the two downloads overlap.
                TTSLoader loader = new TTSLoader(new VoicePacket(pages));
                loader.load();
                $.info(TAG, "下载资源");
                File zip = $.newFile(mRootDir, RESOURCE_FILE_NAME);
                // An archive already present is reused. downloadFile gives it its final name only
                // when complete, so its presence means a whole download.
                if (!$.fileExists(zip)) {
                    downloadFile(mPlan.getPageResource(), zip);
                }
                $.info(TAG, "解压资源文件");
                unzip(zip);
                $.info(TAG, "收集预处理信息");
                // Strips must come first, because prepareBackground reads the strip files to size
                // and place each part.
                preprocessPartImage(pages);
                $.info(TAG, "准备背景");
                prepareBackground(pages);
                $.info(TAG, "保存信息");
                // The plan file is what the next run compares against to decide whether to keep
                // the folder.
                $.parcelToFile(mPlan, $.newFile(mRootDir, LOCAL_PLAN_FILE_NAME));
                $.parcelArrayToFile(pages, $.newFile(mRootDir, LOCAL_PAGES_FILE_NAME));
                $.info(TAG, "等待语音包下载完成");
                loader.waitFinish();
                if (!loader.getErrorTask().isEmpty()) {
                    throw new Exception("加载语音包失败");
                }
                // A PlanInfo is made only when every step, voices included, succeeded; otherwise
                // planInfo stays null.
                planInfo = new PlanInfo(mPlan, pages, mRootDir, $.nonNullString(mPlan.getClassDate()));
            } catch (Exception e) {
                $.error(TAG, "教案准备失败: " + e);
            } finally {
                // Listeners are told and the entry removed in one locked step, so
                // getTeachingPlanInfo cannot add a listener to a thread that has already notified.
                synchronized (sProjectPrepareThreadManager) {
                    notifyListeners(planInfo);
                    sProjectPrepareThreadManager.remove(mPlan.getId());
                }
            }
        }

        /**
         * Called with the manager lock held, like notifyListeners.
         */
        void addOnTeachingPlanInfoListener(OnTeachingPlanInfoListener l) {
            // Uses the same duplicate check and pruning of collected references as the workspace
            // listener lists.
            boolean add = true;
            Iterator<WeakReference<OnTeachingPlanInfoListener>> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                OnTeachingPlanInfoListener r = iterator.next().get();
                if (r == null) {
                    iterator.remove();
                } else if (r == l) {
                    add = false;
                }
            }
            if (add) {
                mListeners.addFirst(new WeakReference<>(l));
            }
        }

        private void notifyListeners(PlanInfo planInfo) {
            // Collected listeners are skipped, and the list is cleared afterwards so each listener
            // is called once.
            for (WeakReference<OnTeachingPlanInfoListener> reference : mListeners) {
                OnTeachingPlanInfoListener l = reference.get();
                if (l != null) {
                    l.onTeachingPlanInfo(planInfo);
                }
            }
            mListeners.clear();
        }

        private void downloadFile(String url, File file) throws Exception {
            // A new client is built per download with a 20-second connect timeout; other timeouts
            // are OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(url).get().build();
            File temp = $.newFile(mRootDir, RESOURCE_FILE_NAME, ".tmp");
            try (okhttp3.Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A failed status throws with the HTTP code before the temporary file is opened.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("资源下载失败: " + response.code());
                }
                byte[] buffer = new byte[64 * 1024];
                try (InputStream input = body.byteStream();
                     FileOutputStream output = new FileOutputStream(temp)) {
                    for (int length; (length = input.read(buffer)) != -1; ) {
                        output.write(buffer, 0, length);
                    }
                }
            }
            // Only a complete download gets the final name.
            if (!temp.renameTo(file)) {
                // A failed rename leaves no temporary file behind, and the thrown error makes run
                // report null.
                $.deleteFile(temp);
                throw new IOException("资源保存失败");
            }
        }

        /**
         * Unpacks the archive into the plan folder. Entries leading outside it are skipped and
         * files already there are kept.
         */
        private void unzip(File zip) throws Exception {
            // A separator is appended so a sibling folder whose name merely starts with this one's
            // name fails the prefix test. Example: with root /m/12/, the entry ../123/x resolves
            // to /m/123/x, which does not start with /m/12/ and is skipped.
            final String root = mRootDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[16 * 1024];
            try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry; (entry = input.getNextEntry()) != null; ) {
                    File file = new File(mRootDir, entry.getName());
                    if (!file.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        $.checkDirExists(file);
                        continue;
                    }
                    if ($.fileExists(file)) {
                        continue;
                    }
                    $.checkDirExists(file.getParentFile());
                    try (FileOutputStream output = new FileOutputStream(file)) {
                        // read returns -1 at the end of the current entry, so only this entry's
                        // bytes are copied.
                        for (int length; (length = input.read(buffer)) != -1; ) {
                            output.write(buffer, 0, length);
                        }
                    }
                }
            }
        }

        /**
         * Scales each part's image (the file named by the last segment of its image url) to the
         * content width on a white strip as wide as the page. The strip is the part's background
         * (Project.getBackgroundFile). Existing strips are kept.
         */
        private void preprocessPartImage(ArrayList<Page> pages) throws Exception {
            // The canvas, paint and rects are reused for every part; only the bitmaps are made per
            // part and recycled after writing.
            Rect content = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Canvas canvas = new Canvas();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect src = new Rect();
            RectF dst = new RectF();
            for (Page page : pages) {
                for (Part part : page) {
                    // The strip name is built from the part number, the page number and _0.jpg.
                    // prepareBackground builds the same name, so the two must stay in step.
                    File strip = $.newFile(mRootDir, part.getPart(), "_", part.getPage(), "_0.jpg");
                    if ($.fileExists(strip) || TextUtils.isEmpty(part.getImageUrl())) {
                        continue;
                    }
                    // With no slash in the url, lastIndexOf gives -1 and the whole url is the file
                    // name. The file is looked up among the unpacked archive files, and an image
                    // that cannot be decoded leaves the part without a strip.
                    String name = part.getImageUrl().substring(part.getImageUrl().lastIndexOf('/') + 1);
                    Bitmap bitmap = BitmapFactory.decodeFile($.newFile(mRootDir, name).getAbsolutePath());
                    if (bitmap == null) {
                        continue;
                    }
                    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Example: a content width of 1000 and a 500 by 300 image scale by 2, giving
                    // 300 * 2 + 0.5 = 600.5, cut to 600. max keeps createBitmap from being asked
                    // for a height of zero.
                    int height = (int) (bitmap.getHeight() * ((float) content.width() / bitmap.getWidth()) + 0.5F);
                    Bitmap target = Bitmap.createBitmap(metrics.widthPixels, Math.max(1, height), Bitmap.Config.ARGB_8888);
                    target.eraseColor(Color.WHITE);
                    canvas.setBitmap(target);
                    // The image fills the content column, while the strip's margins on either side
                    // stay white.
                    dst.set(content.left, 0, content.right, target.getHeight());
                    canvas.drawBitmap(bitmap, src, dst, paint);
                    try (FileOutputStream output = new FileOutputStream(strip)) {
                        // JPEG keeps no transparency, so the white fill decides what shows around
                        // the image.
                        target.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    }
                    target.recycle();
                    bitmap.recycle();
                }
            }
        }

        /**
         * Stacks the part strips of each page from the content top and gives every part its size,
         * offset and image. Page backgrounds already made are not drawn again. Parts without a
         * strip take no room.
         */
        private void prepareBackground(ArrayList<Page> pages) throws Exception {
            // One page-sized bitmap is reused for all pages and recycled in finally, even when a
            // write throws.
            Canvas canvas = new Canvas();
            Rect content = PaperMetrics.A4.getContentBounds();
            Metrics metrics = PaperMetrics.A4.metrics();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            Bitmap pageBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            try {
                for (Page page : pages) {
                    File pageFile = $.newFile(mRootDir, page.getPage(), "_.jpg");
                    // Part sizes, offsets and images are still set when the page image already
                    // exists, because they go into the pages saved after this step.
                    boolean write = !$.fileExists(pageFile);
                    pageBitmap.eraseColor(Color.WHITE);
                    // Every page except page 1 gets a black line one density unit tall just above
                    // the content top.
                    if (page.getPage() != 1) {
                        canvas.setBitmap(pageBitmap);
                        paint.setColor(Color.BLACK);
                        canvas.drawRect(content.left, content.top - metrics.density, content.right, content.top, paint);
                    }
                    // offset is the y of the next strip below the content top. Example: strips 600
                    // and 400 tall get offsets 0 and 600 and are drawn at content.top and
                    // content.top + 600.
                    int offset = 0;
                    for (Part part : page) {
                        File strip = $.newFile(mRootDir, part.getPart(), "_", part.getPage(), "_0.jpg");
                        Bitmap bitmap = BitmapFactory.decodeFile(strip.getAbsolutePath());
                        // A part without a strip gets no size, offset or image here, and the parts
                        // after it do not move down.
                        if (bitmap == null) {
                            continue;
                        }
                        part.setWidth(bitmap.getWidth());
                        part.setHeight(bitmap.getHeight());
                        part.setOffset(offset);
                        part.setImage(strip.getAbsolutePath());
                        if (write) {
                            canvas.setBitmap(pageBitmap);
                            canvas.save();
                            canvas.translate(0, content.top + offset);
                            // A new Matrix is the identity, so the strip is drawn full size at the
                            // translated origin; its width already equals the page width.
                            canvas.drawBitmap(bitmap, matrix, paint);
                            canvas.restore();
                        }
                        bitmap.recycle();
                        offset += part.getHeight();
                    }
                    if (write) {
                        try (FileOutputStream output = new FileOutputStream(pageFile)) {
                            pageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        }
                    }
                }
            } finally {
                pageBitmap.recycle();
            }
        }
    }

    private static class UploadThread extends HandlerThread {

        /**
         * The workspace's own list, so the release below also sees projects added after the thread
         * started.
         */
        private final ArrayList<Project> mProjects;

        UploadThread(ArrayList<Project> projects) {
            super("upload-teaching-thread");
            mProjects = projects;
            // As a daemon, this thread does not keep the JVM from exiting.
            setDaemon(true);
        }

        /**
         * After the looper quits (release) the projects are released.
         */
        @Override
        public void run() {
            super.run();
            // Runs on this thread after the looper has quit. Holding the list lock keeps other
            // threads from changing the list during the releases.
            synchronized (mProjects) {
                for (Project project : mProjects) {
                    project.release();
                }
            }
        }
    }

    @Dao
    abstract static class WorkspaceDao {
        /**
         * Ascending _id is creation order, since ids are creation times in milliseconds.
         */
        @Query("select * from " + Info.TABLE_NAME + " order by _id asc")
        abstract List<Info> getProjects();

        @Insert
        abstract void insertProject(Info info);

        @Delete
        abstract void deleteProject(Info info);

        @Update
        abstract void updateProject(Info info);

        @Query("select count(*) from " + Info.TABLE_NAME + " where _state=1")
        abstract int uploadingCount();
    }

    @Database(entities = {Info.class}, version = 1, exportSchema = false)
    abstract static class WorkspaceDatabase extends RoomDatabase {
        abstract WorkspaceDao getDao();
    }

    /**
     * Reads a plan's page info: a JSON array of pages, {"page": n, "parts": [...]}, whose parts
     * carry the fields of media.video.Part (name, imageUrl, structId, pointId, questionIds,
     * media...). Every part gets its page's number and its place on the page as part number; a
     * page without a number is numbered by its place from 1. Missing or unreadable info gives no
     * pages.
     */
    public static class ResourceParser {
        /**
         * The raw page-info JSON; null or empty yields no pages.
         */
        private final String mSource;

        public ResourceParser(String pageInfo) {
            mSource = pageInfo;
        }

        public ArrayList<Page> parser() {
            ArrayList<Page> pages = new ArrayList<>();
            if (TextUtils.isEmpty(mSource)) {
                return pages;
            }
            List<PageInfo> infos;
            try {
                // Gson fills media.video.Part objects by reflection, so the JSON keys must match
                // that class's field names.
                infos = new Gson().fromJson(mSource, new TypeToken<List<PageInfo>>() {}.getType());
            } catch (JsonParseException e) {
                $.error(TAG, "教案页面信息无效: " + e.getMessage());
                return pages;
            }
            if (infos == null) {
                return pages;
            }
            for (int i = 0; i < infos.size(); i++) {
                PageInfo info = infos.get(i);
                if (info == null) {
                    continue;
                }
                // Example: the entries [{"parts":[a, null, b]}, null, {}] give page 1, with a as
                // part 0 and b as part 1, and page 3 with no parts. The null entry still uses up
                // number 2.
                int number = info.page == null ? i + 1 : info.page;
                ArrayList<Part> parts = new ArrayList<>();
                if (info.parts != null) {
                    for (Part part : info.parts) {
                        if (part == null) {
                            continue;
                        }
                        part.setPage(number);
                        // Uses parts.size() rather than the loop position, so skipped nulls leave
                        // no gaps in the numbering.
                        part.setPart(parts.size());
                        parts.add(part);
                    }
                }
                pages.add(new Page(number, parts));
            }
            return pages;
        }

        /**
         * The shape Gson reads each page into. page is boxed so that a missing number reads as
         * null.
         */
        private static class PageInfo {
            Integer page;
            List<Part> parts;
        }
    }
}
