/*
 * Stand-in for xUtils' RequestParams (com.lidroid.xutils.http), which no registry serves: it keeps the
 * body parameters, text and files, that addBodyParameter is given, in the order given.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> mBodyParams = new LinkedHashMap<String, String>();
    private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        mBodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        mFileParams.put(name, file);
    }
}
