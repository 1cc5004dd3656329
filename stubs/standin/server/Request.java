/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): one call as a
 * route sees it. The body is read as application/x-www-form-urlencoded or as multipart (the app
 * sends multipart/mixed or multipart/form-data, each part with a form-data disposition); the
 * query string adds fields too.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {

    /**
     * An uploaded part: its form name, the file name the client gave and the bytes.
     */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final BackendServer server;
    final Store store;
    final String path;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();

    Request(BackendServer server, Store store, String path, String query, String contentType, byte[] body) {
        this.server = server;
        this.store = store;
        this.path = path;
        if (query != null) parseForm(query);
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (body != null && body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /**
     * A field's text, or null when it was not sent.
     */
    String field(String name) {
        return fields.get(name);
    }

    String field(String name, String def) {
        String value = fields.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * A field the call cannot do without; its absence is refused with message.
     */
    String required(String name, String message) {
        String value = fields.get(name);
        if (value == null || value.trim().isEmpty()) throw Failure.of(message);
        return value.trim();
    }

    int intField(String name, int def) {
        String value = fields.get(name);
        if (value == null || value.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long longField(String name, long def) {
        String value = fields.get(name);
        if (value == null || value.trim().isEmpty()) return def;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The caller's user, found by the "token" field; a missing or unknown token is refused as an
     * expired login (code 401).
     */
    JsonObject user() {
        JsonObject user = store.userOfToken(fields.get("token"));
        if (user == null) throw Failure.expired();
        return user;
    }

    String base() {
        return store.base();
    }

    static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = input.read(buffer)) != -1; ) output.write(buffer, 0, n);
        return output.toByteArray();
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.put(key, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = parameter(contentType, "boundary");
        if (boundary == null || body == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int partEnd = next;
            // The line break before the delimiter belongs to the delimiter.
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') partEnd -= 2;
            else if (partEnd >= 1 && body[partEnd - 1] == '\n') partEnd -= 1;
            readPart(Arrays.copyOfRange(body, partStart, Math.max(partStart, partEnd)));
            start = next;
        }
    }

    private void readPart(byte[] part) {
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headerEnd = indexOf(part, separator, 0);
        int bodyStart = headerEnd + separator.length;
        if (headerEnd < 0) {
            headerEnd = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) return;
            bodyStart = headerEnd + 2;
        }
        String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = parameter(value, "name");
                fileName = parameter(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        byte[] data = Arrays.copyOfRange(part, bodyStart, part.length);
        if (fileName != null) {
            files.put(name, new Part(name, fileName, type, data));
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /**
     * A parameter of a header value, e.g. boundary of "multipart/mixed; boundary=abc"; quotes are
     * removed.
     */
    private static String parameter(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
            String value = p.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            return value;
        }
        return null;
    }

    private static int skipLineBreak(byte[] data, int index) {
        if (index < data.length && data[index] == '\r') index++;
        if (index < data.length && data[index] == '\n') index++;
        return index;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
