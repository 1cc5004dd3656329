/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): students, the
 * campus student list and the students' knowledge (type 0) and study (type 1) reports. Seed:
 * students.json (students with their parent and the subjects they take with which teacher).
 * Parents and students get IM accounts at start, and each teacher becomes the IM friend of the
 * parents of the students it teaches. The reports are worked out at start from the knowledge
 * points of the subject.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import cn.jpush.im.android.api.model.ImServer;

final class StudentRoutes implements BackendServer.Area {

    private static final String[] LEVELS = {"全面掌握", "良好", "较好", "一般", "继续努力"};

    @Override
    public void start(BackendServer server, Store store) {
        store.load("students.json");
        for (JsonObject student : store.table("students")) {
            registerIm(store, student);
            for (JsonObject enrolment : Js.objects(Js.arr(student, "enrolments"))) {
                buildReports(store, student, Js.str(enrolment, "subjectId"));
            }
        }
        server.route("studentManager/campusStudentPage", this::campusStudentPage);
        server.route("studentManager/reportList", this::reportList);
        server.route("studentManager/info", this::info);
    }

    // ---- Helpers for the other areas -------------------------------------------------------

    static JsonObject student(Store store, Object id) {
        return store.find("students", "id", id);
    }

    static String parentIm(JsonObject student) {
        return "p" + Js.str(student, "id");
    }

    static String studentIm(JsonObject student) {
        return "s" + Js.str(student, "id");
    }

    /**
     * The id of the teacher of student in subject, or -1.
     */
    static long teacherOf(JsonObject student, String subjectId) {
        for (JsonObject enrolment : Js.objects(Js.arr(student, "enrolments"))) {
            if (String.valueOf(subjectId).equals(Js.str(enrolment, "subjectId"))) return Js.num(enrolment, "teacherId", -1);
        }
        return -1;
    }

    /**
     * The students the user may see: a teacher (identity 1) its own, a manager every student.
     */
    static boolean sees(JsonObject user, JsonObject student) {
        if (Js.num(user, "identity", 1) != 1) return true;
        long id = Js.num(user, "id", 0);
        for (JsonObject enrolment : Js.objects(Js.arr(student, "enrolments"))) {
            if (Js.num(enrolment, "teacherId", -1) == id) return true;
        }
        return false;
    }

    private static void registerIm(Store store, JsonObject student) {
        Map<String, String> parent = new HashMap<>();
        parent.put("name", Js.str(student, "parentName"));
        parent.put("userTypeName", "家长");
        parent.put("phone", Js.str(student, "parentPhone"));
        ImServer.register(parentIm(student), "im-" + parentIm(student), parent);
        Map<String, String> self = new HashMap<>();
        self.put("name", Js.str(student, "name"));
        self.put("userTypeName", "学生");
        ImServer.register(studentIm(student), "im-" + studentIm(student), self);
        for (JsonObject enrolment : Js.objects(Js.arr(student, "enrolments"))) {
            JsonObject teacher = store.find("users", "id", Js.str(enrolment, "teacherId"));
            if (teacher != null && Js.str(teacher, "imaccount") != null) {
                ImServer.addFriend(Js.str(teacher, "imaccount"), parentIm(student));
            }
        }
    }

    // ---- Routes ----------------------------------------------------------------------------

    /**
     * One row per student and subject; a teacher sees the subjects it teaches, a manager all.
     * query matches the student's name or number, or the subject.
     */
    private Object campusStudentPage(Request r) {
        JsonObject user = r.user();
        String query = r.field("query", "").trim();
        boolean manager = Js.num(user, "identity", 1) != 1;
        long userId = Js.num(user, "id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject student : r.store.table("students")) {
            for (JsonObject enrolment : Js.objects(Js.arr(student, "enrolments"))) {
                long teacherId = Js.num(enrolment, "teacherId", -1);
                if (!manager && teacherId != userId) continue;
                String subjectId = Js.str(enrolment, "subjectId");
                String subject = AccountRoutes.subjectName(r.store, subjectId);
                if (!query.isEmpty() && !Js.str(student, "name", "").contains(query)
                        && !Js.str(student, "studentNo", "").contains(query)
                        && !(subject != null && subject.contains(query))) {
                    continue;
                }
                rows.add(Js.obj("studentId", Js.num(student, "id", 0), "studentName", Js.str(student, "name"),
                        "subjectsId", Long.parseLong(subjectId), "subjectsName", subject,
                        "userName", AccountRoutes.nickname(r.store, teacherId)));
            }
        }
        return Js.page(rows, r.intField("pageNum", 1), r.intField("pageSize", 10));
    }

    private Object reportList(Request r) {
        JsonObject user = r.user();
        JsonObject student = student(r.store, r.required("studentId", "缺少学生"));
        if (student == null || !sees(user, student)) throw Failure.of("没有这个学生");
        String subjectId = r.required("subjectId", "缺少科目");
        String type = r.field("reportType", "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject report : r.store.where("reports", "studentId", Js.str(student, "id"))) {
            if (subjectId.equals(Js.str(report, "subjectsId")) && type.equals(Js.str(report, "type"))
                    && !Js.flag(report, "base")) {
                list.add(Js.obj("id", Js.num(report, "id", 0), "beginDate", Js.str(report, "beginDate"),
                        "endDate", Js.str(report, "endDate"), "subjectsName", Js.str(report, "subjectsName"),
                        "type", Js.num(report, "type", 0), "subjectsId", Js.num(report, "subjectsId", 0),
                        "studentName", Js.str(report, "studentName"), "rightRate", report.get("rightRate"),
                        "score", Js.str(report, "score")));
            }
        }
        list.sort((a, b) -> Js.str(b, "endDate", "").compareTo(Js.str(a, "endDate", "")));
        return list;
    }

    private Object info(Request r) {
        JsonObject user = r.user();
        JsonObject report = r.store.find("reports", "id", r.required("reportId", "缺少报告"));
        if (report == null || Js.flag(report, "base")) throw Failure.of("没有这份报告");
        JsonObject student = student(r.store, Js.str(report, "studentId"));
        if (student == null || !sees(user, student)) throw Failure.of("没有这份报告");
        JsonObject full = Js.copy(report);
        JsonObject history = r.store.find("reports", "id", Js.str(report, "historyId"));
        if (history != null) full.add("historyReportInfo", Js.copy(history));
        return full;
    }

    // ---- Reports ---------------------------------------------------------------------------

    /**
     * Two reports of each type for the student in the subject, a month each, the later one
     * keeping the earlier as its history; the earliest has a quarter-long base report as history.
     */
    private static void buildReports(Store store, JsonObject student, String subjectId) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject point : store.table("points")) {
            if (subjectId.equals(Js.str(point, "subjectId"))) points.add(point);
        }
        for (int type = 0; type <= 1; type++) {
            Random random = new Random(Js.num(student, "id", 0) * 31 + Long.parseLong(subjectId) * 7 + type);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -5);
            JsonObject previous = report(store, student, subjectId, type, points, random, (Calendar) start.clone(), 3, null);
            previous.addProperty("base", true);
            start.add(Calendar.MONTH, 3);
            for (int i = 0; i < 2; i++) {
                previous = report(store, student, subjectId, type, points, random, (Calendar) start.clone(), 1, previous);
                start.add(Calendar.MONTH, 1);
            }
        }
    }

    private static JsonObject report(Store store, JsonObject student, String subjectId, int type, List<JsonObject> points,
                                     Random random, Calendar begin, int months, JsonObject history) {
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.MONTH, months);
        end.add(Calendar.DAY_OF_MONTH, -1);
        String subject = AccountRoutes.subjectName(store, subjectId);
        JsonArray pointStats = new JsonArray();
        int right = 0;
        int count = 0;
        for (int p = 0; p < points.size(); p++) {
            JsonObject point = points.get(p);
            int tests = 2 + random.nextInt(5);
            int rights = random.nextInt(tests + 1);
            count += tests;
            right += rights;
            float rate = 100f * rights / tests;
            String level = LEVELS[Math.min(4, (int) ((100 - rate) / 20))];
            pointStats.add(Js.obj("structId", Js.num(point, "structId", 0), "structName", Js.str(point, "structName"),
                    "pointName", Js.str(point, "name"), "smallStructId", Js.num(point, "structId", 0),
                    "smallStructName", Js.str(point, "structName"), "standard", level,
                    "standardInfo", rate >= 60 ? "继续保持" : "需要加强练习", "rightRate", format(rate)));
            change(pointStats.get(p).getAsJsonObject(), history, "pointTestStats", p);
        }
        float rate = count == 0 ? 0 : 100f * right / count;
        JsonArray tests = new JsonArray();
        Calendar day = (Calendar) begin.clone();
        for (int week = 0; week < 4 * months; week++) {
            int testCount = 3 + random.nextInt(6);
            int rightCount = random.nextInt(testCount + 1);
            int errors = testCount - rightCount;
            int old = errors == 0 ? 0 : random.nextInt(errors + 1);
            tests.add(Js.obj("testDate", Js.date(day.getTimeInMillis()), "testCount", testCount,
                    "rightCount", rightCount, "rightRate", round(100f * rightCount / testCount),
                    "errorCount", errors, "oldErrorCount", old, "newErrorCount", errors - old));
            day.add(Calendar.DAY_OF_MONTH, 7);
        }
        JsonArray reportStats = new JsonArray();
        String[] parts = type == 0 ? new String[]{"基础知识", "综合运用"} : new String[]{"课堂练习", "课后作业"};
        for (int i = 0; i < parts.length; i++) {
            float partRate = Math.max(0, Math.min(100, rate + random.nextInt(21) - 10));
            reportStats.add(Js.obj("id", i + 1, "name", parts[i], "standard", LEVELS[Math.min(4, (int) ((100 - partRate) / 20))],
                    "standardInfo", partRate >= 60 ? "表现良好" : "需要加强", "reportTestStats", new JsonArray(),
                    "rightRate", format(partRate)));
            change(reportStats.get(i).getAsJsonObject(), history, "reportTestStats", i);
        }
        String gradeName = null;
        JsonObject grade = AccountRoutes.gradeOfYear(store, Js.str(student, "schoolYearId", ""));
        if (grade != null) gradeName = Js.str(grade, "value");
        String beginDate = Js.date(begin.getTimeInMillis());
        String endDate = Js.date(end.getTimeInMillis());
        JsonObject report = Js.obj("id", store.nextId(), "studentId", Js.num(student, "id", 0),
                "beginDate", beginDate, "endDate", endDate, "subjectsName", subject, "type", type,
                "subjectsId", Long.parseLong(subjectId), "studentName", Js.str(student, "name"),
                "studentInfo", Js.obj("id", Js.num(student, "id", 0), "icon", Js.str(student, "icon"),
                        "nickname", Js.str(student, "name"),
                        "schoolYearName", AccountRoutes.yearName(store, Js.str(student, "schoolYearId")),
                        "gradeName", gradeName, "areaName", Js.str(student, "areaName"), "subjectName", subject),
                "standardInfo", LEVELS[Math.min(4, (int) ((100 - rate) / 20))],
                "remark", rate >= 60 ? "学习认真，继续保持。" : "基础薄弱，需多加练习。",
                "firstRightRate", history == null ? format(rate) : Js.str(history, "rightRate"),
                "firstScore", history == null ? format(rate) : Js.str(history, "score"),
                "rightRate", round(rate), "score", format(rate), "allPointCount", points.size(),
                "historyReport", history == null ? null : Js.str(history, "beginDate") + " ~ " + Js.str(history, "endDate"),
                "historyId", history == null ? null : Js.num(history, "id", 0),
                "pointTest", "共测试" + points.size() + "个知识点", "pointTestStats", pointStats,
                "reportTest", (type == 0 ? "知识点" : "学习") + "测评" + count + "题", "reportTestStats", reportStats,
                "testReportStats", tests, "testCount", count,
                "allTestCount", count + (history == null ? 0 : Js.num(history, "allTestCount", 0)),
                "allRightCount", right + (history == null ? 0 : Js.num(history, "allRightCount", 0)),
                "rightCount", right, "errorCount", count - right);
        long allTests = Js.num(report, "allTestCount", 0);
        report.addProperty("allRightRate", allTests == 0 ? 0 : round(100f * Js.num(report, "allRightCount", 0) / allTests));
        store.table("reports").add(report);
        return report;
    }

    /**
     * A stat's change against the same stat of the previous report: status 0 fall, 1 rise, 2 none
     * (also for a first report), statusValue its size in points of right rate.
     */
    private static void change(JsonObject stat, JsonObject history, String stats, int index) {
        float change = 0;
        if (history != null) {
            JsonObject before = Js.arr(history, stats).get(index).getAsJsonObject();
            change = Float.parseFloat(Js.str(stat, "rightRate")) - Float.parseFloat(Js.str(before, "rightRate"));
        }
        stat.addProperty("status", change < 0 ? 0 : change > 0 ? 1 : 2);
        stat.addProperty("statusValue", format(Math.abs(change)));
    }

    private static float round(float value) {
        return Math.round(value * 10) / 10f;
    }

    private static String format(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
