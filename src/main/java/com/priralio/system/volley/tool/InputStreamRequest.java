/*
 * Volley GET request that hands the raw response body to a listener as an in-memory InputStream,
 * with low priority and a short retry policy.
 */
package com.priralio.system.volley.tool;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class InputStreamRequest extends Request<InputStream> {

    private static final int IMAGE_TIMEOUT_MS = 1000;

    private static final int IMAGE_MAX_RETRIES = 2;

    private static final float IMAGE_BACKOFF_MULT = 2f;

    private final Response.Listener<InputStream> mListener;

    private static final Object sDecodeLock = new Object();

    public InputStreamRequest(String url, RequestListener<InputStream> listener) {
        super(Method.GET, url, listener);
        // DefaultRetryPolicy adds timeout times multiplier to the timeout on each retry, giving
        // 1000 ms on the first try, then 3000 ms, then 9000 ms across the two retries.
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES,
                IMAGE_BACKOFF_MULT));

        mListener = listener;
    }


    @Override
    public Priority getPriority() {
        // Low priority lets the queue dispatch higher-priority requests first.
        return Priority.LOW;
    }

    /**
     * The lock is static, so parsing is serialized across all instances. Cache headers come from
     * HttpHeaderParser, and an OutOfMemoryError is turned into a ParseError that carries it.
     */
    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        // Parse only one response at a time.
        synchronized (sDecodeLock) {
            Response<InputStream> result = null;
            try {
                byte[] bytes =response.data;
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                if (bais == null) {
                    result = Response.error(new ParseError());
                }else {
                    result = Response.success(bais,HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s",
                        response.data.length, getUrl());
                result = Response.error(new ParseError(e));
            }
            return result;
        }
    }

    @Override
    protected void deliverResponse(InputStream response) {
        // Passes the stream to the listener given in the constructor.
        mListener.onResponse(response);
    }
 }
