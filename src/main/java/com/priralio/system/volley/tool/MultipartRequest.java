/*
 * Builds a multipart/form-data body by hand: text parts first, then one part per file read from
 * its stream, then the closing boundary. Headers and response decoding reuse
 * DESJsonObjectRequest's static helpers, so the server sees the same User-Agent and Accept-Entry
 * headers as for encoded JSON. The RequestListener is passed to super as the error listener and
 * also gets the success result.
 */
package com.priralio.system.volley.tool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件的请求:multipart/form-data 请求体由 postdata 文本字段和各文件部分组成,响应经 decodeString 解码为 JSONObject.
 * params 中没有 postdata 时,用编码后的 jsonRequest 作为 postdata.
 */
public class MultipartRequest extends Request<JSONObject> {

	/**
	 * Fixed once per process from class-load time in hex; each part opens with "--" plus it and
	 * the body closes with "--" plus it plus "--".
	 */
	private static final String BOUNDARY = "----bxddFormBoundary" + Long.toHexString(System.currentTimeMillis());
	private static final String LINE_END = "\r\n";

	private final MultipartRequestParams mParams;
	private final JSONObject mJsonRequest;
	private final RequestListener<JSONObject> mListener;
	/** 文件流只能读一次,重试时沿用第一次生成的请求体 */
	private byte[] mBody;

	public MultipartRequest(int method, MultipartRequestParams params, String url, JSONObject jsonRequest,
			RequestListener<JSONObject> listener) {
		super(method, url, listener);
		mParams = params;
		mJsonRequest = jsonRequest;
		mListener = listener;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public synchronized byte[] getBody() throws AuthFailureError {
		// Built on the first call only; synchronized so two callers cannot both read the file
		// streams.
		if (mBody == null) {
			mBody = buildBody();
		}
		return mBody;
	}

	private byte[] buildBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// LinkedHashMap keeps the params' order and puts postdata after them.
			Map<String, String> texts = new LinkedHashMap<String, String>();
			if (mParams != null) {
				texts.putAll(mParams.getStringParams());
			}
			// A postdata entry in params wins over jsonRequest; with neither, no postdata part is
			// sent.
			if (!texts.containsKey("postdata") && mJsonRequest != null) {
				texts.put("postdata", AndroidUtils.encodeString(mJsonRequest));
			}
			for (Map.Entry<String, String> entry : texts.entrySet()) {
				write(out, "--" + BOUNDARY + LINE_END);
				// Each text part is: boundary line, Content-Disposition with the name,
				// Content-Type, a blank line, then the value and CRLF.
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				write(out, entry.getValue() + LINE_END);
			}
			if (mParams != null) {
				for (Map.Entry<String, MultipartRequestParams.FilePart> entry : mParams.getFileParams().entrySet()) {
					MultipartRequestParams.FilePart part = entry.getValue();
					write(out, "--" + BOUNDARY + LINE_END);
					write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ part.fileName + "\"" + LINE_END);
					// A file part with no content type is sent as application/octet-stream.
					String type = part.contentType == null ? "application/octet-stream" : part.contentType;
					write(out, "Content-Type: " + type + LINE_END + LINE_END);
					// The whole file is read into memory and copied into the body.
					out.write(FileUtils.readBytes(part.inputStream));
					write(out, LINE_END);
				}
			}
			write(out, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a read failure is wrapped in one with
			// the cause's message.
			throw new AuthFailureError("multipart body: " + e.getMessage());
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		// Every header line and text value is written as UTF-8, matching the charset declared for
		// the text parts.
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return DESJsonObjectRequest.encodedHeaders(super.getHeaders());
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return DESJsonObjectRequest.parseEncoded(response);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// A null listener is allowed; the decoded response is then dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
