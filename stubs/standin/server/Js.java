/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): small helpers
 * for the JSON objects the stand-in keeps its state in and answers with.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Js {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Js() {
    }

    /**
     * The value as text (a number as its digits), or null when absent or null.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String value = str(o, key);
        return value == null ? def : value;
    }

    static long num(JsonObject o, String key, long def) {
        String value = str(o, key);
        if (value == null || value.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean flag(JsonObject o, String key) {
        String value = str(o, key);
        return "1".equals(value) || "true".equals(value);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray array = new JsonArray();
            if (o != null) o.add(key, array);
            return array;
        }
        return e.getAsJsonArray();
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                if (!e.isJsonNull()) list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        }
        return list;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                if (e.isJsonObject()) list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    /**
     * An object of key/value pairs, e.g. obj("key", "1", "value", "语文").
     */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], tree(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray array(Iterable<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) array.add(tree(value));
        return array;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /**
     * Parses text as JSON, or returns null when it is empty or no JSON.
     */
    static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Ids sent either as a JSON array (["1","2"]) or as comma separated text ("1,2").
     */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) return ids;
        JsonElement json = parse(text);
        if (json != null && json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "id")
                        : e.isJsonNull() ? null : e.getAsString();
                if (id != null && !id.trim().isEmpty()) ids.add(id.trim());
            }
            return ids;
        }
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    /**
     * One page of rows as the app reads it (mvp.net.Page): pageNum is 1-based, pages the page
     * count, total the row count, result the rows of the page (empty past the last page).
     */
    static JsonObject page(List<?> rows, int pageNum, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int number = Math.max(1, pageNum);
        int pages = (rows.size() + size - 1) / size;
        JsonArray result = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            result.add(tree(rows.get(i)));
        }
        return obj("pageNum", number, "pageSize", size, "pages", pages, "total", rows.size(), "result", result);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Milliseconds of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", or def when unreadable.
     */
    static long millis(String text, long def) {
        if (text == null) return def;
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.CHINA);
                parser.setLenient(false);
                return parser.parse(text.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        return def;
    }
}
