/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): the message
 * centre. System messages (type 0 a class test with points not mastered, 3 a student's photo
 * searches, other types a student's paper scores) and what they point at, the unread count, and
 * the SMS that tells a parent a chat message is waiting. Seed: messages.json.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MessageRoutes implements BackendServer.Area {

    @Override
    public void start(BackendServer server, Store store) {
        store.load("messages.json");
        for (JsonObject message : store.table("messages")) {
            if (!message.get("time").getAsJsonPrimitive().isNumber()) {
                message.addProperty("time", Js.millis(Js.str(message, "time"), System.currentTimeMillis()));
            }
        }
        server.route("teacher/sysMessage", this::messages);
        server.route("teacher/sysMessageNoReadCount", this::unreadCount);
        server.route("teacher/outerPaperDetail", this::failurePaper);
        server.route("teacher/studentSearch", this::studentSearch);
        server.route("teacher/studentTest", this::paperScores);
        server.route("consult/sendSms", this::sendSms);
    }

    private static List<JsonObject> mine(Request r) {
        JsonObject user = r.user();
        List<JsonObject> list = new ArrayList<>(r.store.where("messages", "userId", Js.str(user, "id")));
        list.sort(Comparator.comparingLong((JsonObject m) -> Js.num(m, "time", 0)).reversed());
        return list;
    }

    /**
     * Marks the caller's messages of the kind that point at targetId read.
     */
    private static void read(Request r, String targetId, int... types) {
        for (JsonObject message : mine(r)) {
            long type = Js.num(message, "type", 1);
            boolean kind = false;
            for (int t : types) kind |= t == type;
            if (kind && targetId.equals(Js.str(message, "targetId"))) message.addProperty("readStatus", 1);
        }
    }

    private Object messages(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : mine(r)) {
            list.add(Js.obj("content", Js.str(message, "content"), "targetId", Js.str(message, "targetId"),
                    "time", Js.num(message, "time", 0), "title", Js.str(message, "title"),
                    "readStatus", Js.num(message, "readStatus", 0), "type", Js.num(message, "type", 1)));
        }
        return list;
    }

    private Object unreadCount(Request r) {
        int count = 0;
        for (JsonObject message : mine(r)) {
            if (Js.num(message, "readStatus", 0) == 0) count++;
        }
        return count;
    }

    /**
     * classId is a class whose test left points not mastered.
     */
    private Object failurePaper(Request r) {
        JsonObject user = r.user();
        String classId = r.required("classId", "缺少课程");
        JsonObject teaching = r.store.find("teachings", "id", classId);
        if (teaching == null || !Js.str(user, "id").equals(Js.str(teaching, "userId"))) throw Failure.of("没有这节课");
        List<JsonObject> points = new ArrayList<>();
        for (String id : Js.strings(Js.arr(teaching, "failurePoints"))) {
            points.add(Js.obj("pointName", Js.str(LessonRoutes.point(r.store, id), "name", id)));
        }
        read(r, classId, 0);
        return Js.obj("attendClassResult", TeachingRoutes.teachingJson(teaching), "pointQueLessList", Js.array(points));
    }

    private static JsonObject seenStudent(Request r) {
        JsonObject user = r.user();
        JsonObject student = StudentRoutes.student(r.store, r.required("studentId", "缺少学生"));
        if (student == null || !StudentRoutes.sees(user, student)) throw Failure.of("没有这个学生");
        return student;
    }

    private Object studentSearch(Request r) {
        JsonObject student = seenStudent(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject search : r.store.where("studentSearches", "userId", Js.str(student, "id"))) {
            JsonObject json = Js.copy(search);
            json.addProperty("userName", Js.str(student, "name"));
            list.add(json);
        }
        list.sort(Comparator.comparing((JsonObject s) -> Js.str(s, "createAt", "")).reversed());
        read(r, Js.str(student, "id"), 3);
        return list;
    }

    private Object paperScores(Request r) {
        JsonObject student = seenStudent(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject score : r.store.where("paperScores", "studentId", Js.str(student, "id"))) {
            JsonObject json = Js.copy(score);
            json.remove("studentId");
            json.addProperty("name", Js.str(student, "name"));
            list.add(json);
        }
        list.sort(Comparator.comparing((JsonObject s) -> Js.str(s, "createAt", "")).reversed());
        read(r, Js.str(student, "id"), 1, 2);
        return list;
    }

    /**
     * Takes no token: teachId is the teacher's user id, username the parent's IM account.
     */
    private Object sendSms(Request r) {
        JsonObject teacher = r.store.find("users", "id", r.required("teachId", "缺少老师"));
        if (teacher == null) throw Failure.of("没有这个老师");
        String username = r.required("username", "缺少家长");
        JsonObject student = null;
        for (JsonObject s : r.store.table("students")) {
            if (username.equals(StudentRoutes.parentIm(s))) student = s;
        }
        if (student == null) throw Failure.of("没有这个家长");
        r.store.table("sms").add(Js.obj("to", Js.str(student, "parentPhone"), "username", username,
                "teachId", Js.num(teacher, "id", 0),
                "text", Js.str(teacher, "nickname") + "给您发来了新消息，请打开家长端查看。",
                "createAt", Js.time(System.currentTimeMillis())));
        return "发送成功";
    }
}
