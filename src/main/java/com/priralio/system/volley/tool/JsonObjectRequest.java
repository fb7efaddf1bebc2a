/*
 * Volley request that sends an optional string body and maps the response bytes onto a T with
 * Gson. Each constructor fixes the method, URL, body, target class and one RequestListener that
 * serves as both success and error callback. getHeaders adds a User-Agent built from
 * RequestManager.APP_VERSION plus an Accept-Entry header. parseNetworkResponse turns the bytes
 * into text, runs the text through AndroidUtils.decodeString and hands the result to Gson, and
 * deliverResponse passes the model to the listener.
 */
package com.priralio.system.volley.tool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequest<T> extends JsonRequest<T> {
	private static final String TAG = "BXDD/JsonObjectRequest<T>";

	/** Charset for request. */
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private Gson mGson;
	private Class<T> mClazz;
	private RequestListener<T> listener;

	public JsonObjectRequest(int method, String url, String requestBody, Class<T> clazz, RequestListener<T> listener) {
		super(method, url, requestBody, listener, listener);
		this.mClazz = clazz;
		this.mGson = new Gson();
		this.listener = listener;
	}

	public JsonObjectRequest(String url, Class<T> clazz, RequestListener<T> listener) {
		super(Method.GET, url, null, listener, listener);
		this.mClazz = clazz;
		this.listener = listener;
		this.mGson = new Gson();
	}

	public JsonObjectRequest(String url, RequestListener<T> listener) {
		super(Method.GET, url, null, listener, listener);
		this.listener = listener;
		this.mGson = new Gson();
	}

	/**
	 * 请求体经编码后发送，响应用Gson解析为clazz
	 */
	public JsonObjectRequest(int method, Class<T> clazz, String url, JSONObject jsonRequest,
			RequestListener<T> listener) {
		// The JSON body goes through AndroidUtils.encodeString before it reaches the superclass,
		// so the server receives that encoded text rather than the raw JSON; the GsonBuilder below
		// reads date fields in year-month-day form.
		super(method, url, AndroidUtils.encodeString(jsonRequest), listener, listener);
		mClazz = clazz;
		this.listener = listener;
		mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// Volley's base implementation returns Collections.emptyMap(), which is immutable, so a
		// fresh HashMap is needed before put can be called.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		String sysAgent = System.getProperty("http.agent");
		// If http.agent is unset or RequestManager.init has not run, string concatenation inserts
		// the text null, giving for example null bxdd/null.
		String userAgent = sysAgent + " bxdd" + "/" + RequestManager.APP_VERSION;
		headers.put("User-Agent", userAgent);
		// 1：返回加密数据
		headers.put("Accept-Entry", "1");
		return headers;
	}

	/**
	 * listener是为了调用监听器的方法进行消息传递
	 */
	@Override
	protected void deliverResponse(T response) {
		if (listener != null)
			listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T model;
		try {
			// The charset comes from the response's Content-Type header, and decodeString runs
			// before Gson, so fromJson sees only the text that decodeString returns.
			String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = AndroidUtils.decodeString(result);
			LogUtils.i(TAG, "response ======  result = " + result);
			model = mGson.fromJson(result, mClazz);
			return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

}
