/*
 * Keeps downloaded HTML template zips under FileUtils.LOCAL_HTML_ROOT, one per page type and city,
 * and tracks which ones were fetched. A server reply listing types, cities, versions and URLs
 * enters through tryToUpdate. It calls updateLocalHtml for each city, or, when comparing, only
 * where the server version differs from the local one. updateLocalHtml records the city in the
 * shared "array" index, downloads to "<type>/<pinyin>.zip", and on success writes the version into
 * that type's "version" file. getHtmlPath later reads the same version file to decide whether the
 * unpacked page may be shown. Both index files are read, changed and rewritten in full on each
 * update.
 */
package com.priralio.system.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priralio.system.control.listener.DownloadCallback;
import com.priralio.system.http.MyProtocol;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据维护类,主要维护资源引导地的版本以及本地数据读写
 */
public class LocalManager {

    /**
     * 医疗保险,具体地域查询
     */
    public static final String HTML_TYPE_MEDICAL_QUERY = "medicalQuery";
    /**
     * 医疗保险,如何查询
     */
    public static final String HTML_TYPE_MEDICAL_CITIES = "medicalHowToQuery";
    /**
     * 医疗保险,补缴
     */
    public static final String HTML_TYPE_MEDICAL_ADD ="medicalAdd";
    /**
    * 医疗保险,医保消费
    */
    public static final String HTML_TYPE_MEDICAL_CONSUME="medicalConsume";

    /**
     * 公积金,具体地域查询
     */
    public static final String HTML_TYPE_FUND_QUERY ="fundQuery";
    /**
     * 公积金,如何查询
     */
    public static final String HTML_TYPE_FUND_CITIES ="fundHowToQuery";
    /**
     * 公积金,补缴
     */
    public static final String HTML_TYPE_FUND_ADD="fundAdd";
    /**
     * 公积金,贷款
     */
    public static final String HTML_TYPE_FUND_LOANS ="fundLoan";

    /**
     * 社保,支持公司查询
     */
    public static final String HTML_TYPE_SUPPORT_COMPANIES ="insuranceQuery";

    /**
     * Builds <root>/<type>/<pinyin of city>.zip and deletes any file already at that path before
     * returning it, so each download starts from no zip; calling it only to learn the path also
     * removes the existing zip.
     */
    public static String getHtmlZipFilePath(String htmlType, String city) {
        String pinyin = CheckUtils.getPinYinByPinYin4J(city);
        String path = FileUtils.LOCAL_HTML_ROOT + "/" + htmlType + "/" +
                pinyin + ".zip";
        FileUtils.delFile(path);
        return path;
    }

    /**
     * Joins the type and the pinyin of the city with an underscore, the same pinyin used for the
     * zip and page folder names.
     */
    public static String getHtmlPreferenceTag(String htmlType, String city) {
        return htmlType + "_" + CheckUtils.getPinYinByPinYin4J(city);
    }

    /**
     * Handler variant: does nothing when the zip path for this type and city would resolve outside
     * the html root. The caller's handler receives the download result with the same what and obj,
     * but only after the version has been recorded.
     */
    public static void updateLocalHtml(Context context, String htmlType, String city, String version,
                                       String url, Handler handler) {
        if (!isInsideHtmlRoot(htmlType, city)) {
            return;
        }
        final int numVersion = Utils.String2Int(version);
        // The type-to-cities index is written before the download starts; the version only once
        // the zip has arrived, so a failed download is fetched again at the next compare.
        updateLocalHtmlArray(htmlType, city);
        // Wraps the caller's handler in one bound to the same looper, so the version write and the
        // forward both run on that looper's thread.
        MyProtocol.download(new Handler(handler.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only a non-null obj other than DOWNLOAD_FAILED counts as success; the
                        // message is forwarded to the caller in both cases.
                        if (msg.obj != null && !MyProtocol.DOWNLOAD_FAILED.equals(msg.obj)) {
                            writeVersion2SDCard(htmlType, city, numVersion);
                        }
                        handler.sendMessage(handler.obtainMessage(msg.what, msg.obj));
                    }
                }, Constants.MSG_REQUEST_HTML, url,
                context, getHtmlZipFilePath(htmlType, city),
                false);
    }

    /**
     * Listener variant of the same flow; the version is written before the caller's onSuccess
     * runs, and a null listener is accepted.
     */
    public static void updateLocalHtml(String htmlType, String city, String version,
                                       String url, DownloadCallback.DownloadListener listener) {
        if (!isInsideHtmlRoot(htmlType, city)) {
            return;
        }
        final int numVersion = Utils.String2Int(version);
        updateLocalHtmlArray(htmlType, city);
        MyProtocol.asyncDownloadTask(url, getHtmlZipFilePath(htmlType, city), new DownloadCallback.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                writeVersion2SDCard(htmlType, city, numVersion);
                if (listener != null) listener.onSuccess(path);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (listener != null) listener.onFailed(errorMsg);
            }

            @Override
            public void onLoading(long totalSize, long downloadSize) {
                if (listener != null) listener.onLoading(totalSize, downloadSize);
            }
        });
    }

    /**
     * 更新满足魔板城市的一些html
     */
    public static void updateLocalHtmlArray(String htmlType, String city) {
        // Re-reads the index, adds this city to the type's set and writes the whole map back as
        // the "array" file under the html root.
        Map<String, JSONArray> stringMap = getHtmlVersion(htmlType, city);
        JSONObject object = new JSONObject(stringMap);
        FileUtils.writeToSDCard(FileUtils.LOCAL_HTML_ROOT, "array", object.toString());
    }

    /**
     * 获取满足魔板城市的一些html
     */
    public static Map<String, JSONArray> getHtmlVersion(String htmlType, String city) {
        // Returns every type from the "array" index with its city list, plus the given city added
        // under htmlType; e.g. a file {"fundQuery":["A"]} with fundQuery and city B yields
        // fundQuery -> [A, B] in HashSet order. A missing file starts from an empty map, and an
        // empty type or city only re-encodes what was read.
        Map<String, Set<String>> cityMap = new HashMap<>();
        final Map<String, JSONArray> jsonArrayMap = new HashMap<>();
        String version = FileUtils.File2String(new File(FileUtils.LOCAL_HTML_ROOT + "/" + "array"));
        if (!TextUtils.isEmpty(version)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(version);
                if (jsonObject != null) {
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
                        String s = it.next();
                        cityMap.put(s, parse(jsonObject, s));
                    }
                }
            } catch (JSONException e) {
                // A malformed index leaves cityMap empty, so the rewrite keeps only the new entry.
                e.printStackTrace();
            }
        }
        {
            if (!TextUtils.isEmpty(htmlType) && !TextUtils.isEmpty(city)) {
                // Both branches end with a set holding the city under htmlType; a set already
                // present keeps its cities and ignores a duplicate.
                if (!cityMap.isEmpty() && cityMap.get(htmlType) != null && !cityMap.get(htmlType).isEmpty()) {
                    Set<String> set = cityMap.get(htmlType);
                    set.add(city);
                    cityMap.put(htmlType, set);
                } else {
                    Set<String> set = new HashSet<>();
                    set.add(city);
                    cityMap.put(htmlType, set);
                }
            }
            for (Map.Entry<String, Set<String>> entry : cityMap.entrySet()) {
                String key = entry.getKey();
                Set<String> value = entry.getValue();
                jsonArrayMap.put(key, new JSONArray(value));
            }
        }

        return jsonArrayMap;
    }

    public static String getHtmlPath(String htmlType, String city) {
        String path = FileUtils.LOCAL_HTML_ROOT + "/" + htmlType + "/" +
                CheckUtils.getPinYinByPinYin4J(city) + "/" + "page.html";
        File file = new File(path);
        String returnPath = null;
        if (file.exists()) {
            JSONObject tmp = getVersionByType(htmlType);
            int version = getVersionByCity(tmp, city);
            if (version > 0) {
                returnPath = "file:///" + FileUtils.LOCAL_HTML_ROOT + "/" + htmlType + "/" +
                        CheckUtils.getPinYinByPinYin4J(city) + "/" + "page.html";
            } else {
                returnPath = "";
            }
        }
        return returnPath;
    }

    /**
     * json数据包更新
     */
    public static void tryToUpdate(Context context, final JSONObject result, final Handler handler,
                                   boolean isCompare) {
        // Expects result.data shaped as {type: {city: {"Version": ..., "url": ...}}}. Without
        // compare every city is downloaded; with compare a city is downloaded when its server
        // version differs from the local one, which is -1 when none is recorded, so a lower server
        // version also triggers a download. A JSONException stops the loops, leaving later cities
        // unprocessed, and sends MSG_REQUEST_HTML_FAILED.
        try {
            JSONObject data = result.getJSONObject("data");
            for (Iterator<String> it = data.keys(); it.hasNext();) {
                String htmlType = it.next();
                JSONObject tmp = null;
                if (isCompare) {
                    // Read once per type, so every city of that type is compared against the same
                    // snapshot of the version file.
                    tmp = getVersionByType(htmlType);
                }
                JSONObject cities = data.getJSONObject(htmlType);
                for (Iterator<String> iterator = cities.keys(); iterator.hasNext();) {
                    String city = iterator.next();
                    JSONObject o = cities.getJSONObject(city);
                    String version = o.get("Version").toString();
                    String url = o.get("url").toString();
                    if (!isCompare) {
                        updateLocalHtml(context, htmlType, city, version, url, handler);
                    } else {
                        int localVersion = getVersionByCity(tmp, city);
                        int newVersion = Utils.String2Int(version);
                        if (newVersion != localVersion) {
                            updateLocalHtml(context, htmlType, city, version, url, handler);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(Constants.MSG_REQUEST_HTML_FAILED);
        }
    }

    public static void tryToUpdate(final JSONObject result, boolean isCompare,
                                   DownloadCallback.DownloadListener listener) {
        // Same walk as the handler variant; a JSONException is reported through listener.onFailed
        // with the exception message.
        try {
            JSONObject data = result.getJSONObject("data");
            for (Iterator<String> it = data.keys(); it.hasNext();) {
                String htmlType = it.next();
                JSONObject tmp = null;
                if (isCompare) {
                    tmp = getVersionByType(htmlType);
                }
                JSONObject cities = data.getJSONObject(htmlType);
                for (Iterator<String> iterator = cities.keys(); iterator.hasNext();) {
                    String city = iterator.next();
                    JSONObject o = cities.getJSONObject(city);
                    String version = o.get("Version").toString();
                    String url = o.get("url").toString();
                    if (!isCompare) {
                        updateLocalHtml(htmlType, city, version, url, listener);
                    } else {
                        int localVersion = getVersionByCity(tmp, city);
                        int newVersion = Utils.String2Int(version);
                        if (newVersion != localVersion) {
                            updateLocalHtml(htmlType, city, version, url, listener);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * 解析出JSONObject对应的json数组
     */
    private static Set<String> parse(JSONObject jsonObject, String key) {
        // Collects each element of the array under key as a string; a missing key or a non-array
        // value yields an empty set.
        Set<String> cities = new HashSet<String>();
        try {
            JSONArray array = jsonObject.getJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    cities.add(array.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * Loads <root>/<type>/version as a JSON object mapping city name to version; returns null when
     * the content is empty or not valid JSON.
     */
    private static JSONObject getVersionByType(String htmlType) {
        JSONObject tmp = null;
        try {
            String path = FileUtils.LOCAL_HTML_ROOT + "/" + htmlType + "/" + "version";
            String version;
            File file = new File(path);
            version = FileUtils.File2String(file);
            if (!TextUtils.isEmpty(version)) {
                tmp = new JSONObject(version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Resolves the html root, the type directory and the zip path with getCanonicalPath, which
     * collapses ".." segments and symbolic links. Accepts only when the type directory lies under
     * the root and the zip lies under the type directory. A type such as "../x" resolves outside
     * the root and gives false, as does any IOException.
     */
    private static boolean isInsideHtmlRoot(String htmlType, String city) {
        try {
            String root = new File(FileUtils.LOCAL_HTML_ROOT).getCanonicalPath() + File.separator;
            String typeDir = new File(FileUtils.LOCAL_HTML_ROOT + "/" + htmlType).getCanonicalPath();
            String zipPath = new File(FileUtils.LOCAL_HTML_ROOT + "/" + htmlType + "/" +
                    CheckUtils.getPinYinByPinYin4J(city) + ".zip").getCanonicalPath();
            return typeDir.startsWith(root) && zipPath.startsWith(typeDir + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -1 when the object is null, has no entry for the city, or the entry cannot be read
     * as an int, so callers treat all three cases as never downloaded.
     */
    private static int getVersionByCity(JSONObject jsonObject, String city) {
        int version = -1;
        try {
            if (jsonObject != null && jsonObject.has(city)) {
                version = jsonObject.getInt(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Read-modify-write of the type's version file: loads the current map, sets this city's
     * version and rewrites the file; e.g. {"A":3} plus city B at 5 becomes {"A":3,"B":5}. An empty
     * or unreadable file is replaced by one holding only this city.
     */
    private static void writeVersion2SDCard(String htmlType, String city, int version) {
        JSONObject jsonObject = getVersionByType(htmlType);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put(city, version);
            String path = FileUtils.LOCAL_HTML_ROOT + "/" + htmlType;
            FileUtils.writeToSDCard(path, "version", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
