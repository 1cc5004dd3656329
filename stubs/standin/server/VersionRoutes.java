/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): app versions.
 * The version check answers null data while the caller's version is the newest known one, and the
 * newest Version otherwise, whose url is a package this server serves. Seed: app.json.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VersionRoutes implements BackendServer.Area {

    @Override
    public void start(BackendServer server, Store store) {
        store.load("app.json");
        server.route("app/version/teacher", this::checkVersion);
        server.route("app/version/apiversion", this::apiVersion);
    }

    void announce(Store store, String version, boolean force) {
        String path = "files/app/dingteach-" + version + ".apk";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("version.txt", Images.text(version));
        store.putFile(path, "dingteach-" + version + ".apk", "application/vnd.android.package-archive",
                Images.zip(entries), null);
        JsonObject latest = latest(store);
        store.table("versions").add(Js.obj("version", version,
                "apiVersion", latest == null ? "1" : Js.str(latest, "apiVersion"),
                "url", store.base() + "/" + path,
                "description", "新版本 " + version + " 已发布",
                "updateVersion", force));
    }

    /**
     * Version checks take no token.
     */
    private Object checkVersion(Request r) {
        String version = r.required("version", "缺少版本号");
        JsonObject latest = latest(r.store);
        if (latest == null || compare(Js.str(latest, "version"), version) <= 0) return null;
        return latest;
    }

    private Object apiVersion(Request r) {
        r.required("version", "缺少版本号");
        return latest(r.store);
    }

    private static JsonObject latest(Store store) {
        List<JsonObject> versions = store.table("versions");
        JsonObject latest = null;
        for (JsonObject v : versions) {
            if (latest == null || compare(Js.str(v, "version"), Js.str(latest, "version")) > 0) latest = v;
        }
        return latest;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.6.5").
     */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
