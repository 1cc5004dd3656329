/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): file uploads.
 * Class and practice videos and screenshots, paper recordings, logs and searched photos are kept
 * (with the other form parts sent along) and served back at the URL the reply carries.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class UploadRoutes implements BackendServer.Area {

    @Override
    public void start(BackendServer server, Store store) {
        server.route("teacher/upload", r -> upload(r, "files/upload/video/"));
        server.route("teacher/uploadImg", r -> upload(r, "files/upload/image/"));
        server.route("teacher/attendClassPractice/upload", r -> upload(r, "files/upload/practice/video/"));
        server.route("teacher/attendClassPractice/uploadImg", r -> upload(r, "files/upload/practice/image/"));
        server.route("teacher/paperClip/upload", r -> upload(r, "files/upload/paper/video/"));
        server.route("teacher/paperClip/uploadImg", r -> upload(r, "files/upload/paper/image/"));
        server.route("teacher/log/uploadLog", r -> upload(r, "files/upload/log/"));
        server.route("teacher/search", this::search);
    }

    /**
     * Keeps the "file" part under dir (a fresh folder per upload); data is its URL.
     */
    private Object upload(Request r, String dir) {
        r.user();
        Request.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw Failure.of("没有上传文件");
        return keep(r, dir + r.store.nextId() + "/", file).url;
    }

    /**
     * A photo searched during a class: kept, and named by an id the class details refer to.
     */
    private Object search(Request r) {
        JsonObject user = r.user();
        Request.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw Failure.of("没有上传文件");
        long id = r.store.nextId();
        Store.StoredFile stored = keep(r, "files/upload/search/" + id + "/", file);
        r.store.table("searches").add(Js.obj("id", String.valueOf(id), "userId", Js.num(user, "id", 0),
                "url", stored.url, "createAt", Js.time(System.currentTimeMillis())));
        return Js.obj("id", String.valueOf(id), "url", stored.url, "accurateQue", null, "similarQues", null);
    }

    /**
     * Stores an uploaded part under dir, named by the last segment of the name the client gave
     * ("fileName" field first); the other fields go along with it.
     */
    static Store.StoredFile keep(Request r, String dir, Request.Part file) {
        String name = r.field("fileName", file.fileName == null ? "file" : file.fileName);
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "file";
        Map<String, String> fields = new LinkedHashMap<>(r.fields);
        return r.store.putFile(dir + name, name, file.contentType == null ? "application/octet-stream" : file.contentType,
                file.data, fields);
    }
}
