/*
 * The static helpers carry the header and decoding steps, so MultipartRequest shares them.
 * parseNetworkResponse runs on a Volley worker thread. Any failure there is returned as a
 * ParseError, which Volley passes to errorListener rather than throwing.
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 请求:请求体为经 AndroidUtils.encodeString 编码的 JSON,响应经 decodeString 解码后解析为 JSONObject
 */
public class DESJsonObjectRequest extends JsonRequest<JSONObject> {
	private static final String TAG = "BXDD/DESJsonObjectRequest";

	public DESJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// A null jsonRequest sends a POST with no body.
		super(Method.POST, url, jsonRequest == null ? null : AndroidUtils.encodeString(jsonRequest), listener,
				errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return encodedHeaders(super.getHeaders());
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return parseEncoded(response);
	}

	/** 加密请求的请求头:应用的 User-Agent 与 Accept-Entry(MultipartRequest 也用) */
	static Map<String, String> encodedHeaders(Map<String, String> base) {
		// Copies the base headers so the map from super is not changed and its entries are kept.
		Map<String, String> headers = new HashMap<String, String>(base);
		String sysAgent = System.getProperty("http.agent");
		// Appends " bxdd/" and RequestManager.APP_VERSION to the platform's http.agent value.
		headers.put("User-Agent", sysAgent + " bxdd" + "/" + RequestManager.APP_VERSION);
		// 1：返回加密数据
		headers.put("Accept-Entry", "1");
		return headers;
	}

	/** 解码加密的响应并解析为 JSONObject(MultipartRequest 也用) */
	static Response<JSONObject> parseEncoded(NetworkResponse response) {
		try {
			// Decodes the bytes with the charset named in the response headers, before
			// decodeString runs on the text.
			String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = AndroidUtils.decodeString(result);
			LogUtils.i(TAG, "response ======  result = " + result);
			// A null from decodeString is treated like an unreadable body: a ParseError that
			// carries the response.
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			// Cache headers from the response decide how Volley may cache this result.
			return Response.success(new JSONObject(result), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failure kinds become ParseError, so the caller sees one error path for a bad
			// charset or bad JSON.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
