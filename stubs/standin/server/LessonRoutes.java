/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): preparing
 * lessons. The question bank (books, their knowledge trees, points, questions and summaries,
 * media), saving, resuming and deleting a prepared plan, binding media, the plan details, and
 * printing a finished plan: its pages (pageImg, a JSON list of {page, parts}) and an archive of
 * the part images (imgUrl) that the recorder unpacks. Also the web pages the lesson screens open
 * (question picker, selected questions, favourites). Seed: lessons.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LessonRoutes implements BackendServer.Area {

    /**
     * Question types of the bank: a question to solve, and a summary of a point.
     */
    static final String TYPE_QUESTION = "3";
    static final String TYPE_SUMMARY = "4";

    private static final int PARTS_PER_PAGE = 3;

    @Override
    public void start(BackendServer server, Store store) {
        store.load("lessons.json");
        for (JsonObject book : store.table("books")) {
            JsonArray path = new JsonArray();
            path.add(Js.obj("id", Js.str(book, "id"), "name", Js.str(book, "dirName")));
            index(store, book, Js.arr(book, "tree"), 0, 1, path);
        }
        for (JsonObject point : store.table("points")) {
            JsonObject struct = store.find("structs", "id", Js.str(point, "structId"));
            point.addProperty("structName", Js.str(struct, "name"));
            point.addProperty("subjectId", Js.str(struct, "subjectId"));
        }
        for (JsonObject question : store.table("questions")) {
            JsonObject point = store.find("points", "id", Js.str(question, "pointId"));
            question.addProperty("pointName", Js.str(point, "name"));
            question.addProperty("subjectId", Js.str(point, "subjectId"));
        }
        server.route("teacher/prepare/select", this::select);
        server.route("teacher/prepare/incompleteCount", this::incompleteCount);
        server.route("teacher/prepare/count", this::count);
        server.route("teacher/prepare/resource/getDirs", this::getDirs);
        server.route("teacher/prepare/resource/getKnowledgeStruct", this::getKnowledgeStruct);
        server.route("teacher/prepare/resource/getPoints", this::getPoints);
        server.route("teacher/prepare/getResourceUrl", this::getResourceUrl);
        server.route("teacher/prepare/getSelectUrl", r -> {
            r.user();
            return r.base() + "/web/prepare/selected.html";
        });
        server.route("teacher/prepare/collect/getShowCollectUrl", r -> {
            r.user();
            return r.base() + "/web/prepare/collect/show.html";
        });
        server.route("teacher/prepare/collect/getSelectCollectUrl", r -> {
            r.user();
            return r.base() + "/web/prepare/collect/select.html";
        });
        server.route("teacher/prepare/wordUploadUsers", this::wordUploadUsers);
        server.route("teacher/prepare/teachAttendSelect", this::teachAttendSelect);
        server.route("teacher/prepare/media/findByPoint", this::findByPoint);
        server.route("teacher/prepare/media/findByPreparePoint", r -> boundMedia(r, r.field("pointId"), ""));
        server.route("teacher/prepare/media/findByPrepareQuestion", r -> boundMedia(r, null, r.field("questionId")));
        server.route("teacher/prepare/media/bind", this::bind);
        server.route("teacher/prepare/save", this::save);
        server.route("teacher/prepare/del", this::delete);
        server.route("teacher/prepare/continuePrepare", this::continuePrepare);
        server.route("teacher/prepare/details", this::details);
        // Called by the question pages (not by the app): adds or removes a favourite.
        server.route("web/prepare/collect", this::toggleCollect);
        server.page("web/prepare/resource.html", r -> questionPage(r, false));
        server.page("web/prepare/collect/select.html", r -> questionPage(r, true));
        server.page("web/prepare/collect/show.html", r -> questionPage(r, true));
        server.page("web/prepare/selected.html", this::selectedPage);
        store.addGenerator("files/q/", path -> questionImage(store, path));
        store.addGenerator("files/media/", path -> mediaFile(store, path));
        store.addGenerator("files/plan/", path -> planArchive(store, path));
    }

    /**
     * Flattens a knowledge tree into the "structs" table and completes each node as the app reads
     * it (mvp.modal.LessonBookDetail): parentId, type (depth), idx, isImport, path, children.
     */
    private static void index(Store store, JsonObject book, JsonArray nodes, long parentId, int depth, JsonArray path) {
        int idx = 0;
        for (JsonObject node : Js.objects(nodes)) {
            JsonArray nodePath = path.deepCopy();
            nodePath.add(Js.obj("id", Js.str(node, "id"), "name", Js.str(node, "name")));
            node.addProperty("parentId", parentId);
            node.addProperty("type", depth);
            node.addProperty("idx", idx++);
            node.addProperty("isImport", Js.num(book, "isImport", 0));
            node.addProperty("important", Js.num(node, "important", 0));
            node.add("path", nodePath);
            StringBuilder pathStr = new StringBuilder();
            for (JsonObject p : Js.objects(nodePath)) pathStr.append(pathStr.length() == 0 ? "" : "/").append(Js.str(p, "name"));
            node.addProperty("pathStr", pathStr.toString());
            JsonArray children = Js.arr(node, "children");
            JsonObject row = Js.obj("id", Js.str(node, "id"), "name", Js.str(node, "name"), "bookId", Js.str(book, "id"),
                    "subjectId", Js.str(book, "subjectId"), "path", nodePath, "node", node);
            store.table("structs").add(row);
            index(store, book, children, Long.parseLong(Js.str(node, "id")), depth + 1, nodePath);
        }
    }

    // ---- Helpers for the other areas -------------------------------------------------------

    static JsonObject question(Store store, String id) {
        return store.find("questions", "_id", id);
    }

    static JsonObject point(Store store, String id) {
        return store.find("points", "id", id);
    }

    /**
     * The path of a point as the app reads it: the book, the nodes down to the point's section,
     * then the point itself.
     */
    static JsonArray pointPath(Store store, JsonObject point) {
        JsonObject struct = point == null ? null : store.find("structs", "id", Js.str(point, "structId"));
        if (struct == null) return new JsonArray();
        JsonArray path = Js.arr(struct, "path").deepCopy();
        path.add(Js.obj("id", Js.str(point, "id"), "name", Js.str(point, "name")));
        return path;
    }

    static String questionImageUrl(Store store, String questionId) {
        return store.base() + "/files/q/" + questionId + ".png";
    }

    /**
     * Works out a finished plan's pages and archive: one part per question in plan order, three
     * parts a page. The archive path carries a revision, so a reprint gets a new URL.
     */
    static void print(Store store, JsonObject plan) {
        JsonArray pages = new JsonArray();
        JsonArray parts = new JsonArray();
        Map<String, Integer> perPoint = new LinkedHashMap<>();
        Set<String> pointMediaDone = new LinkedHashSet<>();
        for (JsonObject item : sortedQuestions(plan)) {
            String questionId = Js.str(item, "dataId");
            JsonObject question = question(store, questionId);
            if (question == null) continue;
            String pointId = Js.str(question, "pointId");
            JsonObject point = point(store, pointId);
            int n = perPoint.merge(pointId, 1, Integer::sum);
            JsonArray media = new JsonArray();
            for (JsonObject bound : Js.objects(Js.arr(plan, "medias"))) {
                boolean forQuestion = questionId.equals(Js.str(bound, "queId"));
                boolean forPoint = pointId.equals(Js.str(bound, "pointId")) && Js.str(bound, "queId", "").isEmpty()
                        && !pointMediaDone.contains(pointId);
                if (!forQuestion && !forPoint) continue;
                for (String mediaId : Js.ids(Js.str(bound, "mediaIds"))) {
                    JsonObject m = store.find("media", "id", mediaId);
                    if (m == null) continue;
                    long itemType = Js.num(m, "itemType", 1);
                    media.add(Js.obj("id", Js.num(m, "id", 0), "name", Js.str(m, "name"), "played", 0,
                            "type", itemType == 3 ? 0 : itemType == 2 ? 1 : 2, "url", mediaUrl(store, m),
                            "duration", Js.num(m, "duration", 0)));
                }
            }
            pointMediaDone.add(pointId);
            JsonArray ids = new JsonArray();
            ids.add(questionId);
            parts.add(Js.obj("name", Js.str(point, "name", "试题") + "-" + n,
                    "imageUrl", questionImageUrl(store, questionId),
                    "structId", Js.str(point, "structId"), "pointId", pointId,
                    "isQuestion", TYPE_QUESTION.equals(Js.str(question, "type")),
                    "questionId", questionId, "questionIds", ids, "media", media));
            if (parts.size() == PARTS_PER_PAGE) {
                pages.add(Js.obj("page", pages.size() + 1, "parts", parts));
                parts = new JsonArray();
            }
        }
        if (parts.size() > 0) pages.add(Js.obj("page", pages.size() + 1, "parts", parts));
        long revision = Js.num(plan, "printRev", 0) + 1;
        plan.addProperty("printRev", revision);
        plan.addProperty("pageImg", pages.size() == 0 ? "" : Js.GSON.toJson(pages));
        plan.addProperty("imgUrl", pages.size() == 0 ? "" : store.base() + "/files/plan/" + Js.str(plan, "id")
                + "/" + revision + "/resource.zip");
    }

    static String mediaUrl(Store store, JsonObject media) {
        long itemType = Js.num(media, "itemType", 1);
        String url = Js.str(media, "url");
        if (url != null && !url.isEmpty()) return url;
        return store.base() + "/files/media/" + Js.str(media, "id") + (itemType == 1 ? ".png" : itemType == 2 ? ".wav" : ".mp4");
    }

    private static List<JsonObject> sortedQuestions(JsonObject plan) {
        List<JsonObject> items = Js.objects(Js.arr(plan, "questions"));
        List<JsonObject> sorted = new ArrayList<>(items);
        // Stable: questions of one point keep their order numbers, points keep their first place.
        List<String> pointOrder = new ArrayList<>();
        for (JsonObject item : items) {
            String pointId = Js.str(item, "pointId", "");
            if (!pointOrder.contains(pointId)) pointOrder.add(pointId);
        }
        sorted.sort(Comparator.<JsonObject>comparingInt(i -> pointOrder.indexOf(Js.str(i, "pointId", "")))
                .thenComparingLong(i -> Js.num(i, "orderNum", 0)));
        return sorted;
    }

    // ---- Routes: choices and counts --------------------------------------------------------

    private Object select(Request r) {
        JsonObject user = r.user();
        JsonArray subjects = new JsonArray();
        for (String id : Js.strings(Js.arr(user, "subjectIds"))) {
            subjects.add(Js.obj("key", Long.parseLong(id), "value", AccountRoutes.subjectName(r.store, id), "selected", 0));
        }
        JsonArray students = new JsonArray();
        for (JsonObject student : r.store.table("students")) {
            if (StudentRoutes.sees(user, student)) {
                students.add(Js.obj("key", Js.num(student, "id", 0), "value", Js.str(student, "name"), "selected", 0));
            }
        }
        return Js.obj("subjects", subjects, "students", students, "prepareTypes", Js.array(r.store.table("prepareTypes")));
    }

    private Object incompleteCount(Request r) {
        JsonObject user = r.user();
        int count = 0;
        for (JsonObject plan : r.store.where("plans", "userId", Js.str(user, "id"))) {
            if (Js.num(plan, "saveType", 1) == 0) count++;
        }
        return String.valueOf(count);
    }

    private Object count(Request r) {
        JsonObject user = r.user();
        String studentId = r.required("studentId", "学生不能为空");
        String subjectId = r.required("subjectId", "科目不能为空");
        int prepares = 0;
        long teachTime = Js.num(r.store.object("config"), "lessonMinutes", 45);
        for (JsonObject plan : r.store.where("plans", "userId", Js.str(user, "id"))) {
            if (studentId.equals(Js.str(plan, "studentId")) && subjectId.equals(Js.str(plan, "subjectsId"))
                    && Js.num(plan, "saveType", 1) == 1) {
                prepares++;
                teachTime = Js.num(plan, "classHours", teachTime);
            }
        }
        int classes = 0;
        for (JsonObject teaching : r.store.where("teachings", "userId", Js.str(user, "id"))) {
            if (studentId.equals(Js.str(teaching, "studentId")) && subjectId.equals(Js.str(teaching, "subjectId"))) classes++;
        }
        return Js.obj("classCount", classes, "prepareCount", prepares, "studentId", Long.parseLong(studentId), "teachTime", teachTime);
    }

    // ---- Routes: the bank ------------------------------------------------------------------

    /**
     * Public books (isPublic 1) or the caller's own (0) of a subject, filtered by query.
     */
    private Object getDirs(Request r) {
        JsonObject user = r.user();
        boolean open = r.intField("isPublic", 1) == 1;
        String subjectId = r.field("subjectId", "");
        String query = r.field("query", "").trim();
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : r.store.table("books")) {
            boolean mine = Js.str(user, "id").equals(Js.str(book, "userId"));
            if (open ? Js.num(book, "isPublic", 0) != 1 : !mine) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(book, "subjectId"))) continue;
            if (!query.isEmpty() && !Js.str(book, "dirName", "").contains(query)) continue;
            books.add(Js.obj("id", Js.str(book, "id"), "dirName", Js.str(book, "dirName")));
        }
        return books;
    }

    /**
     * The tree of a book (dirId is a book id) or of one of its nodes.
     */
    private Object getKnowledgeStruct(Request r) {
        r.user();
        String id = r.required("dirId", "缺少目录");
        JsonObject book = r.store.find("books", "id", id);
        if (book != null) {
            JsonArray path = new JsonArray();
            path.add(Js.obj("id", id, "name", Js.str(book, "dirName")));
            return Js.obj("id", id, "name", Js.str(book, "dirName"), "parentId", 0, "type", 0, "idx", 0,
                    "isImport", Js.num(book, "isImport", 0), "important", 0, "path", path,
                    "pathStr", Js.str(book, "dirName"), "children", Js.arr(book, "tree"));
        }
        JsonObject struct = r.store.find("structs", "id", id);
        if (struct == null) throw Failure.of("没有这个目录");
        return struct.get("node");
    }

    /**
     * The points under a node (and its descendants); important 1 keeps the important ones.
     */
    private Object getPoints(Request r) {
        r.user();
        String structId = r.required("structId", "缺少章节");
        boolean important = r.intField("important", 0) == 1;
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject point : r.store.table("points")) {
            JsonObject struct = r.store.find("structs", "id", Js.str(point, "structId"));
            boolean under = false;
            for (JsonObject p : Js.objects(Js.arr(struct, "path"))) {
                if (structId.equals(Js.str(p, "id"))) under = true;
            }
            if (!under || (important && Js.num(point, "important", 0) != 1)) continue;
            points.add(Js.obj("id", Js.str(point, "id"), "name", Js.str(point, "name"),
                    "important", Js.num(point, "important", 0), "pointTypeId", Js.num(point, "pointTypeId", 1)));
        }
        return points;
    }

    /**
     * The question picker of a point; the app appends "&token=...&pageNum=1&pageSize=20".
     */
    private Object getResourceUrl(Request r) {
        r.user();
        String pointId = r.field("pointId", "");
        if (!pointId.isEmpty() && point(r.store, pointId) == null) throw Failure.of("没有这个知识点");
        return r.base() + "/web/prepare/resource.html?pointId=" + pointId + "&studentId=" + r.field("studentId", "")
                + "&subjectId=" + r.field("subjectId", "") + "&prepareType=" + r.field("prepareType", "");
    }

    /**
     * The teachers who put questions of the point into the bank.
     */
    private Object wordUploadUsers(Request r) {
        r.user();
        String pointId = r.field("pointId", "");
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject question : r.store.where("questions", "pointId", pointId)) {
            if (Js.str(question, "uploadUserId") != null) ids.add(Js.str(question, "uploadUserId"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) list.add(Js.obj("key", id, "value", AccountRoutes.nickname(r.store, id)));
        return list;
    }

    /**
     * The teachers who teach the subject.
     */
    private Object teachAttendSelect(Request r) {
        r.user();
        String subjectId = r.field("subjectId", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : r.store.table("users")) {
            if (Js.num(user, "identity", 1) == 1 && Js.strings(Js.arr(user, "subjectIds")).contains(subjectId)) {
                list.add(Js.obj("key", Js.str(user, "id"), "value", Js.str(user, "nickname")));
            }
        }
        return list;
    }

    // ---- Routes: media ---------------------------------------------------------------------

    private static JsonObject mediaBean(Store store, JsonObject media) {
        return Js.obj("id", Js.str(media, "id"), "name", Js.str(media, "name"), "url", mediaUrl(store, media),
                "duration", Js.num(media, "duration", 0), "totalUsed", Js.num(media, "totalUsed", 0),
                "itemType", Js.num(media, "itemType", 1), "isSelect", false);
    }

    /**
     * The media of a point in three lists, most used first for "desc".
     */
    private Object findByPoint(Request r) {
        r.user();
        String pointId = r.required("pointId", "缺少知识点");
        boolean descending = !"asc".equalsIgnoreCase(r.field("sortType", "desc"));
        List<JsonObject> media = new ArrayList<>(r.store.where("media", "pointId", pointId));
        media.sort(Comparator.comparingLong(m -> (descending ? -1 : 1) * Js.num(m, "totalUsed", 0)));
        JsonArray images = new JsonArray();
        JsonArray audios = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonObject m : media) {
            long type = Js.num(m, "itemType", 1);
            (type == 1 ? images : type == 2 ? audios : videos).add(mediaBean(r.store, m));
        }
        return Js.obj("imgs", images, "audios", audios, "videos", videos);
    }

    /**
     * The media bound in a plan to a point (queId "") or to a question.
     */
    private Object boundMedia(Request r, String pointId, String questionId) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bound : Js.objects(Js.arr(plan, "medias"))) {
            boolean match = pointId != null
                    ? pointId.equals(Js.str(bound, "pointId")) && Js.str(bound, "queId", "").isEmpty()
                    : questionId != null && questionId.equals(Js.str(bound, "queId"));
            if (!match) continue;
            for (String id : Js.ids(Js.str(bound, "mediaIds"))) {
                JsonObject media = r.store.find("media", "id", id);
                if (media != null) {
                    JsonObject bean = mediaBean(r.store, media);
                    bean.addProperty("isSelect", true);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Binds media (comma separated ids) to a point (empty questionId) or a question of a plan.
     */
    private Object bind(Request r) {
        r.user();
        String prepareId = r.field("prepareId", "");
        String pointId = r.required("pointId", "缺少知识点");
        String questionId = r.field("questionId", "");
        List<String> ids = Js.ids(r.field("mediaIds", ""));
        for (String id : ids) {
            if (r.store.find("media", "id", id) == null) throw Failure.of("没有这个多媒体: " + id);
        }
        if (prepareId.isEmpty()) return String.valueOf(ids.size());
        JsonObject plan = ownPlan(r, prepareId);
        JsonArray medias = Js.arr(plan, "medias");
        for (int i = medias.size() - 1; i >= 0; i--) {
            JsonObject bound = medias.get(i).getAsJsonObject();
            if (pointId.equals(Js.str(bound, "pointId")) && questionId.equals(Js.str(bound, "queId", ""))) medias.remove(i);
        }
        if (!ids.isEmpty()) medias.add(Js.obj("pointId", pointId, "queId", questionId, "mediaIds", Js.array(ids)));
        for (String id : ids) {
            JsonObject media = r.store.find("media", "id", id);
            media.addProperty("totalUsed", Js.num(media, "totalUsed", 0) + 1);
        }
        if (Js.num(plan, "saveType", 0) == 1) print(r.store, plan);
        return String.valueOf(ids.size());
    }

    // ---- Routes: plans ---------------------------------------------------------------------

    private static JsonObject ownPlan(Request r, String prepareId) {
        JsonObject user = r.user();
        JsonObject plan = r.store.find("plans", "id", prepareId);
        if (plan == null || !Js.str(user, "id").equals(Js.str(plan, "userId"))) throw Failure.of("没有这个教案");
        return plan;
    }

    /**
     * Saves a plan (new without prepareId). coursewareJsons lists the chosen questions
     * [{dataId, type, orderNum}], mediaJsons the bound media [{pointId, queId, mediaIds}];
     * saveType 0 keeps it unfinished, 1 finishes and prints it.
     */
    private Object save(Request r) {
        JsonObject user = r.user();
        String prepareId = r.field("prepareId", "");
        String studentId = r.required("studentId", "学生不能为空");
        String subjectId = r.required("subjectId", "科目不能为空");
        String name = r.required("name", "教案名不能为空");
        String teachDate = r.required("teachDate", "上课时间不能为空");
        if (Js.millis(teachDate, -1) < 0) throw Failure.of("上课时间格式应为yyyy-MM-dd");
        JsonObject student = StudentRoutes.student(r.store, studentId);
        if (student == null || !StudentRoutes.sees(user, student)) throw Failure.of("没有这个学生");
        if (!Js.strings(Js.arr(user, "subjectIds")).contains(subjectId)) throw Failure.of("您不教这个科目");
        long saveType = r.intField("saveType", 0) == 0 ? 0 : 1;
        JsonElement coursewares = Js.parse(r.field("coursewareJsons", "[]"));
        if (coursewares == null || !coursewares.isJsonArray()) throw Failure.of("试题数据无效");
        JsonArray questions = new JsonArray();
        for (JsonObject item : Js.objects(coursewares.getAsJsonArray())) {
            String dataId = Js.str(item, "dataId");
            JsonObject question = question(r.store, dataId);
            if (question == null) throw Failure.of("没有这道题: " + dataId);
            if (!subjectId.equals(Js.str(question, "subjectId"))) throw Failure.of("试题不属于该科目: " + dataId);
            questions.add(Js.obj("dataId", dataId, "type", Js.str(item, "type", Js.str(question, "type")),
                    "orderNum", Js.num(item, "orderNum", 0), "pointId", Js.str(question, "pointId")));
        }
        if (saveType == 1 && questions.size() == 0) throw Failure.of("请先选择试题");
        JsonElement mediaJson = Js.parse(r.field("mediaJsons", "[]"));
        JsonArray medias = new JsonArray();
        if (mediaJson != null && mediaJson.isJsonArray()) {
            for (JsonObject bound : Js.objects(mediaJson.getAsJsonArray())) {
                List<String> ids = Js.ids(Js.str(bound, "mediaIds"));
                if (ids.isEmpty()) continue;
                medias.add(Js.obj("pointId", Js.str(bound, "pointId"), "queId", Js.str(bound, "queId", ""),
                        "mediaIds", Js.array(ids)));
            }
        }
        JsonObject plan;
        if (prepareId.isEmpty()) {
            int chapter = 1;
            for (JsonObject other : r.store.where("plans", "studentId", studentId)) {
                if (subjectId.equals(Js.str(other, "subjectsId"))) chapter++;
            }
            plan = Js.obj("id", r.store.nextId(), "userId", Js.num(user, "id", 0), "chapter", chapter,
                    "createAt", Js.time(System.currentTimeMillis()), "hasClass", 0, "hasClassPractice", 0);
            r.store.table("plans").add(plan);
        } else {
            plan = ownPlan(r, prepareId);
            if (Js.num(plan, "hasClass", 0) == 1) throw Failure.of("已上课的教案不能修改");
        }
        plan.addProperty("studentId", Long.parseLong(studentId));
        plan.addProperty("subjectsId", subjectId);
        plan.addProperty("name", name);
        plan.addProperty("teachDate", teachDate.length() > 10 ? teachDate.substring(0, 10) : teachDate);
        plan.addProperty("classHours", r.field("teachTime", Js.str(r.store.object("config"), "lessonMinutes", "45")));
        plan.addProperty("review", r.field("prepareType", "1"));
        plan.addProperty("saveType", saveType);
        plan.add("questions", questions);
        plan.add("medias", medias);
        PlanRoutes.fill(r.store, plan);
        if (saveType == 1) {
            print(r.store, plan);
        } else {
            plan.addProperty("pageImg", "");
            plan.addProperty("imgUrl", "");
        }
        return Js.str(plan, "id");
    }

    private Object delete(Request r) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        if (Js.num(plan, "hasClass", 0) == 1) throw Failure.of("已上课的教案不能删除");
        r.store.table("plans").remove(plan);
        return null;
    }

    private Object continuePrepare(Request r) {
        JsonObject plan = ownPlan(r, r.required("prepareId", "缺少教案"));
        JsonArray coursewares = new JsonArray();
        for (JsonObject item : sortedQuestions(plan)) {
            JsonObject point = point(r.store, Js.str(item, "pointId"));
            coursewares.add(Js.obj("id", Js.str(item, "dataId"), "pointId", Js.str(item, "pointId"),
                    "dataId", Js.str(item, "dataId"), "prepareId", Js.str(plan, "id"),
                    "pointName", Js.str(point, "name"), "orderNum", Js.str(item, "orderNum"),
                    "pointPath", pointPath(r.store, point), "type", Js.str(item, "type")));
        }
        return Js.obj("medias", Js.arr(plan, "medias"), "coursewares", coursewares);
    }

    /**
     * A plan as mvp.modal.LessonDetail: the prepare record and its points with their questions.
     */
    private Object details(Request r) {
        JsonObject plan = r.store.find("plans", "id", r.required("prepareId", "缺少教案"));
        if (plan == null || !PlanRoutes.readable(r.user(), plan)) throw Failure.of("没有这个教案");
        Store store = r.store;
        JsonObject student = StudentRoutes.student(store, Js.str(plan, "studentId"));
        String yearId = Js.str(student, "schoolYearId");
        JsonObject grade = yearId == null ? null : AccountRoutes.gradeOfYear(store, yearId);
        JsonObject user = store.find("users", "id", Js.str(plan, "userId"));
        JsonObject prepare = Js.obj("id", Js.num(plan, "id", 0), "name", Js.str(plan, "name"),
                "userId", Js.num(plan, "userId", 0), "userName", Js.str(plan, "userName"),
                "type", Js.num(plan, "review", 1), "teachTime", (double) Js.num(plan, "classHours", 45),
                "teachDate", Js.str(plan, "teachDate"), "gradeId", grade == null ? 0 : Js.num(grade, "key", 0),
                "gradeName", Js.str(plan, "gradeName"), "schoolYearId", Js.num(student, "schoolYearId", 0),
                "schoolYearName", Js.str(plan, "schoolYearName"), "subjectsId", Js.num(plan, "subjectsId", 0),
                "subjectsName", Js.str(plan, "subjectsName"), "className", Js.str(plan, "className"),
                "studentId", Js.num(plan, "studentId", 0), "studentName", Js.str(plan, "studentName"),
                "studentNo", Js.str(plan, "studentNo"), "saveType", Js.num(plan, "saveType", 0) == 1,
                "del", 0, "createAt", Js.str(plan, "createAt"), "chapter", Js.num(plan, "chapter", 1),
                "pageImg", Js.str(plan, "pageImg"), "imgUrl", Js.str(plan, "imgUrl"),
                "hasClass", Js.str(plan, "hasClass"), "teacherIMAccount", Js.str(user, "imaccount"),
                "studentParentIMAccount", Js.str(plan, "studentParentIMAccount"),
                "hasClassPractice", Js.num(plan, "hasClassPractice", 0), "review", Js.num(plan, "review", 1));
        Map<String, JsonObject> points = new LinkedHashMap<>();
        for (JsonObject item : sortedQuestions(plan)) {
            String pointId = Js.str(item, "pointId");
            JsonObject point = point(store, pointId);
            JsonObject lessonPoint = points.get(pointId);
            if (lessonPoint == null) {
                List<String> pointMedia = new ArrayList<>();
                for (JsonObject bound : Js.objects(Js.arr(plan, "medias"))) {
                    if (pointId.equals(Js.str(bound, "pointId")) && Js.str(bound, "queId", "").isEmpty()) {
                        pointMedia.addAll(Js.ids(Js.str(bound, "mediaIds")));
                    }
                }
                int[] counts = mediaCounts(store, pointMedia);
                lessonPoint = Js.obj("_id", pointId, "id", pointId, "pointId", pointId, "name", Js.str(point, "name"),
                        "pointName", Js.str(point, "name"), "prepareId", Js.str(plan, "id"), "type", Js.str(item, "type"),
                        "imgCount", counts[0], "audioCount", counts[1], "videoCount", counts[2],
                        "mediaCount", pointMedia.size(), "mediaIds", String.join(",", pointMedia),
                        "meidaIds", Js.array(pointMedia), "pointPath", pointPath(store, point),
                        "testQuestions", new JsonArray());
                points.put(pointId, lessonPoint);
            }
            String questionId = Js.str(item, "dataId");
            JsonObject question = question(store, questionId);
            List<String> questionMedia = new ArrayList<>();
            for (JsonObject bound : Js.objects(Js.arr(plan, "medias"))) {
                if (questionId.equals(Js.str(bound, "queId"))) questionMedia.addAll(Js.ids(Js.str(bound, "mediaIds")));
            }
            JsonArray mediaNumbers = new JsonArray();
            for (String id : questionMedia) mediaNumbers.add(Long.parseLong(id));
            Js.arr(lessonPoint, "testQuestions").add(Js.obj("_id", questionId, "pointId", pointId,
                    "pointName", Js.str(point, "name"), "type", Js.str(item, "type"),
                    "questionTypeId", Js.num(question, "questionTypeId", 1),
                    "difficultyTypeId", Js.num(question, "difficultyTypeId", 1), "count", 1,
                    "mediaIds", String.join(",", questionMedia), "meidaIds", mediaNumbers,
                    "mediaCount", questionMedia.size(), "pointPath", pointPath(store, point)));
        }
        return Js.obj("prepare", prepare, "points", Js.array(points.values()));
    }

    /**
     * Counts of images, audios and videos among media ids.
     */
    private static int[] mediaCounts(Store store, List<String> ids) {
        int[] counts = new int[3];
        for (String id : ids) {
            JsonObject media = store.find("media", "id", id);
            if (media != null) counts[(int) Math.max(0, Math.min(2, Js.num(media, "itemType", 1) - 1))]++;
        }
        return counts;
    }

    private Object toggleCollect(Request r) {
        JsonObject user = r.user();
        String questionId = r.required("questionId", "缺少试题");
        if (question(r.store, questionId) == null) throw Failure.of("没有这道题");
        for (JsonObject collect : r.store.where("collects", "questionId", questionId)) {
            if (Js.str(user, "id").equals(Js.str(collect, "userId"))) {
                r.store.table("collects").remove(collect);
                return false;
            }
        }
        r.store.table("collects").add(Js.obj("userId", Js.num(user, "id", 0), "questionId", questionId));
        return true;
    }

    // ---- Files -----------------------------------------------------------------------------

    private static Store.StoredFile questionImage(Store store, String path) {
        String id = path.substring("files/q/".length()).replace(".png", "");
        JsonObject question = question(store, id);
        if (question == null) return null;
        List<String> lines = Js.strings(Js.arr(question, "content"));
        String title = (TYPE_SUMMARY.equals(Js.str(question, "type")) ? "Summary " : "Question ") + id;
        return store.putFile(path, id + ".png", "image/png",
                Images.card(800, 280, title, lines.toArray(new String[0])), null);
    }

    private static Store.StoredFile mediaFile(Store store, String path) {
        String name = path.substring("files/media/".length());
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        JsonObject media = store.find("media", "id", name.substring(0, dot));
        if (media == null) return null;
        String ext = name.substring(dot + 1);
        if (ext.equals("png")) {
            return store.putFile(path, name, "image/png", Images.card(640, 360, "Media " + Js.str(media, "id"),
                    Js.str(media, "caption", "")), null);
        }
        if (ext.equals("wav")) {
            return store.putFile(path, name, "audio/wav",
                    Images.tone((int) Math.min(30, Js.num(media, "duration", 3)), 440), null);
        }
        if (ext.equals("mp4")) {
            // the JDK can't make video: a tone as long as the media
            return store.putFile(path, name, "video/mp4", Images.tone((int) Js.num(media, "duration", 3), 440), null);
        }
        return null;
    }

    /**
     * files/plan/{planId}/{revision}/resource.zip: the part images of the plan's pages, each
     * named by the last segment of its image url.
     */
    private static Store.StoredFile planArchive(Store store, String path) {
        String[] pieces = path.split("/");
        if (pieces.length != 5 || !pieces[4].equals("resource.zip")) return null;
        JsonObject plan = store.find("plans", "id", pieces[2]);
        if (plan == null || !pieces[3].equals(Js.str(plan, "printRev"))) return null;
        Map<String, byte[]> entries = new LinkedHashMap<>();
        JsonElement pages = Js.parse(Js.str(plan, "pageImg"));
        if (pages == null || !pages.isJsonArray()) return null;
        for (JsonObject page : Js.objects(pages.getAsJsonArray())) {
            for (JsonObject part : Js.objects(Js.arr(page, "parts"))) {
                String url = Js.str(part, "imageUrl");
                Store.StoredFile image = store.file(url);
                if (image != null) entries.put(url.substring(url.lastIndexOf('/') + 1), image.data);
            }
        }
        return store.putFile(path, "resource.zip", "application/zip", Images.zip(entries), null);
    }

    // ---- Pages -----------------------------------------------------------------------------

    private static final String BRIDGE = "function send(n,d){if(window.app&&app.WebviewMessage)"
            + "app.WebviewMessage(JSON.stringify({eventName:n,eventData:typeof d==='string'?d:JSON.stringify(d)}));}";

    /**
     * The question picker of a point (or the caller's favourites). Ticking a question reports the
     * whole selection to the app; the app's earlier selection is asked for on load.
     */
    private String questionPage(Request r, boolean favourites) {
        JsonObject user = r.store.userOfToken(r.field("token"));
        if (user == null) return Html.page("登录已过期", "<p>请重新登录</p>");
        String pointId = r.field("pointId", "");
        String subjectId = r.field("subjectId", "");
        String studentId = r.field("studentId", "");
        String typeFilter = r.field("questionTypeId", "");
        int pageNum = Math.max(1, r.intField("pageNum", 1));
        int pageSize = Math.max(1, r.intField("pageSize", 20));
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject plan : r.store.where("plans", "studentId", studentId)) {
            for (JsonObject item : Js.objects(Js.arr(plan, "questions"))) used.add(Js.str(item, "dataId"));
        }
        Set<String> collected = new LinkedHashSet<>();
        for (JsonObject collect : r.store.where("collects", "userId", Js.str(user, "id"))) {
            collected.add(Js.str(collect, "questionId"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject question : r.store.table("questions")) {
            String id = Js.str(question, "_id");
            if (favourites ? !collected.contains(id) : !pointId.equals(Js.str(question, "pointId"))) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(question, "subjectId"))) continue;
            if (!typeFilter.isEmpty() && !typeFilter.equals(Js.str(question, "questionTypeId"))) continue;
            list.add(question);
        }
        StringBuilder body = new StringBuilder("<ul id=\"list\">");
        for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) {
            JsonObject q = list.get(i);
            String id = Js.str(q, "_id");
            body.append("<li data-id=\"").append(Html.escape(id)).append("\" data-point=\"")
                    .append(Html.escape(Js.str(q, "pointId"))).append("\" data-name=\"")
                    .append(Html.escape(Js.str(q, "pointName"))).append("\" data-type=\"")
                    .append(Html.escape(Js.str(q, "type"))).append("\"><label><input type=\"checkbox\" onchange=\"pick()\"> ")
                    .append(Html.escape(Js.str(q, "stem", id))).append("</label>")
                    .append(used.contains(id) ? " <span class=\"muted\">已用</span>" : "")
                    .append(" <a href=\"#\" onclick=\"return fav('").append(Html.escape(id)).append("',this)\">")
                    .append(collected.contains(id) ? "取消收藏" : "收藏").append("</a><br><img src=\"")
                    .append(Html.escape(questionImageUrl(r.store, id))).append("\"></li>");
        }
        body.append("</ul>");
        if (list.isEmpty()) body.append("<p class=\"muted\">暂无试题</p>");
        JsonArray types = new JsonArray();
        for (JsonObject type : r.store.table("questionTypes")) types.add(type);
        body.append("<script>").append(BRIDGE)
                .append("var token=").append(Js.GSON.toJson(r.field("token", ""))).append(";")
                .append("var selected=[];")
                .append("function items(){return Array.prototype.slice.call(document.querySelectorAll('#list li'));}")
                .append("function mark(){items().forEach(function(li){var on=selected.some(function(q){return (q._id||q.id)===li.dataset.id;});")
                .append("li.querySelector('input').checked=on;});}")
                .append("function initSelected(json){try{selected=JSON.parse(json)||[];}catch(e){selected=[];}mark();}")
                .append("function pick(){var shown={};items().forEach(function(li){shown[li.dataset.id]=li;});")
                .append("selected=selected.filter(function(q){return !shown[q._id||q.id];});")
                .append("items().forEach(function(li){if(li.querySelector('input').checked)selected.push({_id:li.dataset.id,")
                .append("id:li.dataset.id,pointId:li.dataset.point,pointName:li.dataset.name,type:li.dataset.type});});")
                .append("send('receiveSelectedQuestionFromWebview',selected);}")
                .append("function fav(id,a){var x=new XMLHttpRequest();x.open('POST','/web/prepare/collect');")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){var r=JSON.parse(x.responseText);if(r.code===0)a.textContent=r.data?'取消收藏':'收藏';};")
                .append("x.send('token='+encodeURIComponent(token)+'&questionId='+encodeURIComponent(id));return false;}")
                .append("function ReceiveMessage(m){if(typeof m==='string'){try{m=JSON.parse(m);}catch(e){return;}}")
                .append("if(m&&m.eventName==='receivePrepareParams'&&m.eventData&&m.eventData.pointId!==undefined){")
                .append("location.href=location.href.replace(/([?&]pointId=)[^&]*/,'$1'+encodeURIComponent(m.eventData.pointId));}")
                .append("else if(m&&m.eventName==='backTop'){window.scrollTo(0,0);}}")
                .append("send('receiveQuestionSelectsFromWebview',").append(Js.GSON.toJson(types)).append(");")
                .append("send('receiveInitSelectedQuestionsFromWebview','initSelected');")
                .append("</script>");
        return Html.page(favourites ? "我的收藏" : "选择试题", body.toString());
    }

    /**
     * The questions the app has chosen for one point; it is asked for their ids on load.
     */
    private String selectedPage(Request r) {
        if (r.store.userOfToken(r.field("token")) == null) return Html.page("登录已过期", "<p>请重新登录</p>");
        JsonObject bank = new JsonObject();
        for (JsonObject q : r.store.table("questions")) {
            bank.add(Js.str(q, "_id"), Js.obj("stem", Js.str(q, "stem"), "img", questionImageUrl(r.store, Js.str(q, "_id"))));
        }
        String script = "<div id=\"list\"></div><script>" + BRIDGE
                + "var bank=" + Js.GSON.toJson(bank) + ";var shown=[];"
                + "function render(){var html='';shown.forEach(function(q,i){var b=bank[q._id]||{};"
                + "html+='<li>'+(i+1)+'. '+(b.stem||q._id)+' <a href=\"#\" onclick=\"return media('+i+')\">多媒体('+(q.count||0)+')</a>'"
                + "+' <a href=\"#\" onclick=\"return drop('+i+')\">移除</a><br><img src=\"'+(b.img||'')+'\"></li>';});"
                + "document.getElementById('list').innerHTML='<ol>'+html+'</ol>';}"
                + "function showQuestions(json){try{shown=JSON.parse(json)||[];}catch(e){shown=[];}render();}"
                + "function media(i){send('receiveSetMultiMediaFromWebview',{_id:shown[i]._id});return false;}"
                + "function drop(i){var q=shown.splice(i,1)[0];send('receiveRemoveQuestionFromWebview',{_id:q._id});render();return false;}"
                + "function ReceiveMessage(m){}"
                + "send('receiveSelectedQuestionsIdsFromWebview','showQuestions');</script>";
        return Html.page("已选试题", script);
    }
}
