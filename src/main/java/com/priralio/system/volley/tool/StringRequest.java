/*
 * Sends a Volley string request whose form parameters and headers can be set by the caller. The
 * second constructor's map is returned by getParams, so Volley encodes it as the POST body. The
 * first constructor leaves it null, which sends no body. Every request also gets the extra
 * User-Agent header built in getHeaders.
 */
package com.priralio.system.volley.tool;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串请求,POST 时以表单形式提交 params,并带上与其它请求相同的头
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	private Map<String, String> mParams;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The parent's headers are copied into a new map before the User-Agent is added. The value
		// is the system "http.agent" property, then " bxdd/", then RequestManager.APP_VERSION;
		// when the property is unset, the string starts with "null".
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		headers.put("User-Agent", System.getProperty("http.agent") + " bxdd" + "/" + RequestManager.APP_VERSION);
		return headers;
	}
}
