/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): the teaching
 * plans list (all plans, or the unfinished ones with saveType "0"), the plans of a teacher's
 * subordinates, and the plan filter. Seed: plans.json; finished seed plans are printed at start.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class PlanRoutes implements BackendServer.Area {

    /**
     * Keys of a plan row that are the stand-in's own and are not sent.
     */
    private static final String[] INTERNAL = {"questions", "medias", "practice", "practiceTimes", "printRev"};

    @Override
    public void start(BackendServer server, Store store) {
        store.load("plans.json");
        for (JsonObject plan : store.table("plans")) {
            fill(store, plan);
            if (Js.num(plan, "saveType", 1) == 1) LessonRoutes.print(store, plan);
        }
        server.route("teacher/preparePage", this::preparePage);
        server.route("teacher/subPreparePage", this::subPreparePage);
        server.route("teacher/prepareSelects", this::prepareSelects);
    }

    /**
     * Completes a plan row with the names the app shows (mvp.modal.TeachingPlan).
     */
    static void fill(Store store, JsonObject plan) {
        JsonObject student = StudentRoutes.student(store, Js.str(plan, "studentId"));
        String yearId = Js.str(student, "schoolYearId");
        JsonObject grade = yearId == null ? null : AccountRoutes.gradeOfYear(store, yearId);
        plan.addProperty("userName", AccountRoutes.nickname(store, Js.str(plan, "userId")));
        plan.addProperty("studentName", Js.str(student, "name"));
        plan.addProperty("studentNo", Js.str(student, "studentNo"));
        plan.addProperty("className", Js.str(student, "className"));
        plan.addProperty("studentParentIMAccount", student == null ? null : StudentRoutes.parentIm(student));
        plan.addProperty("subjectsName", AccountRoutes.subjectName(store, Js.str(plan, "subjectsId")));
        plan.addProperty("schoolYearName", AccountRoutes.yearName(store, yearId));
        plan.addProperty("gradeName", grade == null ? null : Js.str(grade, "value"));
        if (!plan.has("createAt")) plan.addProperty("createAt", Js.time(System.currentTimeMillis()));
        if (!plan.has("hasClass")) plan.addProperty("hasClass", 0);
        if (!plan.has("hasClassPractice")) plan.addProperty("hasClassPractice", 0);
        for (JsonObject item : Js.objects(Js.arr(plan, "questions"))) {
            if (!item.has("pointId")) {
                item.addProperty("pointId", Js.str(LessonRoutes.question(store, Js.str(item, "dataId")), "pointId"));
            }
            if (!item.has("type")) {
                item.addProperty("type", Js.str(LessonRoutes.question(store, Js.str(item, "dataId")), "type"));
            }
        }
    }

    /**
     * True when the user owns the row (a plan or class, by its userId) or is the owner's superior.
     */
    static boolean readable(JsonObject user, JsonObject row) {
        String owner = Js.str(row, "userId");
        return owner != null && (owner.equals(Js.str(user, "id")) || Js.strings(Js.arr(user, "subordinates")).contains(owner));
    }

    /**
     * A plan as sent to the app.
     */
    static JsonObject planJson(JsonObject plan) {
        JsonObject json = Js.copy(plan);
        for (String key : INTERNAL) json.remove(key);
        return json;
    }

    private static List<JsonObject> sorted(List<JsonObject> plans) {
        List<JsonObject> list = new ArrayList<>(plans);
        list.sort(Comparator.<JsonObject, String>comparing(p -> Js.str(p, "teachDate", "")).reversed()
                .thenComparing(Comparator.<JsonObject>comparingLong(p -> Js.num(p, "id", 0)).reversed()));
        return list;
    }

    /**
     * Filters: studentId, subjectId, teachDate (a month "yyyy-MM" or a day), chapter (the lesson
     * number), saveType ("0" keeps the unfinished plans; without it every plan is listed, the
     * unfinished ones unprinted).
     */
    private Object preparePage(Request r) {
        JsonObject user = r.user();
        String studentId = r.field("studentId", "");
        String subjectId = r.field("subjectId", "");
        String teachDate = r.field("teachDate", "");
        String chapter = r.field("chapter", "");
        boolean unfinished = "0".equals(r.field("saveType"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : sorted(r.store.where("plans", "userId", Js.str(user, "id")))) {
            if (unfinished && Js.num(plan, "saveType", 1) != 0) continue;
            if (!studentId.isEmpty() && !studentId.equals(Js.str(plan, "studentId"))) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(plan, "subjectsId"))) continue;
            if (!teachDate.isEmpty() && !Js.str(plan, "teachDate", "").startsWith(teachDate)) continue;
            if (!chapter.isEmpty() && !chapter.equals(Js.str(plan, "chapter"))) continue;
            rows.add(planJson(plan));
        }
        return Js.page(rows, r.intField("pageNum", 1), r.intField("pageSize", 10));
    }

    private Object subPreparePage(Request r) {
        JsonObject user = r.user();
        List<String> subordinates = Js.strings(Js.arr(user, "subordinates"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : sorted(r.store.table("plans"))) {
            if (subordinates.contains(Js.str(plan, "userId")) && Js.num(plan, "saveType", 1) == 1) rows.add(planJson(plan));
        }
        return Js.page(rows, r.intField("pageNum", 1), r.intField("pageSize", 10));
    }

    /**
     * The choices of the plan filter: the students and subjects of the caller's plans and the
     * months they are taught in, newest first.
     */
    private Object prepareSelects(Request r) {
        JsonObject user = r.user();
        Map<String, String> students = new LinkedHashMap<>();
        Map<String, String> subjects = new LinkedHashMap<>();
        TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject plan : sorted(r.store.where("plans", "userId", Js.str(user, "id")))) {
            students.put(Js.str(plan, "studentId"), Js.str(plan, "studentName"));
            subjects.put(Js.str(plan, "subjectsId"), Js.str(plan, "subjectsName"));
            String date = Js.str(plan, "teachDate", "");
            if (date.length() >= 7) months.add(date.substring(0, 7));
        }
        return Js.obj("students", entities(students), "subjects", entities(subjects), "teachTimes", Js.array(months));
    }

    static JsonArray entities(Map<String, String> map) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            array.add(Js.obj("key", entry.getKey(), "value", entry.getValue(), "selected", "0"));
        }
        return array;
    }
}
