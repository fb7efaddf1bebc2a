/*
 * Stand-in for the app's own servers (not the real service): small helpers around org.json for
 * building the answers.
 */
package com.priralio.system.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Json {

    private Json() {
    }

    /** {k1: v1, k2: v2, ...}; null values are left out. */
    static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                put(json, pairs[i].toString(), pairs[i + 1]);
            }
        }
        return json;
    }

    static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Unlike the org.json constructor it wraps, which throws JSONException on malformed text, this
     * returns null.
     */
    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Malformed text gives an empty array here, not the JSONException that org.json throws.
     */
    static JSONArray parseArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<String>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        return keys;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    static JSONArray array(List<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }

    /** A deep copy, so answers never share objects with the stored state. */
    static JSONObject copy(JSONObject json) {
        return parse(json.toString());
    }
}
