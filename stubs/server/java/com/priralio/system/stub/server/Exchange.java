/*
 * Stand-in for the app's own servers (not the real service): one request the stand-in received and
 * its parameters, decoded from whichever form the app sent (Base64 + DES3 JSON, plain JSON,
 * a form or multipart with a "postdata" part), plus the answer written back.
 */
package com.priralio.system.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Exchange {

    public final String host;
    public final String path;
    public final Map<String, String> headers;
    public final JSONObject params = new JSONObject();
    /** The data of each file part of a multipart body. */
    public final List<byte[]> files = new ArrayList<byte[]>();
    /** True when the body came in the app's codec; the answer then goes back in it too. */
    boolean encoded;

    int status = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] answer = new byte[0];
    boolean answerIsJson;

    Exchange(String host, String path, String query, Map<String, String> headers, byte[] body) {
        this.host = host;
        this.path = path;
        this.headers = headers;
        if (query != null) {
            readForm(query);
        }
        readBody(body);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String str(String key) {
        Object value = params.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString().trim();
    }

    public boolean has(String key) {
        return str(key).length() > 0;
    }

    public int num(String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A parameter the app sends either as a JSON array or as the text of one. */
    public JSONArray array(String key) {
        Object value = params.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return value == null ? new JSONArray() : new JSONArray(value.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** A parameter the app sends either as a JSON object or as the text of one. */
    public JSONObject object(String key) {
        Object value = params.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? null : new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void json(JSONObject reply) {
        answer = reply.toString().getBytes(StandardCharsets.UTF_8);
        answerIsJson = true;
    }

    public void bytes(String type, byte[] data) {
        contentType = type;
        answer = data;
        answerIsJson = false;
    }

    public void notFound() {
        status = 404;
        json(Json.obj("status", 404, "code", 404, "msg", "no such endpoint: " + path));
    }

    private void readBody(byte[] body) {
        if (body == null || body.length == 0) {
            return;
        }
        String type = header("content-type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            readMultipart(type, body);
            return;
        }
        readText(new String(body, StandardCharsets.UTF_8).trim());
    }

    /** Plain JSON, the app's codec, or a form, in that order. */
    private void readText(String text) {
        if (text.startsWith("{")) {
            merge(Json.parse(text));
            return;
        }
        String decoded = AppCodec.decode(text);
        if (decoded != null && decoded.trim().startsWith("{")) {
            JSONObject json = Json.parse(decoded.trim());
            if (json != null) {
                encoded = true;
                merge(json);
                return;
            }
        }
        readForm(text);
    }

    private void merge(JSONObject json) {
        if (json == null) {
            return;
        }
        for (String key : Json.keys(json)) {
            Json.put(params, key, json.opt(key));
        }
    }

    private void readForm(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                Json.put(params, key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
    }

    private void readMultipart(String type, byte[] body) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.add(data);
            } else if ("postdata".equals(name)) {
                readText(new String(data, StandardCharsets.UTF_8).trim());
            } else if (name != null) {
                Json.put(params, name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Map<String, String> found = new LinkedHashMap<String, String>();
        for (String piece : head.replace("\r\n", ";").split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0) {
                found.put(piece.substring(0, eq).trim().toLowerCase(Locale.ROOT),
                        piece.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        return found.get(key);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
