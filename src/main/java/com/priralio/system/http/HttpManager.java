/*
 * Static helpers for building HTTP requests. dealUrl turns a possibly relative path into an
 * absolute URL on a fixed host, and getRequestParams converts a parameter map into xUtils
 * RequestParams body parts.
 */
package com.priralio.system.http;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpManager {
    private static final int TIMEOUT = 1000 * 30;
    public static HttpUtils httpUtils;

    /**
     * Private so the class is used only through its static members.
     */
    private HttpManager() {
    }

    public static String dealUrl(String url) {
        String baseUrl = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://www.portal.example" + url;
            }
            baseUrl = url;
        } else {
            baseUrl = "";
        }
        return baseUrl;
    }

    /**
     * Throws NullPointerException when params is null, because keySet is called on it directly.
     */
    public static RequestParams getRequestParams(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams();


        Collection<String> keyset = params.keySet();
        List<String> list = new ArrayList<String>(keyset);
        // Sorting makes parameters go out in alphabetical key order, whatever order the map
        // iterates in.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            // Every key and value is logged, including file values.
            Log.d("AKTEST", "key键---值: " + list.get(i) + "=" + params.get(list.get(i)));
            //判断是否是文件类型数据
            if (params.get(list.get(i)) instanceof File) {
                File file = (File) params.get(list.get(i));
                requestParams.addBodyParameter(list.get(i), file);
            } else {
                // Null values are left out of the request entirely; any other non-File value is
                // sent as its toString text.
                if (params.get(list.get(i)) != null) {
                    requestParams.addBodyParameter(list.get(i), params.get(list.get(i)).toString());
                }
            }
        }

        return requestParams;
    }


}
