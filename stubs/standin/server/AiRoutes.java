/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): the AI class.
 * Its students, their wrong questions (type 1 sent by the student, type 2 photographed by the
 * teacher with a reason), building a class record from chosen questions, the recorded videos of
 * that record, and the follow-up exam page made of bank questions on the same points. Seed:
 * ai.json (reasons, AI students, wrong questions).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class AiRoutes implements BackendServer.Area {

    @Override
    public void start(BackendServer server, Store store) {
        store.load("ai.json");
        server.route("questionErrorReasonType/getAll", r -> store.table("reasons"));
        server.route("teacher/ai/students", this::students);
        server.route("teacher/ai/queImgs", this::questions);
        server.route("teacher/ai/del", this::delete);
        server.route("teacher/uploadQueImg", this::upload);
        server.route("teacher/ai/addClass", this::addClass);
        server.route("teacher/ai/uploadQueVideos", this::uploadVideos);
        server.route("teacher/ai/updateQueImgs", this::updateQuestions);
        server.route("teacher/ai/createOuterPaper", this::createOuterPaper);
        server.route("teacher/ai/outerPaperUrl", this::outerPaperUrl);
        server.page("web/ai/exam/", this::examPage);
        store.addGenerator("files/ai/", path -> questionImage(store, path));
    }

    private static boolean teaches(JsonObject user, JsonObject student, String subjectId) {
        return student != null && StudentRoutes.teacherOf(student, subjectId) == Js.num(user, "id", -1);
    }

    private static JsonObject questionJson(Store store, JsonObject question) {
        JsonObject point = LessonRoutes.point(store, Js.str(question, "pointId"));
        JsonObject reason = store.find("reasons", "id", Js.str(question, "reasonId"));
        JsonArray similar = new JsonArray();
        for (JsonObject bank : store.where("questions", "pointId", Js.str(question, "pointId"))) {
            if (similar.size() < 2 && LessonRoutes.TYPE_QUESTION.equals(Js.str(bank, "type"))) similar.add(Js.str(bank, "_id"));
        }
        String imgUrl = Js.str(question, "imgUrl");
        if (imgUrl == null) imgUrl = store.base() + "/files/ai/" + Js.str(question, "id") + ".png";
        return Js.obj("id", Js.str(question, "id"), "imgUrl", imgUrl, "pointId", Js.str(question, "pointId"),
                "reasonId", Js.str(question, "reasonId"), "reason", Js.str(reason, "name"), "question", similar,
                "structId", Js.str(point, "structId"), "isSelect", false, "createAt", Js.num(question, "createAt", 0),
                "name", Js.str(question, "name"), "screenshots", Js.str(question, "screenshots"),
                "draftScreenshots", Js.arr(question, "draftScreenshots"), "videos", Js.arr(question, "videos"));
    }

    private static JsonObject ownRecord(Request r, String id) {
        JsonObject user = r.user();
        JsonObject record = r.store.find("aiRecords", "id", id);
        if (record == null || !Js.str(user, "id").equals(Js.str(record, "teacherId"))) throw Failure.of("没有这个课件");
        return record;
    }

    // ---- Routes ----------------------------------------------------------------------------

    /**
     * The caller's AI-class students of a subject; updates is 1 when the student has questions of
     * the type newer than its last class.
     */
    private Object students(Request r) {
        JsonObject user = r.user();
        String subjectId = r.field("subjectId", "");
        String name = r.field("studentName", "").trim();
        String type = r.field("type", "1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.store.where("aiStudents", "teacherId", Js.str(user, "id"))) {
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(row, "subjectId"))) continue;
            JsonObject student = StudentRoutes.student(r.store, Js.str(row, "studentId"));
            if (student == null || (!name.isEmpty() && !Js.str(student, "name", "").contains(name))) continue;
            long lastClass = 0;
            for (JsonObject record : r.store.where("aiRecords", "studentId", Js.str(row, "studentId"))) {
                if (Js.str(row, "subjectId", "").equals(Js.str(record, "subjectId"))) {
                    lastClass = Math.max(lastClass, Js.num(record, "createAt", 0));
                }
            }
            int updates = 0;
            for (JsonObject question : r.store.where("aiQuestions", "studentId", Js.str(row, "studentId"))) {
                if (Js.str(row, "subjectId", "").equals(Js.str(question, "subjectId")) && type.equals(Js.str(question, "type"))
                        && Js.num(question, "createAt", 0) > lastClass) {
                    updates = 1;
                }
            }
            rows.add(Js.obj("aiClassId", Js.str(row, "aiClassId"), "createAt", Js.str(row, "createAt"),
                    "studentId", Js.str(row, "studentId"), "studentName", Js.str(student, "name"),
                    "teacherId", Js.str(row, "teacherId"), "updates", updates));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> -Js.num(o, "updates", 0)));
        return Js.page(rows, r.intField("pageNum", 1), r.intField("pageSize", 10));
    }

    private Object questions(Request r) {
        JsonObject user = r.user();
        String subjectId = r.required("subjectId", "缺少科目");
        JsonObject student = StudentRoutes.student(r.store, r.required("studentId", "缺少学生"));
        if (!teaches(user, student, subjectId)) throw Failure.of("没有这个学生");
        String type = r.field("type", "1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject question : r.store.where("aiQuestions", "studentId", Js.str(student, "id"))) {
            if (subjectId.equals(Js.str(question, "subjectId")) && type.equals(Js.str(question, "type"))) {
                list.add(question);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject q) -> Js.num(q, "createAt", 0)).reversed());
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject question : list) json.add(questionJson(r.store, question));
        return json;
    }

    private Object delete(Request r) {
        JsonObject user = r.user();
        JsonObject question = r.store.find("aiQuestions", "id", r.required("queId", "缺少试题"));
        JsonObject student = question == null ? null : StudentRoutes.student(r.store, Js.str(question, "studentId"));
        if (!teaches(user, student, Js.str(question, "subjectId"))) throw Failure.of("没有这道题");
        r.store.table("aiQuestions").remove(question);
        return null;
    }

    /**
     * A photographed wrong question (multipart: token, studentId, subjectId, reasonId, file).
     */
    private Object upload(Request r) {
        JsonObject user = r.user();
        String subjectId = r.required("subjectId", "缺少科目");
        JsonObject student = StudentRoutes.student(r.store, r.required("studentId", "缺少学生"));
        if (!teaches(user, student, subjectId)) throw Failure.of("没有这个学生");
        String reasonId = r.required("reasonId", "请选择错误原因");
        if (r.store.find("reasons", "id", reasonId) == null) throw Failure.of("没有这个错误原因");
        Request.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw Failure.of("请上传题目图片");
        long id = r.store.nextId();
        Store.StoredFile stored = UploadRoutes.keep(r, "files/ai/upload/" + id + "/", file);
        int n = 1;
        for (JsonObject q : r.store.where("aiQuestions", "studentId", Js.str(student, "id"))) {
            if (subjectId.equals(Js.str(q, "subjectId")) && "2".equals(Js.str(q, "type"))) n++;
        }
        r.store.table("aiQuestions").add(Js.obj("id", String.valueOf(id), "studentId", Js.str(student, "id"),
                "subjectId", subjectId, "type", "2", "reasonId", reasonId, "imgUrl", stored.url,
                "name", "拍照错题" + n, "createAt", System.currentTimeMillis()));
        return null;
    }

    /**
     * A class record of the chosen questions (ids, comma separated); data is its id.
     */
    private Object addClass(Request r) {
        JsonObject user = r.user();
        String subjectId = r.required("subjectId", "缺少科目");
        JsonObject student = StudentRoutes.student(r.store, r.required("studentId", "缺少学生"));
        if (!teaches(user, student, subjectId)) throw Failure.of("没有这个学生");
        List<String> ids = Js.ids(r.field("ids", ""));
        if (ids.isEmpty()) throw Failure.of("请选择试题");
        for (String id : ids) {
            JsonObject question = r.store.find("aiQuestions", "id", id);
            if (question == null || !Js.str(student, "id").equals(Js.str(question, "studentId"))) {
                throw Failure.of("没有这道题: " + id);
            }
        }
        long id = r.store.nextId();
        r.store.table("aiRecords").add(Js.obj("id", String.valueOf(id), "type", r.intField("type", 1),
                "studentId", Js.str(student, "id"), "subjectId", subjectId, "teacherId", Js.str(user, "id"),
                "ids", Js.array(ids), "createAt", System.currentTimeMillis()));
        return String.valueOf(id);
    }

    /**
     * The recording of a class record: ques is the JSON list of recorded questions (id, videos,
     * screenshots, draftScreenshots), times the minutes, begin and end its span.
     */
    private Object uploadVideos(Request r) {
        JsonObject record = ownRecord(r, r.required("id", "缺少课件"));
        JsonElement ques = Js.parse(r.field("ques", "[]"));
        if (ques == null || !ques.isJsonArray()) throw Failure.of("试题数据无效");
        for (JsonObject sent : Js.objects(ques.getAsJsonArray())) {
            JsonObject question = r.store.find("aiQuestions", "id", Js.str(sent, "id"));
            if (question == null) continue;
            if (sent.has("videos")) question.add("videos", sent.get("videos"));
            if (sent.has("screenshots")) question.add("screenshots", sent.get("screenshots"));
            if (sent.has("draftScreenshots")) question.add("draftScreenshots", sent.get("draftScreenshots"));
        }
        record.add("ques", ques);
        record.addProperty("times", r.intField("times", 0));
        record.addProperty("begin", r.longField("begin", 0));
        record.addProperty("end", r.longField("end", 0));
        return null;
    }

    private Object updateQuestions(Request r) {
        JsonObject record = ownRecord(r, r.required("id", "缺少课件"));
        List<String> ids = Js.ids(r.field("ques", ""));
        List<JsonObject> json = new ArrayList<>();
        for (String id : ids) {
            JsonObject question = r.store.find("aiQuestions", "id", id);
            if (question == null || !Js.str(record, "studentId", "").equals(Js.str(question, "studentId"))) {
                throw Failure.of("没有这道题: " + id);
            }
            json.add(questionJson(r.store, question));
        }
        record.add("ids", Js.array(ids));
        return json;
    }

    /**
     * The exam after a class: up to two bank questions on each point of the record's questions.
     */
    private Object createOuterPaper(Request r) {
        JsonObject record = ownRecord(r, r.required("id", "缺少课件"));
        makeExam(r.store, record);
        return null;
    }

    private Object outerPaperUrl(Request r) {
        JsonObject record = ownRecord(r, r.required("id", "缺少课件"));
        if (!record.has("exam")) makeExam(r.store, record);
        if (Js.arr(record, "exam").size() == 0) throw Failure.of("没有可用的测评题");
        return r.base() + "/web/ai/exam/" + Js.str(record, "id") + ".html";
    }

    private static void makeExam(Store store, JsonObject record) {
        Set<String> exam = new LinkedHashSet<>();
        for (String id : Js.strings(Js.arr(record, "ids"))) {
            JsonObject question = store.find("aiQuestions", "id", id);
            int taken = 0;
            for (JsonObject bank : store.where("questions", "pointId", Js.str(question, "pointId"))) {
                if (taken < 2 && LessonRoutes.TYPE_QUESTION.equals(Js.str(bank, "type")) && exam.add(Js.str(bank, "_id"))) taken++;
            }
        }
        record.add("exam", Js.array(exam));
    }

    private String examPage(Request r) {
        String rest = r.path.substring("web/ai/exam/".length());
        JsonObject record = r.store.find("aiRecords", "id", rest.replace(".html", ""));
        if (record == null) return null;
        StringBuilder body = new StringBuilder("<p class=\"muted\">")
                .append(Html.escape(Js.str(StudentRoutes.student(r.store, Js.str(record, "studentId")), "name")))
                .append(" 的课后测评</p><ol>");
        for (String id : Js.strings(Js.arr(record, "exam"))) {
            JsonObject question = LessonRoutes.question(r.store, id);
            body.append("<li>").append(Html.escape(Js.str(question, "stem", id))).append("<br><img src=\"")
                    .append(Html.escape(LessonRoutes.questionImageUrl(r.store, id))).append("\"></li>");
        }
        return Html.page("AI测评", body.append("</ol>").toString());
    }

    private static Store.StoredFile questionImage(Store store, String path) {
        String name = path.substring("files/ai/".length());
        if (!name.endsWith(".png") || name.contains("/")) return null;
        JsonObject question = store.find("aiQuestions", "id", name.replace(".png", ""));
        if (question == null) return null;
        return store.putFile(path, name, "image/png", Images.card(800, 260, "Wrong question " + Js.str(question, "id"),
                Js.strings(Js.arr(question, "content")).toArray(new String[0])), null);
    }
}
