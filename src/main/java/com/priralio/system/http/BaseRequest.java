package com.priralio.system.http;

import android.os.Handler;
import android.os.Looper;

import com.priralio.system.utils.LogUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程上执行的 HTTP 请求.子类用 parseRequestParams 组装参数、用 handleResponse 解析响应;
 * 结果在主线程交给 OnRequestSuccessedListener.mIsEncry 为 true(默认)时参数与响应经 DES3 编码.
 */
public abstract class BaseRequest<T> {

    private static final String TAG = "BXDD/BaseRequest";
    public static final String TYPE_GET = "GET";
    public static final String TYPE_POST = "POST";
    /**
     * Used for both the connect and the read timeout, in milliseconds: 30 seconds each.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * One cached pool serves every request: idle threads are reused, and a new one is made when
     * all are busy.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    protected String mRequestUrl;
    protected String mRequestType;
    protected boolean mIsEncry;
    private Map<String, String> mRequestParams;
    private OnRequestSuccessedListener mSuccessedListener;

    public interface OnRequestSuccessedListener {
        void onRequestSuccessed(Object resultObject);
    }

    public BaseRequest(String requestUrl, Map<String, String> requestParams) {
        this(requestUrl, requestParams, TYPE_POST, true);
    }

    public BaseRequest(String requestUrl, Map<String, String> requestParams, String requestType) {
        this(requestUrl, requestParams, requestType, true);
    }

    public BaseRequest(String requestUrl, Map<String, String> requestParams, boolean isEncry) {
        this(requestUrl, requestParams, TYPE_POST, isEncry);
    }

    public BaseRequest(String requestUrl, Map<String, String> requestParams, String requestType,
            boolean isEncry) {
        mRequestUrl = requestUrl;
        mRequestParams = requestParams;
        // Upper-casing lets "get" match TYPE_GET and hands setRequestMethod a valid method name;
        // null falls back to POST.
        mRequestType = requestType == null ? TYPE_POST : requestType.toUpperCase();
        mIsEncry = isEncry;
    }

    public Map<String, String> getRequestParams() {
        return mRequestParams;
    }

    public void setOnSuccessedListener(OnRequestSuccessedListener listener) {
        mSuccessedListener = listener;
    }

    /**
     * 把响应流解析为结果,在工作线程上调用
     */
    public abstract T handleResponse(InputStream inputStream, int inputStreamLength);

    /**
     * 组装请求参数:POST 时作为请求体,GET 时接在地址后
     */
    protected abstract String parseRequestParams();

    public void execute() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = request();
                    // A null result ends the call with a log line, and the listener hears nothing,
                    // just as on an IOException.
                    if (result == null) {
                        LogUtils.e(TAG, "no result: " + mRequestUrl);
                        return;
                    }
                    // Listeners run on the main thread, so they may touch views.
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            deliver(result);
                        }
                    });
                } catch (IOException e) {
                    LogUtils.e(TAG, "request failed: " + mRequestUrl + " " + e);
                }
            }
        });
    }

    private T request() throws IOException {
        String params = parseRequestParams();
        String url = mRequestUrl;
        boolean isGet = TYPE_GET.equals(mRequestType);
        // GET parameters go on the URL: one that already holds ?x=1 gets &y=2 appended, one
        // without a query gets ?y=2.
        if (isGet && params != null && params.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(mRequestType);
            conn.setRequestProperty("User-Agent",
                    System.getProperty("http.agent") + " bxdd" + "/" + RequestManager.APP_VERSION);
            // Only this header depends on mIsEncry; the parameters and the response stream pass
            // through unchanged, and any decoding is left to handleResponse.
            if (mIsEncry) {
                // 1：返回加密数据
                conn.setRequestProperty("Accept-Entry", "1");
            }
            // A POST with null params sends no body; a GET never sends one.
            if (!isGet && params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, becomes an IOException that
            // execute only logs.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // handleResponse must read all it needs before returning, because the finally block
            // disconnects right after. The length is -1 when the reply has no Content-Length.
            return handleResponse(conn.getInputStream(), conn.getContentLength());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Protected so a subclass can change how the result is handed over; with no listener set, the
     * result is dropped.
     */
    protected void deliver(Object result) {
        if (mSuccessedListener != null) {
            mSuccessedListener.onRequestSuccessed(result);
        }
    }

    protected static void postToMain(Runnable runnable) {
        // A Handler bound to the main looper can be made and posted to from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 把文本中的 \\uXXXX 转义还原成字符
     */
    public static String convertUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是合法的转义,原样保留
                }
            }
            // A backslash not followed by u and four hex digits, or too near the end, is copied as
            // it is, and scanning goes on at the next character.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
