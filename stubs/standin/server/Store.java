/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): everything the
 * stand-in knows, in memory. Each area keeps its rows in named tables of JSON objects, seeded
 * from the area's data file beside these classes; files (uploads and drawn images) are kept by
 * their path under the server's URL.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class Store {

    /**
     * A file this server serves back at {@code url}; {@code fields} are the other form parts sent
     * with an upload (empty for drawn files).
     */
    public static final class StoredFile {
        public final String path;
        public final String url;
        public final String name;
        public final String contentType;
        public final byte[] data;
        public final Map<String, String> fields;

        StoredFile(String path, String url, String name, String contentType, byte[] data, Map<String, String> fields) {
            this.path = path;
            this.url = url;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
            this.fields = fields;
        }
    }

    private final String mBase;
    private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<>();
    private final Map<String, JsonObject> mObjects = new HashMap<>();
    private final Map<String, Long> mTokens = new HashMap<>();
    private final Map<String, StoredFile> mFiles = new LinkedHashMap<>();
    private final Map<String, Function<String, StoredFile>> mGenerators = new LinkedHashMap<>();
    private long mNextId = 900001;

    Store(String base) {
        mBase = base;
    }

    /**
     * The server's address without the trailing slash, e.g. "http://127.0.0.1:40123".
     */
    public String base() {
        return mBase;
    }

    /**
     * The rows of a table (the live list; empty when the table is unknown).
     */
    public synchronized List<JsonObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * A single object of a seed file (e.g. "config"), or an empty one.
     */
    public synchronized JsonObject object(String name) {
        return mObjects.computeIfAbsent(name, k -> new JsonObject());
    }

    /**
     * The first row whose key holds value (compared as text), or null.
     */
    public synchronized JsonObject find(String table, String key, Object value) {
        String text = String.valueOf(value);
        for (JsonObject row : table(table)) {
            if (text.equals(Js.str(row, key))) return row;
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, Object value) {
        String text = String.valueOf(value);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (text.equals(Js.str(row, key))) rows.add(row);
        }
        return rows;
    }

    /**
     * A seeded user by login name, or null.
     */
    public JsonObject user(String username) {
        return find("users", "username", username);
    }

    public synchronized long nextId() {
        return mNextId++;
    }

    // ---- Tokens --------------------------------------------------------------------------------

    synchronized String issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, userId);
        return token;
    }

    /**
     * The user a session token belongs to, or null when the token is missing or unknown.
     */
    public synchronized JsonObject userOfToken(String token) {
        Long id = token == null ? null : mTokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    synchronized void revokeToken(String token) {
        if (token != null) mTokens.remove(token);
    }

    // ---- Files ---------------------------------------------------------------------------------

    /**
     * Keeps a file at path (relative, e.g. "files/upload/12/a.jpg") and returns its URL.
     */
    synchronized StoredFile putFile(String path, String name, String contentType, byte[] data, Map<String, String> fields) {
        StoredFile file = new StoredFile(path, mBase + "/" + path, name, contentType, data,
                fields == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(fields)));
        mFiles.put(path, file);
        return file;
    }

    /**
     * Files under prefix are made on first request by generator, from the rest of the path.
     */
    synchronized void addGenerator(String prefix, Function<String, StoredFile> generator) {
        mGenerators.put(prefix, generator);
    }

    /**
     * The file at path (relative, or a full URL of this server), made on demand when a generator
     * covers it; null when there is none.
     */
    public synchronized StoredFile file(String path) {
        if (path == null) return null;
        if (path.startsWith(mBase)) path = path.substring(mBase.length());
        while (path.startsWith("/")) path = path.substring(1);
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        StoredFile file = mFiles.get(path);
        if (file != null) return file;
        for (Map.Entry<String, Function<String, StoredFile>> entry : mGenerators.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                file = entry.getValue().apply(path);
                if (file != null) mFiles.put(path, file);
                return file;
            }
        }
        return null;
    }

    // ---- Seeds ---------------------------------------------------------------------------------

    /**
     * Loads a seed file beside these classes: every array becomes (or extends) the table of its
     * name, every object the object of its name. "{base}" in any text becomes the server's address.
     */
    void load(String resource) {
        String text;
        try (InputStream input = Store.class.getResourceAsStream(resource)) {
            if (input == null) throw new IllegalStateException("missing seed " + resource);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) output.write(buffer, 0, n);
            text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable seed " + resource, e);
        }
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        synchronized (this) {
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonElement value = withBase(entry.getValue());
                if (value.isJsonArray()) {
                    List<JsonObject> rows = table(entry.getKey());
                    rows.addAll(Js.objects(value.getAsJsonArray()));
                } else if (value.isJsonObject()) {
                    mObjects.put(entry.getKey(), value.getAsJsonObject());
                }
            }
        }
    }

    private JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", mBase));
        }
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, withBase(e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(withBase(entry.getValue()));
            }
        }
        return e;
    }
}
