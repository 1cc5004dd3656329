/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): paper clips
 * (scanned test papers a teacher explains on video). The list with its filter and cursor paging,
 * the unfinished ones, one paper with its questions, starting and uploading a recording. Each
 * question's images are named "{questionNo}_{page}_0.png" and the paper's archive (imgZipUrl)
 * holds them, as the paper recorder expects. Seed: papers.json.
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

final class PaperRoutes implements BackendServer.Area {

    private static final String STATE_NEW = "1";
    private static final String STATE_ATTENDED = "2";
    private static final String STATE_SCRAPPED = "3";
    private static final String STATE_STAGED = "5";

    @Override
    public void start(BackendServer server, Store store) {
        store.load("papers.json");
        for (JsonObject paper : store.table("papers")) {
            fill(store, paper);
        }
        server.route("teacher/paperClip/page", this::page);
        server.route("paperClipType/selectResultQuery", r -> store.table("paperTypes"));
        server.route("teacher/paperClip/unfinish", this::unfinished);
        server.route("teacher/paperClip/paperClip", this::paperClip);
        server.route("teacher/paperClip/beginAttend", this::beginAttend);
        server.route("teacher/paperClip/attend", this::attend);
        store.addGenerator("files/paper/", path -> paperFile(store, path));
    }

    /**
     * Completes a seed paper as the app reads it (mvp.modal.Paper): names, pages, question ids
     * and image urls, the archive url.
     */
    private static void fill(Store store, JsonObject paper) {
        String id = Js.str(paper, "_id");
        String base = store.base() + "/files/paper/" + id + "/";
        paper.addProperty("subjectName", AccountRoutes.subjectName(store, Js.str(paper, "subjectId")));
        JsonObject grade = store.find("sysGrades", "key", Js.str(paper, "gradeId"));
        paper.addProperty("gradeName", Js.str(grade, "value"));
        paper.addProperty("schoolYearName", AccountRoutes.yearName(store, Js.str(paper, "schoolYearId")));
        JsonObject type = store.find("paperTypes", "key", Js.str(paper, "paperClipType"));
        paper.addProperty("paperClipTypeName", Js.str(type, "value"));
        paper.addProperty("createUserName", AccountRoutes.nickname(store, Js.str(paper, "createUserId")));
        if (!paper.has("state")) paper.addProperty("state", STATE_NEW);
        // Paper.createAt is a time in milliseconds.
        paper.addProperty("createAt", Js.millis(Js.str(paper, "createAt"), Js.num(paper, "createAt", System.currentTimeMillis())));
        Map<Long, JsonArray> pageQuestions = new LinkedHashMap<>();
        JsonArray questions = Js.arr(paper, "questions");
        for (JsonObject question : Js.objects(questions)) {
            long no = Js.num(question, "questionNo", 0);
            question.addProperty("_id", id + String.format("%02d", no));
            // An explained paper's questions are explained; a staged one's keep their own states.
            if (!question.has("state")) question.addProperty("state", STATE_ATTENDED.equals(Js.str(paper, "state")) ? STATE_ATTENDED : STATE_NEW);
            JsonArray urls = new JsonArray();
            for (String page : Js.strings(Js.arr(question, "pages"))) {
                urls.add(base + no + "_" + page + "_0.png");
                pageQuestions.computeIfAbsent(Long.parseLong(page), k -> new JsonArray()).add(question);
            }
            question.add("questionUrls", urls);
            question.addProperty("questionUrl", urls.size() == 0 ? null : urls.get(0).getAsString());
            if (!STATE_NEW.equals(Js.str(question, "state")) && !question.has("videoDesc")) {
                recorded(question, base, Js.num(paper, "attendAt", System.currentTimeMillis()) + 60_000L * (no - 1));
            }
        }
        JsonArray pages = new JsonArray();
        for (Map.Entry<Long, JsonArray> entry : pageQuestions.entrySet()) {
            JsonArray raw = new JsonArray();
            raw.add(base + "page_" + entry.getKey() + ".png");
            pages.add(Js.obj("_id", id + "p" + entry.getKey(), "pageNum", entry.getKey(), "rawUrls", raw,
                    "questions", entry.getValue()));
        }
        paper.add("pages", pages);
        paper.addProperty("questionCount", questions.size());
        paper.addProperty("imgZipUrl", base + "resource.zip");
        if (Js.flag(paper, "hasInstruction")) paper.addProperty("instruction", base + "instruction.png");
    }

    /**
     * A seed question recorded before: its chapter (the JSON of media.video.Chapter) with one
     * minute-long video, as an upload of the app leaves it.
     */
    private static void recorded(JsonObject question, String base, long at) {
        long no = Js.num(question, "questionNo", 0);
        JsonArray fragments = new JsonArray();
        fragments.add(Js.obj("url", base + no + ".mp4", "duration", 60_000, "createAt", at));
        JsonArray videos = new JsonArray();
        videos.add(Js.obj("start", at, "end", at + 60_000, "createAt", at, "fragments", fragments));
        JsonObject chapter = Js.obj("id", Js.str(question, "_id"), "name", "试题-" + no, "important", false,
                "createAt", at, "merge", false, "videos", videos, "splitVideos", new JsonArray(),
                "draftScreenshots", new JsonArray(), "photo", false);
        question.addProperty("videoDesc", chapter.toString());
        question.addProperty("videoAt", String.valueOf(at));
        question.addProperty("videoTime", "60");
        question.addProperty("videoUrl", base + no + ".mp4");
    }

    private static JsonObject paperJson(JsonObject paper) {
        JsonObject json = Js.copy(paper);
        json.remove("hasInstruction");
        for (JsonObject question : Js.objects(Js.arr(json, "questions"))) {
            question.remove("content");
            question.remove("pages");
        }
        for (JsonObject page : Js.objects(Js.arr(json, "pages"))) {
            for (JsonObject question : Js.objects(Js.arr(page, "questions"))) {
                question.remove("content");
                question.remove("pages");
            }
        }
        return json;
    }

    private static JsonObject paper(Request r, String id) {
        JsonObject paper = r.store.find("papers", "_id", id);
        if (paper == null) throw Failure.of("没有这份试卷");
        return paper;
    }

    // ---- Routes ----------------------------------------------------------------------------

    /**
     * Newest first; pageId is the id of the last paper already shown ("" for the first page).
     */
    private Object page(Request r) {
        r.user();
        String cursor = r.field("pageId", "");
        int size = Math.max(1, r.intField("pageSize", 10));
        String subjectId = r.field("subjectId", "");
        String gradeId = r.field("gradeId", "");
        String yearId = r.field("schoolYearId", "");
        String typeId = r.field("paperClipType", "");
        List<JsonObject> papers = new ArrayList<>(r.store.table("papers"));
        papers.sort(Comparator.comparingLong((JsonObject p) -> Js.num(p, "_id", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        boolean after = cursor.isEmpty();
        for (JsonObject paper : papers) {
            if (!after) {
                after = cursor.equals(Js.str(paper, "_id"));
                continue;
            }
            if (!subjectId.isEmpty() && !subjectId.equals(Js.str(paper, "subjectId"))) continue;
            if (!gradeId.isEmpty() && !gradeId.equals(Js.str(paper, "gradeId"))) continue;
            if (!yearId.isEmpty() && !yearId.equals(Js.str(paper, "schoolYearId"))) continue;
            if (!typeId.isEmpty() && !typeId.equals(Js.str(paper, "paperClipType"))) continue;
            if (rows.size() == size) break;
            rows.add(paperJson(paper));
        }
        return Js.obj("pageNum", 1, "pageSize", size, "pages", 1, "total", rows.size(), "result", Js.array(rows));
    }

    /**
     * The caller's papers whose recording was staged and not finished.
     */
    private Object unfinished(Request r) {
        JsonObject user = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject paper : r.store.table("papers")) {
            if (STATE_STAGED.equals(Js.str(paper, "state")) && Js.str(user, "id").equals(Js.str(paper, "attendUserId"))) {
                list.add(paperJson(paper));
            }
        }
        return list;
    }

    private Object paperClip(Request r) {
        r.user();
        return paperJson(paper(r, r.required("paperClipId", "缺少试卷")));
    }

    /**
     * Reserves a paper for the caller's recording; an explained or scrapped paper, or one
     * another teacher is recording, is refused.
     */
    private Object beginAttend(Request r) {
        JsonObject user = r.user();
        JsonObject paper = paper(r, r.required("paperId", "缺少试卷"));
        String state = Js.str(paper, "state", STATE_NEW);
        if (STATE_SCRAPPED.equals(state)) throw Failure.of("该试卷已作废");
        if (STATE_ATTENDED.equals(state) || "4".equals(state)) throw Failure.of("该试卷已经讲解过了");
        String attendUser = Js.str(paper, "attendUserId");
        if (STATE_STAGED.equals(state) && attendUser != null && !attendUser.equals(Js.str(user, "id"))) {
            throw Failure.of("其他老师正在录制该试卷");
        }
        paper.addProperty("attendUserId", Js.str(user, "id"));
        paper.addProperty("attendUserName", Js.str(user, "nickname"));
        paper.addProperty("state", STATE_STAGED);
        return null;
    }

    /**
     * The recording of a paper: questions is the JSON list of recorded questions (_id, videoDesc
     * with the chapter JSON, videoAt), videoTime the seconds recorded, state the recording's
     * staging: 5 when questions were left unrecorded (the paper stays staged), else finished.
     */
    private Object attend(Request r) {
        JsonObject user = r.user();
        JsonObject paper = paper(r, r.required("paperId", "缺少试卷"));
        if (!Js.str(user, "id").equals(Js.str(paper, "attendUserId"))) throw Failure.of("请先开始录制该试卷");
        JsonElement json = Js.parse(r.field("questions", "[]"));
        if (json == null || !json.isJsonArray()) throw Failure.of("试题数据无效");
        for (JsonObject sent : Js.objects(json.getAsJsonArray())) {
            for (JsonObject question : Js.objects(Js.arr(paper, "questions"))) {
                if (!Js.str(question, "_id", "").equals(Js.str(sent, "_id"))) continue;
                String desc = Js.str(sent, "videoDesc");
                if (desc == null || desc.isEmpty()) continue;
                JsonElement chapter = Js.parse(desc);
                if (chapter == null || !chapter.isJsonObject()) throw Failure.of("视频数据无效");
                long millis = 0;
                String url = null;
                for (JsonObject video : Js.objects(Js.arr(chapter.getAsJsonObject(), "videos"))) {
                    for (JsonObject fragment : Js.objects(Js.arr(video, "fragments"))) {
                        millis += Js.num(fragment, "duration", 0);
                        if (url == null) url = Js.str(fragment, "url");
                    }
                }
                question.addProperty("videoDesc", desc);
                question.addProperty("videoAt", Js.str(sent, "videoAt"));
                question.addProperty("videoTime", String.valueOf(millis / 1000));
                question.addProperty("videoUrl", url);
                question.addProperty("state", STATE_ATTENDED);
            }
        }
        paper.addProperty("attendAt", r.longField("attendAt", System.currentTimeMillis()));
        paper.addProperty("videoTime", r.field("videoTime", "0"));
        paper.addProperty("state", STATE_STAGED.equals(r.field("state", "0")) ? STATE_STAGED : STATE_ATTENDED);
        return null;
    }

    // ---- Files -----------------------------------------------------------------------------

    /**
     * files/paper/{id}/{no}_{page}_0.png (a question's piece of a page), page_{n}.png (a scanned
     * page), instruction.png, resource.zip (every question image).
     */
    private static Store.StoredFile paperFile(Store store, String path) {
        String[] pieces = path.split("/");
        if (pieces.length != 4) return null;
        JsonObject paper = store.find("papers", "_id", pieces[2]);
        if (paper == null) return null;
        String name = pieces[3];
        if (name.equals("resource.zip")) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (JsonObject question : Js.objects(Js.arr(paper, "questions"))) {
                for (String url : Js.strings(Js.arr(question, "questionUrls"))) {
                    Store.StoredFile image = store.file(url);
                    if (image != null) entries.put(url.substring(url.lastIndexOf('/') + 1), image.data);
                }
            }
            return store.putFile(path, name, "application/zip", Images.zip(entries), null);
        }
        if (name.equals("instruction.png") && Js.flag(paper, "hasInstruction")) {
            return store.putFile(path, name, "image/png", Images.card(800, 200, "Instruction",
                    "Paper " + Js.str(paper, "_id"), "Explain each question, then stop."), null);
        }
        if (name.startsWith("page_") && name.endsWith(".png")) {
            String page = name.substring(5, name.length() - 4);
            List<String> lines = new ArrayList<>();
            for (JsonObject question : Js.objects(Js.arr(paper, "questions"))) {
                if (Js.strings(Js.arr(question, "pages")).contains(page)) {
                    lines.add(Js.str(question, "questionNo") + ". " + String.join(" ", Js.strings(Js.arr(question, "content"))));
                }
            }
            return store.putFile(path, name, "image/png", Images.card(800, 1100, "Paper " + Js.str(paper, "_id") + " page " + page,
                    lines.toArray(new String[0])), null);
        }
        String[] parts = name.replace(".png", "").split("_");
        if (parts.length != 3) return null;
        for (JsonObject question : Js.objects(Js.arr(paper, "questions"))) {
            if (parts[0].equals(Js.str(question, "questionNo")) && Js.strings(Js.arr(question, "pages")).contains(parts[1])) {
                List<String> content = Js.strings(Js.arr(question, "content"));
                return store.putFile(path, name, "image/png", Images.card(800, 260, "Q" + parts[0] + " (page " + parts[1] + ")",
                        content.toArray(new String[0])), null);
            }
        }
        return null;
    }
}
