/*
 * Wraps org.json and Gson access so that lookups fail soft. When the object is null, the key is
 * absent or the value cannot be converted, the getters return a default (empty string, 0, 0L or
 * null) instead of throwing. getData either returns the raw text, when the requested type is
 * String, or parses it with a Gson using the date pattern yyyy-MM-dd HH:mm:ss. The generators fall
 * back to an empty object or array on bad input, and json2Map and comb2Array reshape existing
 * values.
 */
package com.priralio.system.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtil {
	private static  GsonBuilder builder = new GsonBuilder();
	
	private JsonUtil() {}
	
	public static Gson instance() {
		// Each call builds a new Gson from the one static builder, and setDateFormat writes the
		// same pattern into that shared builder every time.
		Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson;
	}
	
	public static Object getData(String data,TypeToken<?> returnType) {
		Object object = null;
		if (data != null) {
			// For a String target the text is returned as is, since Gson would otherwise expect a
			// quoted JSON string.
			if (String.class.getSimpleName().equals(returnType.getRawType().getSimpleName())) {
				object = data;
			} else {
				object = JsonUtil.instance().fromJson(data,returnType.getType());
			} 
		}
		return object;
	}
	
	public static String getValue(JSONObject object,String key) {
		String value = "";
		if (object != null && object.has(key)) {
			try {
				// toString turns numbers, booleans and nested objects into text, so 5 becomes "5".
				// A JSON null comes back as the text "null".
				value = object.get(key).toString();
			} catch (Exception e) {
			}
		}
		return value;
	}
	
	public static boolean hasValue(JSONObject object,String key) {
		return object != null && object.has(key);
	}
	
	public static int getInt(JSONObject object,String key) {
		int i = 0;
		if (object != null && object.has(key)) {
			try {
				// getInt also accepts numeric strings, so "7" gives 7. A non-numeric value is
				// swallowed and 0 is returned, the same as for an absent key.
				i = object.getInt(key);
			} catch (Exception e) {
			}
		}
		return i;
	}
	
	public static Long getLong(JSONObject object,String key) {
		Long l = 0L;
		if (object != null && object.has(key)) {
			try {
				l = object.getLong(key);
			} catch (Exception e) {
			}
		}
		return l;
	}
	
	public static JSONArray getArray(JSONObject object,String key) {
		JSONArray result = null;
		if (object != null && object.has(key)) {
			try {
				result = object.getJSONArray(key);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public static JSONObject getObject(JSONObject object,String key) {
		JSONObject result = null;
		if (object != null && object.has(key)) {
			try {
				result = object.getJSONObject(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static Object get(JSONObject object,String key) {
		Object result = null;
		if (object != null && object.has(key)) {
			try {
				result = object.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static JSONObject putValue(JSONObject object,String key,Object value) {
		if (object == null) {
			object = new JSONObject();
		}
		try {
			// put returns the same object, so the reference is kept. A null key throws, and that
			// is only logged.
			object = object.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public static JSONObject generateObject(String value) {
		JSONObject object;
		try {
			object = new JSONObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			object = new JSONObject();
		}
		return object;
	}
	
	public static JSONArray generateArray(String value) {
		JSONArray array;
		try {
			array = new JSONArray(value);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}
	
	public static Map<String, Object> json2Map(JSONObject jsonObject){
		Map<String, Object> map = new HashMap<String, Object>();
		if (jsonObject != null) {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Values are stored as read, so nested objects and arrays stay JSONObject and
				// JSONArray rather than becoming maps or lists.
				Object value = JsonUtil.get(jsonObject, key);
				map.put(key, value);
			}
		}
		return map;
	}
	
	
	
	public static JSONArray comb2Array(JSONArray a1,JSONArray a2) {
		JSONArray result = a2;
		if (a1 != null) {
			// When both arrays are non-null, the objects of a1 are appended to a2 in place and a2
			// is returned. An element of a1 that is not an object is skipped.
			if (a2 == null) result = a1;
			else {
				for (int i = 0; i < a1.length(); i++) {
					try {
						JSONObject temp = a1.getJSONObject(i);
						a2.put(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
