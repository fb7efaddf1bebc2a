/*
 * Reads the body as text in the charset from its headers and maps it with Gson to clazz.
 * deliverResponse hands the result to the listener. The public constructor chosen sets the method:
 * without params a GET, with params a POST whose form body Volley builds from getParams. Unlike
 * the encoded requests, data goes and comes back unencoded; only the User-Agent suffix is shared.
 */
package com.priralio.system.volley.tool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 响应用 Gson 解析为 clazz 的请求;带 params 时以表单 POST,否则 GET
 */
public class GsonRequest<T> extends com.android.volley.Request<T> {

	/**
	 * One Gson per request; it holds no per-request state.
	 */
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	private final Map<String, String> mParams;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, clazz, null, listener, errorListener);
	}

	public GsonRequest(String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.POST, url, clazz, params, listener, errorListener);
	}

	private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// For POST, Volley form-encodes this map as the body; a GET built by the first constructor
		// returns null here.
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copies the base headers before adding User-Agent, so the map from super is not changed.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		headers.put("User-Agent", System.getProperty("http.agent") + " bxdd" + "/" + RequestManager.APP_VERSION);
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Malformed JSON throws JsonSyntaxException, which becomes a ParseError below; the
			// charset comes from the response headers.
			return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// A null listener is allowed; the parsed result is then dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
