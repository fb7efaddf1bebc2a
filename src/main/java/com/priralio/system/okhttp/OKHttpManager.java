/*
 * Sends HTTP requests through one shared OkHttp client that accepts cookies into a
 * PersistentCookieStore and uses a 30-second connect timeout. Callers go through request, which
 * adds a scheme if missing, copies headers from a JSON string, and hands off to get or post.
 * DES3Request encodes a parameter map and always posts it. multipartRequest builds a form body
 * from strings and files. Every call is enqueued asynchronously, so results reach the caller only
 * through the supplied Callback.
 */
package com.priralio.system.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpManager {
    public OkHttpClient mOkHttpClient;
    public static OKHttpManager mOKHttpManager;
    private static final String POST = "POST";
    private static final String GET = "GET";
    private static final String FILE_HEADER_PART = "form-data; name=%s;filename=%s";
    private static final String TAG = "BXDD/OkHttpManager";

    public OKHttpManager(Context context) {
        mOkHttpClient = new OkHttpClient();
        // Cookies from any host are accepted and kept in a PersistentCookieStore built from the
        // Context given to the first instance.
        mOkHttpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL));
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Lazily creates the single instance. Only the Context from the first call is used, and later
     * Context arguments are ignored.
     */
    public synchronized static OKHttpManager getInstance(Context context) {
        if (mOKHttpManager == null) {
            synchronized (OKHttpManager.class) {
                if (mOKHttpManager == null) {
                    mOKHttpManager = new OKHttpManager(context);
                }
            }
        }
        return mOKHttpManager;
    }

    private String parseUrl(String url) {
        if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
            url = "http://" + url;
        }
        return url;
    }


    public void request(String method, String url, String params, String headers, Callback callback) {
        url = parseUrl(url);
        Request.Builder requestBuilder = new Request.Builder();
        // headers is a JSON object string such as {"Token":"abc"}, and each key becomes one
        // header. If the string is not valid JSON, the exception is printed and the request is
        // sent without these headers.
        if (!TextUtils.isEmpty(headers)) {
            try {
                JSONObject headersObj = new JSONObject(headers);
                Iterator<String> keys = headersObj.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // addHeader keeps any earlier header of the same name instead of replacing it.
                    requestBuilder = requestBuilder.addHeader(key, headersObj.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The validity check is only logged, and the URL is passed on whatever the result.
        LogUtils.d("BXDD/OkHttpManager", url + " 是否合法 -->" + URLUtil.isValidUrl(url));
        requestBuilder.url(url);
        // GET is chosen only for a non-empty method other than "post" in any case. A null or empty
        // method falls through to POST, and any other verb, such as "PUT", is sent as GET.
        if (!TextUtils.isEmpty(method) && !method.equalsIgnoreCase("post")) {
            get(requestBuilder, callback);
        } else {
            post(requestBuilder, params, callback);
        }
    }

    public void DES3Request(final String url, final Map<String, Object> paramsMap, final OkRequestListener listener) {
        listener.onRequestStart();
        // The encoded map is sent as a POST body with no extra headers. The listener serves both
        // as the start hook and as the OkHttp Callback.
        request("POST", url, AndroidUtils.encodeString(new JSONObject(paramsMap)), null, listener);
    }

    private void get(Request.Builder requestBuilder, Callback callback) {
        Request okRequest = requestBuilder.get().build();
        mOkHttpClient.newCall(okRequest).enqueue(callback);
    }

    private void post(Request.Builder requestBuilder, String params, Callback callback) {
        // The body is always labelled as UTF-8 JSON, whatever params holds after passing through
        // Utils.getString.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Utils.getString(params));
        Request okRequest = requestBuilder.post(requestBody).build();
        mOkHttpClient.newCall(okRequest).enqueue(callback);
    }

    public void multipartRequest(String url, Map<String, Object> params, Callback callback) {
        url = parseUrl(url);
        Request uploadRequest = getMultipartReqeust(params, url);
        mOkHttpClient.newCall(uploadRequest).enqueue(callback);
    }

    private Request getMultipartReqeust(Map<String, Object> params, String url) {
        //创建一个请求实体对象 RequestBody
        MultipartBuilder mBodyBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);

        // Each map entry becomes one form part. File values are streamed from disk as octet-stream
        // under their own file name, and other values are sent via toString, so a null value
        // throws NullPointerException.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            //遍历key，判断value是字符串还是文件
            if (value instanceof File) {
                //若是文件，则指定文件参数头信息
                File fileValue = (File) value;
                //处理文件 --> Object File
                String fileName = fileValue.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), fileValue);
                mBodyBuilder.addFormDataPart(key, fileName, fileBody);
            } else {
                //若是字符串，直接添加进mbody中
                String fileValue = value.toString();
                mBodyBuilder.addFormDataPart(key, fileValue);
            }
        }

        Request.Builder mBuilder = new Request.Builder();
        // The FORM type makes the body multipart/form-data, and no custom headers are added on
        // this path.
        Request uploadMultiRequest = mBuilder.post(mBodyBuilder.build()).url(url).build();

        return uploadMultiRequest;
    }
}
