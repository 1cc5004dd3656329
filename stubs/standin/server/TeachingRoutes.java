/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): held classes
 * and practice recordings. Adding a class or a practice from a recorded plan with its chapters
 * (the JSON of media.video.Chapter lists), reading and replacing those chapters, the class list
 * and its filter, homework after a class (the page where it is put together) and its result, test
 * results, share pages for class and question videos, and the fragment files of the seeded
 * recordings. Seed: teachings.json (classes, test results).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class TeachingRoutes implements BackendServer.Area {

    /**
     * Chapters shorter than this count as too short (ltSecondCount).
     */
    private static final long SHORT_MILLIS = 10_000;

    private static final String[] INTERNAL = {"details", "urls", "prepareId", "userId", "subjectId", "beginAt",
            "endAt", "failurePoints"};

    @Override
    public void start(BackendServer server, Store store) {
        store.load("teachings.json");
        for (JsonObject teaching : store.table("teachings")) {
            JsonObject plan = store.find("plans", "id", Js.str(teaching, "prepareId"));
            if (plan != null) plan.addProperty("hasClass", 1);
            if (!teaching.has("details")) teaching.add("details", recordedChapters(store, teaching, plan));
            fill(store, teaching);
        }
        for (JsonObject plan : store.table("plans")) {
            if (Js.num(plan, "hasClassPractice", 0) == 1 && !plan.has("practice")) {
                plan.add("practice", recordedChapters(store, Js.obj("id", "p" + Js.str(plan, "id"),
                        "createAt", Js.str(plan, "teachDate") + " 16:00:00"), plan));
            }
        }
        store.addGenerator("files/video/", path -> fragmentFile(store, path));
        server.route("teacher/classPage", this::classPage);
        server.route("teacher/classSelects", this::classSelects);
        server.route("teacher/classDetails", this::classDetails);
        server.route("teacher/attendClassPractice/classDetails", this::practiceDetails);
        server.route("teacher/updateDetails", this::updateDetails);
        server.route("teacher/attendClassPractice/updateDetails", this::updatePracticeDetails);
        server.route("teacher/addClass", this::addClass);
        server.route("teacher/attendClassPractice/addClass", this::addPractice);
        server.route("teacher/afterWork/sure", this::createHomework);
        server.route("teacher/afterWork/testUrl", this::homeworkResult);
        server.route("teacher/afterWork/timeOutUnfinish", this::timeOutUnfinish);
        server.route("teacher/getOuterPaperResult", this::testResult);
        server.route("teacher/share", this::share);
        server.route("share/attendVideoShareUrl", this::attendVideoShareUrl);
        server.page("share/video/", this::sharePage);
        server.page("share/attend/", this::attendSharePage);
        server.page("web/homework/create", this::homeworkChoicePage);
        server.page("web/homework/", this::homeworkPage);
        server.page("web/test/", this::testPage);
    }

    // ---- Helpers ---------------------------------------------------------------------------

    /**
     * Chapters of a recording of the plan as if every part had been recorded for 45 s to 3 minutes.
     */
    private static JsonArray recordedChapters(Store store, JsonObject teaching, JsonObject plan) {
        JsonArray chapters = new JsonArray();
        JsonElement pages = plan == null ? null : Js.parse(Js.str(plan, "pageImg"));
        if (pages == null || !pages.isJsonArray()) return chapters;
        long at = Js.millis(Js.str(teaching, "createAt"), System.currentTimeMillis());
        long offset = 0;
        int n = 0;
        for (JsonObject page : Js.objects(pages.getAsJsonArray())) {
            int part = 0;
            for (JsonObject p : Js.objects(Js.arr(page, "parts"))) {
                long duration = 45_000 + 45_000L * (n % 4);
                String url = store.base() + "/files/video/" + Js.str(teaching, "id") + "/" + (++n) + ".mp4";
                JsonArray fragments = new JsonArray();
                fragments.add(Js.obj("url", url, "duration", duration, "createAt", at + offset));
                JsonArray videos = new JsonArray();
                // A video's start and end are on the clock of its fragments' createAt.
                videos.add(Js.obj("start", at + offset, "end", at + offset + duration, "createAt", at + offset,
                        "fragments", fragments));
                JsonObject chapter = Js.obj("id", Js.str(page, "page") + "_" + part++, "name", Js.str(p, "name"),
                        "important", false, "createAt", at + offset, "structId", Js.str(p, "structId"),
                        "question", p.get("questionIds"), "merge", false, "videos", videos,
                        "splitVideos", new JsonArray(), "draftScreenshots", new JsonArray(),
                        "photo", false, "imgUrl", Js.str(p, "imageUrl"), "mergeImgUrls", new JsonArray(), "state", "1");
                // The part's media, as if played during the recording (media is the JSON text of them).
                JsonArray media = Js.arr(p, "media");
                if (media.size() > 0) chapter.addProperty("media", Js.GSON.toJson(media));
                chapters.add(chapter);
                offset += duration;
            }
        }
        return chapters;
    }

    /**
     * Completes a class row with the names the app shows (mvp.modal.Teaching).
     */
    private static void fill(Store store, JsonObject teaching) {
        JsonObject plan = store.find("plans", "id", Js.str(teaching, "prepareId"));
        if (plan != null) {
            for (String key : new String[]{"name", "chapter", "userId", "review", "studentId", "studentNo", "studentName",
                    "className", "subjectsName", "schoolYearName", "gradeName", "userName", "studentParentIMAccount"}) {
                if (!teaching.has(key) && plan.has(key)) teaching.add(key, plan.get(key));
            }
            teaching.addProperty("subjectId", Js.str(plan, "subjectsId"));
        }
        JsonObject student = StudentRoutes.student(store, Js.str(teaching, "studentId"));
        if (student != null) teaching.addProperty("studentIMAccount", StudentRoutes.studentIm(student));
        int shortCount = 0;
        for (JsonObject chapter : Js.objects(Js.arr(teaching, "details"))) {
            long duration = 0;
            for (JsonObject video : Js.objects(Js.arr(chapter, "videos"))) {
                for (JsonObject fragment : Js.objects(Js.arr(video, "fragments"))) duration += Js.num(fragment, "duration", 0);
            }
            if (!Js.flag(chapter, "photo") && duration < SHORT_MILLIS) shortCount++;
        }
        teaching.addProperty("ltSecondCount", shortCount);
        // Without homework the class links to the page where homework is put together.
        if (!teaching.has("afterWorkPaperId")) {
            teaching.addProperty("afterWorkQuestionUrl", store.base() + "/web/homework/create.html");
        }
    }

    static JsonObject teachingJson(JsonObject teaching) {
        JsonObject json = Js.copy(teaching);
        for (String key : INTERNAL) json.remove(key);
        return json;
    }

    private static JsonObject ownTeaching(Request r, String id) {
        JsonObject user = r.user();
        JsonObject teaching = r.store.find("teachings", "id", id);
        if (teaching == null || !Js.str(user, "id").equals(Js.str(teaching, "userId"))) throw Failure.of("没有这节课");
        return teaching;
    }

    private static JsonObject readableTeaching(Request r, String id) {
        JsonObject teaching = r.store.find("teachings", "id", id);
        if (teaching == null || !PlanRoutes.readable(r.user(), teaching)) throw Failure.of("没有这节课");
        return teaching;
    }

    private static JsonObject readablePlan(Request r, String id) {
        JsonObject plan = r.store.find("plans", "id", id);
        if (plan == null || !PlanRoutes.readable(r.user(), plan)) throw Failure.of("没有这个教案");
        return plan;
    }

    private static JsonObject ownPlan(Request r, String id) {
        JsonObject user = r.user();
        JsonObject plan = r.store.find("plans", "id", id);
        if (plan == null || !Js.str(user, "id").equals(Js.str(plan, "userId"))) throw Failure.of("没有这个教案");
        return plan;
    }

    private static JsonArray chapters(String details) {
        JsonElement json = Js.parse(details);
        if (json == null || !json.isJsonArray()) throw Failure.of("小节数据无效");
        for (JsonElement e : json.getAsJsonArray()) {
            if (!e.isJsonObject()) throw Failure.of("小节数据无效");
        }
        return json.getAsJsonArray();
    }

    private static List<JsonObject> sorted(List<JsonObject> teachings) {
        List<JsonObject> list = new ArrayList<>(teachings);
        list.sort(Comparator.<JsonObject, String>comparing(t -> Js.str(t, "createAt", "")).reversed());
        return list;
    }

    // ---- Classes ---------------------------------------------------------------------------

    private Object classPage(Request r) {
        JsonObject user = r.user();
        String studentId = r.field("studentId", "");
        String subjectId = r.field("subjectId", "");
        String month = r.field("teachTime", "");
        String times = r.field("classTimes", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject teaching : sorted(r.store.where("teachings", "userId", Js.str(user, "id")))) {
            if (!studentId.isEmpty() && !studentId.equals(Js.str(teaching, "studentId"))) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(teaching, "subjectId"))) continue;
            if (!month.isEmpty() && !Js.str(teaching, "createAt", "").startsWith(month)) continue;
            if (!times.isEmpty() && !times.equals(Js.str(teaching, "chapter"))) continue;
            rows.add(teachingJson(teaching));
        }
        return Js.page(rows, r.intField("pageNum", 1), r.intField("pageSize", 10));
    }

    private Object classSelects(Request r) {
        JsonObject user = r.user();
        Map<String, String> students = new LinkedHashMap<>();
        Map<String, String> subjects = new LinkedHashMap<>();
        TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject teaching : sorted(r.store.where("teachings", "userId", Js.str(user, "id")))) {
            students.put(Js.str(teaching, "studentId"), Js.str(teaching, "studentName"));
            subjects.put(Js.str(teaching, "subjectId"), Js.str(teaching, "subjectsName"));
            String date = Js.str(teaching, "createAt", "");
            if (date.length() >= 7) months.add(date.substring(0, 7));
        }
        return Js.obj("students", PlanRoutes.entities(students), "subjects", PlanRoutes.entities(subjects),
                "teachTimes", Js.array(months));
    }

    /**
     * data is the JSON text of the class's chapter list.
     */
    private Object classDetails(Request r) {
        JsonObject teaching = readableTeaching(r, r.required("classId", "缺少课程"));
        return Js.GSON.toJson(Js.arr(teaching, "details"));
    }

    /**
     * data is the JSON text of the practice chapters of a plan (classId is the plan id), or null
     * when it has none.
     */
    private Object practiceDetails(Request r) {
        String id = r.required("classId", "缺少课程");
        JsonObject plan = r.store.find("plans", "id", id);
        if (plan == null) return classDetails(r);
        plan = readablePlan(r, id);
        return plan.has("practice") ? Js.GSON.toJson(plan.get("practice")) : null;
    }

    /**
     * classId is a class, or a plan whose practice chapters are replaced.
     */
    private Object updateDetails(Request r) {
        String id = r.required("classId", "缺少课程");
        JsonArray chapters = chapters(r.required("details", "缺少小节"));
        JsonObject teaching = r.store.find("teachings", "id", id);
        if (teaching != null) {
            teaching = ownTeaching(r, id);
            teaching.add("details", chapters);
            fill(r.store, teaching);
        } else {
            JsonObject plan = ownPlan(r, id);
            if (Js.num(plan, "hasClassPractice", 0) != 1) throw Failure.of("该教案还没有试录");
            plan.add("practice", chapters);
        }
        return null;
    }

    private Object updatePracticeDetails(Request r) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        plan.add("practice", chapters(r.required("details", "缺少小节")));
        plan.addProperty("hasClassPractice", 1);
        return null;
    }

    /**
     * A class held from a printed plan; times are the recorded minutes, urls the ids of the photos
     * searched during it, begin and end its time span.
     */
    private Object addClass(Request r) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        if (Js.num(plan, "hasClass", 0) == 1) throw Failure.of("该教案已经上过课了");
        JsonArray chapters = chapters(r.field("details", "[]"));
        long begin = r.longField("begin", 0);
        long end = r.longField("end", 0);
        long at = begin > 0 ? begin : System.currentTimeMillis();
        JsonObject teaching = Js.obj("id", r.store.nextId(), "prepareId", Js.str(plan, "id"),
                "createAt", Js.time(at), "classHours", String.valueOf(r.intField("times", 0)),
                "beginAt", begin, "endAt", end, "details", chapters, "urls", Js.array(Js.ids(r.field("urls", ""))),
                "type", 0, "msgType", 0);
        fill(r.store, teaching);
        r.store.table("teachings").add(teaching);
        plan.addProperty("hasClass", 1);
        return Js.str(teaching, "id");
    }

    private Object addPractice(Request r) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        plan.add("practice", chapters(r.field("details", "[]")));
        plan.addProperty("practiceTimes", r.intField("times", 0));
        plan.addProperty("hasClassPractice", 1);
        return null;
    }

    // ---- Homework and tests ----------------------------------------------------------------

    /**
     * Homework for a class: name, begin and end ("yyyy-MM-dd HH:mm[:ss]"), notice 1 tells the
     * parent, questions the JSON of the chosen questions.
     */
    private Object createHomework(Request r) {
        String name = r.required("name", "测试名称不能为空！");
        JsonObject teaching = ownTeaching(r, r.required("attendClassId", "缺少课程"));
        String begin = r.required("begin", "开始时间不能为空");
        String end = r.required("end", "结束时间不能为空");
        long beginAt = Js.millis(begin, -1);
        long endAt = Js.millis(end, -1);
        if (beginAt < 0 || endAt < 0) throw Failure.of("时间格式无效");
        if (endAt <= beginAt) throw Failure.of("结束时间必须晚于开始时间");
        JsonElement questions = Js.parse(r.field("questions", "[]"));
        if (questions == null || !questions.isJsonArray()) throw Failure.of("试题数据无效");
        long id = r.store.nextId();
        r.store.table("homeworks").add(Js.obj("id", id, "teachingId", Js.num(teaching, "id", 0), "name", name,
                "begin", begin, "end", end, "notice", r.intField("notice", 0), "questions", questions,
                "createAt", Js.time(System.currentTimeMillis())));
        teaching.add("afterWork", Js.obj("name", name, "end", end));
        teaching.addProperty("afterWorkPaperId", id);
        teaching.addProperty("afterWorkFinish", 0);
        teaching.addProperty("afterWorkQuestionUrl", r.base() + "/web/homework/" + id + ".html");
        if (r.intField("notice", 0) == 1) {
            r.store.table("sms").add(Js.obj("to", Js.str(teaching, "studentParentIMAccount"),
                    "text", "您的孩子有新的课后作业《" + name + "》，截止时间 " + end, "createAt", Js.time(System.currentTimeMillis())));
        }
        return String.valueOf(id);
    }

    private Object homeworkResult(Request r) {
        JsonObject user = r.user();
        JsonObject homework = r.store.find("homeworks", "id", r.required("afterWorkPaperId", "缺少作业"));
        JsonObject teaching = homework == null ? null : r.store.find("teachings", "id", Js.str(homework, "teachingId"));
        if (teaching == null || !Js.str(user, "id").equals(Js.str(teaching, "userId"))) throw Failure.of("没有这份作业");
        return Js.obj("testRecordId", Js.num(homework, "id", 0), "createAt", Js.str(homework, "createAt"),
                "name", Js.str(homework, "name"), "paperId", 0,
                "paperUrl", r.base() + "/web/homework/" + Js.str(homework, "id") + ".html",
                "infoUrl", r.base() + "/web/homework/result/" + Js.str(homework, "id") + ".html",
                "score", Js.num(homework, "score", 0));
    }

    /**
     * The caller's classes whose homework is past its end and not finished.
     */
    private Object timeOutUnfinish(Request r) {
        JsonObject user = r.user();
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject teaching : sorted(r.store.where("teachings", "userId", Js.str(user, "id")))) {
            JsonObject homework = teaching.has("afterWork") && teaching.get("afterWork").isJsonObject()
                    ? teaching.getAsJsonObject("afterWork") : null;
            if (homework != null && Js.num(teaching, "afterWorkFinish", 0) != 1
                    && Js.millis(Js.str(homework, "end"), Long.MAX_VALUE) < now) {
                list.add(teachingJson(teaching));
            }
        }
        return list;
    }

    private Object testResult(Request r) {
        JsonObject user = r.user();
        JsonObject result = r.store.find("testResults", "testRecordId", r.required("testRecordId", "缺少测试"));
        JsonObject teaching = result == null ? null : r.store.find("teachings", "id", Js.str(result, "teachingId"));
        if (teaching == null || !Js.str(user, "id").equals(Js.str(teaching, "userId"))) throw Failure.of("没有这次测试");
        JsonObject json = Js.copy(result);
        json.remove("teachingId");
        json.addProperty("paperUrl", r.base() + "/web/test/" + Js.str(result, "testRecordId") + ".html");
        json.addProperty("infoUrl", r.base() + "/web/test/" + Js.str(result, "testRecordId") + ".html?info=1");
        return json;
    }

    // ---- Files -----------------------------------------------------------------------------

    /**
     * files/video/{class}/{n}.mp4, a fragment of the seeded recordings. The JDK can't make video,
     * so it is a WAV tone as long as the fragment (up to 3 minutes).
     */
    private static Store.StoredFile fragmentFile(Store store, String path) {
        String url = store.base() + "/" + path;
        List<JsonArray> recordings = new ArrayList<>();
        for (JsonObject teaching : store.table("teachings")) recordings.add(Js.arr(teaching, "details"));
        for (JsonObject plan : store.table("plans")) {
            if (plan.has("practice")) recordings.add(Js.arr(plan, "practice"));
        }
        for (JsonArray chapters : recordings) {
            for (JsonObject chapter : Js.objects(chapters)) {
                for (JsonObject video : Js.objects(Js.arr(chapter, "videos"))) {
                    for (JsonObject fragment : Js.objects(Js.arr(video, "fragments"))) {
                        if (url.equals(Js.str(fragment, "url"))) {
                            int seconds = (int) Math.min(180, Js.num(fragment, "duration", 0) / 1000);
                            return store.putFile(path, path.substring(path.lastIndexOf('/') + 1), "audio/wav",
                                    Images.tone(seconds, 440), null);
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- Shares ----------------------------------------------------------------------------

    private Object share(Request r) {
        JsonObject user = r.user();
        JsonObject teaching = r.store.find("teachings", "id", r.required("attendClassId", "缺少课程"));
        JsonObject plan = r.store.find("plans", "id", r.field("attendClassId"));
        JsonObject owner = teaching != null ? teaching : plan;
        if (owner == null || !Js.str(user, "id").equals(Js.str(owner, "userId"))) throw Failure.of("没有这节课");
        JsonElement videos = Js.parse(r.field("videos", "[]"));
        if (videos == null || !videos.isJsonArray()) throw Failure.of("视频数据无效");
        long id = r.store.nextId();
        r.store.table("shares").add(Js.obj("id", id, "attendClassId", r.field("attendClassId"),
                "name", r.field("name"), "important", r.field("important"), "isQuestion", r.field("isQuestion"),
                "subject", r.field("subject"), "grade", r.field("grade"), "schoolYear", r.field("schoolYear"),
                "teacher", r.field("teacher"), "createAt", r.field("createAt"), "videos", videos));
        return r.base() + "/share/video/" + id + ".html";
    }

    /**
     * Takes no token: a share of one recorded paper question.
     */
    private Object attendVideoShareUrl(Request r) {
        String paperId = r.required("paperClipId", "缺少试卷");
        String questionId = r.required("questionId", "缺少试题");
        JsonObject paper = r.store.find("papers", "_id", paperId);
        if (paper == null) throw Failure.of("没有这份试卷");
        JsonObject question = null;
        for (JsonObject q : Js.objects(Js.arr(paper, "questions"))) {
            if (questionId.equals(Js.str(q, "_id"))) question = q;
        }
        if (question == null) throw Failure.of("没有这道题");
        long id = r.store.nextId();
        r.store.table("shares").add(Js.obj("id", id, "appType", r.field("appType"),
                "attendClassType", r.field("attendClassType"), "paperClipId", paperId, "questionId", questionId,
                "subjectId", r.field("subjectId"), "resourceVideoId", r.field("resourceVideoId")));
        return r.base() + "/share/attend/" + id + ".html";
    }

    private static String idOf(String path, String prefix) {
        String rest = path.substring(prefix.length());
        int dot = rest.indexOf('.');
        return dot < 0 ? rest : rest.substring(0, dot);
    }

    private String sharePage(Request r) {
        JsonObject share = r.store.find("shares", "id", idOf(r.path, "share/video/"));
        if (share == null) return null;
        StringBuilder body = new StringBuilder("<p class=\"muted\">")
                .append(Html.escape(Js.str(share, "teacher"))).append(" · ").append(Html.escape(Js.str(share, "subject")))
                .append(" · ").append(Html.escape(Js.str(share, "schoolYear"))).append("</p>");
        int n = 0;
        for (JsonObject video : Js.objects(Js.arr(share, "videos"))) {
            for (JsonObject fragment : Js.objects(Js.arr(video, "fragments"))) {
                body.append("<p>片段 ").append(++n).append("</p><video controls src=\"")
                        .append(Html.escape(Js.str(fragment, "url"))).append("\" width=\"100%\"></video>");
            }
        }
        if (n == 0) body.append("<p class=\"muted\">没有视频</p>");
        return Html.page(Js.str(share, "name", "课堂分享"), body.toString());
    }

    private String attendSharePage(Request r) {
        JsonObject share = r.store.find("shares", "id", idOf(r.path, "share/attend/"));
        if (share == null) return null;
        JsonObject paper = r.store.find("papers", "_id", Js.str(share, "paperClipId"));
        StringBuilder body = new StringBuilder();
        for (JsonObject q : Js.objects(Js.arr(paper, "questions"))) {
            if (!Js.str(share, "questionId", "").equals(Js.str(q, "_id"))) continue;
            body.append("<p>第").append(Js.str(q, "questionNo")).append("题</p>");
            for (String url : Js.strings(Js.arr(q, "questionUrls"))) {
                body.append("<img src=\"").append(Html.escape(url)).append("\">");
            }
            if (Js.str(q, "videoUrl") != null) {
                body.append("<video controls width=\"100%\" src=\"").append(Html.escape(Js.str(q, "videoUrl"))).append("\"></video>");
            } else {
                body.append("<p class=\"muted\">该题还没有讲解视频</p>");
            }
        }
        return Html.page(Js.str(paper, "name", "试题讲解"), body.toString());
    }

    /**
     * Homework for a class is put together here (attendClassId and token in the query): the
     * questions of the class's plan, to tick. The app reads the ticked ids through getTestArray().
     */
    private String homeworkChoicePage(Request r) {
        if (r.store.userOfToken(r.field("token")) == null) return Html.page("登录已过期", "<p>请重新登录</p>");
        JsonObject teaching = r.store.find("teachings", "id", r.field("attendClassId", ""));
        if (teaching == null) return null;
        JsonObject plan = r.store.find("plans", "id", Js.str(teaching, "prepareId"));
        StringBuilder body = new StringBuilder("<ol>");
        if (plan != null) {
            for (JsonObject item : Js.objects(Js.arr(plan, "questions"))) {
                String id = Js.str(item, "dataId");
                JsonObject question = LessonRoutes.question(r.store, id);
                body.append("<li><label><input type=\"checkbox\" value=\"").append(Html.escape(id)).append("\"> ")
                        .append(Html.escape(question == null ? id : Js.str(question, "stem", id))).append("</label></li>");
            }
        }
        body.append("</ol><script>function getTestArray(){var ids=[];"
                + "document.querySelectorAll('input:checked').forEach(function(c){ids.push(c.value);});return ids;}</script>");
        return Html.page(Js.str(teaching, "name", "随堂练"), body.toString());
    }

    private String homeworkPage(Request r) {
        boolean result = r.path.startsWith("web/homework/result/");
        JsonObject homework = r.store.find("homeworks", "id",
                idOf(r.path, result ? "web/homework/result/" : "web/homework/"));
        if (homework == null) return null;
        StringBuilder body = new StringBuilder("<p>").append(Html.escape(Js.str(homework, "begin"))).append(" ~ ")
                .append(Html.escape(Js.str(homework, "end"))).append("</p>");
        if (result) {
            body.append(homework.has("score") ? "<p>得分：" + Js.str(homework, "score") + "</p>" : "<p class=\"muted\">学生还未提交</p>");
        }
        body.append("<ol>");
        for (JsonElement e : Js.arr(homework, "questions")) {
            String id = e.isJsonObject() ? Js.str(e.getAsJsonObject(), "_id", Js.str(e.getAsJsonObject(), "id")) : e.getAsString();
            JsonObject question = LessonRoutes.question(r.store, id);
            body.append("<li>").append(Html.escape(question == null ? id : Js.str(question, "stem", id)));
            if (question != null) body.append("<br><img src=\"").append(Html.escape(LessonRoutes.questionImageUrl(r.store, id))).append("\">");
            body.append("</li>");
        }
        body.append("</ol>");
        return Html.page(Js.str(homework, "name"), body.toString());
    }

    private String testPage(Request r) {
        JsonObject result = r.store.find("testResults", "testRecordId", idOf(r.path, "web/test/"));
        if (result == null) return null;
        String body = "<p>测试时间：" + Html.escape(Js.str(result, "createAt")) + "</p><p>得分：" + Js.str(result, "score") + "</p>";
        if (r.field("info") != null) {
            JsonObject teaching = r.store.find("teachings", "id", Js.str(result, "teachingId"));
            StringBuilder points = new StringBuilder("<p>未掌握的知识点：</p><ul>");
            for (String id : Js.strings(Js.arr(teaching, "failurePoints"))) {
                points.append("<li>").append(Html.escape(Js.str(LessonRoutes.point(r.store, id), "name", id))).append("</li>");
            }
            body += points.append("</ul>");
        }
        return Html.page(Js.str(result, "name"), body);
    }
}
