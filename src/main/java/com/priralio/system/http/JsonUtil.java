/*
 * Static JSON helpers built on Gson and org.json. getData deserializes into the type carried by a
 * TypeToken. The getValue overloads pull a single string field, optionally from a named child
 * object. The remaining helpers convert a map to a JSONObject and read one field under "data".
 */
package com.priralio.system.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "BXDD" + "/JsonUtil";

    /**
     * Shared by every call to instance(), which reapplies the date format and builds a new Gson
     * each time.
     */
    private static GsonBuilder builder = new GsonBuilder();

    private JsonUtil() {
    }

    public static Gson instance() {
        Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson;
    }

    /**
     * Returns null for null json, and when the token's raw type has the simple name String,
     * returns the text itself unparsed. The comparison is by simple name only.
     */
    public static Object getData(String json, TypeToken<?> token) {
        Object entity = null;

        if (null != json) {
            if (String.class.getSimpleName()
                    .equals(token.getRawType().getSimpleName())) {
                entity = json;
            } else {
                entity = instance().fromJson(json, token.getType());
            }
        }

        return entity;
    }

    /**
     * Malformed JSON or a missing key prints the stack trace and returns null.
     */
    public static Object getValue(String jNode, String jValue) {
        String value = null;
        try {
            JSONObject jobj = new JSONObject(jNode);
            value = jobj.getString(jValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns null when jData is null or lacks the key; otherwise it serializes jData and reparses
     * it through the string overload.
     */
    public static Object getValue(JSONObject jData, String jValue) {
        String value = null;
        if (null != jData && jData.has(jValue)) {
            value = (String) getValue(jData.toString(), jValue);
            return value;
        }
        return null;
    }

    /**
     * A missing or non-object child node is caught and gives null, as does a missing key inside
     * it.
     */
    public static Object getValue(JSONObject jData, String jNode, String jValue) {

        Object obj = null;
        if (null != jData) {
            try {
                JSONObject jobj = jData.getJSONObject(jNode);
                obj = getValue(jobj, jValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * An empty map gives null, not an empty JSON object.
     */
    public static JSONObject map2Json(Map<String, Object> params) {
        if (null == params || params.isEmpty()) {
            return null;
        }
        return new JSONObject(params);
    }

    /**
     * 获取返回格式 为： {"data":{"verifyCode":"1033","endTime":1465922360507,"time":0},"code":200，"message":"OK"}
     */

    public static String getVerifyCode(JSONObject json, String key) {

        // Any failure, such as a null json or a missing "data" or key, is swallowed and gives "".
        // For the sample above with key "verifyCode", the result is "1033".
        String value = "";
        try {
            JSONObject object = json.getJSONObject("data");
            value = object.getString(key);
        } catch (Exception e) {
        }

        return value;
    }
}
