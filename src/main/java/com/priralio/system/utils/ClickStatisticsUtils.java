/*
 * Keeps usage statistics in preferences as JSON text and uploads them in batches. click,
 * statisticClick and recordUseTime each read the stored JSON, add to it and write it back,
 * synchronized on the class so that concurrent records are not lost. uploadClickHistory takes a
 * snapshot of all three stores under the same lock and sends it without holding the lock. Records
 * added while the request is in flight survive, because removeUploaded subtracts only the sent
 * click counts and drops only as many entries from the front of each array as were sent. Device
 * info is uploaded separately and its outcome is kept as a boolean flag.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击、页面与使用时长统计。记录存在默认的 SharedPreferences 中，上传成功后删去已上传的部分：
 * click_num_history 为 {点击码: 次数}，click_history 为页面访问 [{page, depth, name, time}]，
 * use_time_history 为使用时段 [{start, end}]（毫秒）。
 */
public class ClickStatisticsUtils {

    private static final String TAG = "BXDD/ClickStatistics";
    /**
     * Defined here, unlike the click keys, which come from SharePreferenceUtils.
     */
    private static final String USE_TIME_HISTORY = "use_time_history";

    private ClickStatisticsUtils() {
    }

    /**
     * 记一次点击
     */
    public static synchronized void click(Context context, String code) {
        // A null or empty code would make a useless key, so it is not counted.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        JSONObject counts = readObject(SharePreferenceUtils.PREFERENCES_CLICK_STATISTICS);
        try {
            // optInt gives 0 for a code not seen yet, so the first click stores 1.
            counts.put(code, counts.optInt(code) + 1);
        } catch (JSONException e) {
            return;
        }
        save(SharePreferenceUtils.PREFERENCES_CLICK_STATISTICS, counts.toString());
    }

    /**
     * 记一次页面访问：页面类名、页面栈深度与H5页面名
     */
    public static synchronized void statisticClick(Context context, String pageName, int depth, String h5PageName) {
        JSONArray pages = readArray(SharePreferenceUtils.PREFERENCES_CLICK_HISTORY);
        JSONObject page = new JSONObject();
        try {
            page.put("page", pageName);
            page.put("depth", depth);
            page.put("name", h5PageName);
            // Wall-clock time at which the visit was recorded.
            page.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        pages.put(page);
        save(SharePreferenceUtils.PREFERENCES_CLICK_HISTORY, pages.toString());
    }

    /**
     * 记一段使用时长，结束不晚于开始时不记
     */
    public static synchronized void recordUseTime(long startTime, long endTime) {
        // Zero-length or reversed ranges are dropped; for example, start 1000 and end 1000 is not
        // stored.
        if (endTime <= startTime) {
            return;
        }
        JSONArray times = readArray(USE_TIME_HISTORY);
        JSONObject time = new JSONObject();
        try {
            time.put("start", startTime);
            time.put("end", endTime);
        } catch (JSONException e) {
            return;
        }
        times.put(time);
        save(USE_TIME_HISTORY, times.toString());
    }

    /**
     * 有记录时上传到统计服务器；成功后删去已上传的记录并把上传时间存为 click_upload_date
     */
    public static void uploadClickHistory(Context context) {
        final JSONObject counts;
        final JSONArray pages;
        final JSONArray times;
        // The three reads happen under the class lock so the snapshot reflects completed record
        // calls; the request itself is built outside the lock.
        synchronized (ClickStatisticsUtils.class) {
            counts = readObject(SharePreferenceUtils.PREFERENCES_CLICK_STATISTICS);
            pages = readArray(SharePreferenceUtils.PREFERENCES_CLICK_HISTORY);
            times = readArray(USE_TIME_HISTORY);
        }
        // With nothing recorded, no request is sent at all.
        if (counts.length() == 0 && pages.length() == 0 && times.length() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", AndroidUtils.getVersion(context));
        params.put("clicks", counts);
        params.put("pages", pages);
        params.put("useTime", times);
        DESJsonObjectRequest request = RequestManager.getJsonStringRequest(
                RequestManager.USER_UPLOAD_CLICK_STATISTICS, params, new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (SystemUtils.isSuccess(response)) {
                            // Passes the snapshot's counts and array lengths taken at send time;
                            // storage may have grown since then, and removeUploaded keeps that
                            // growth.
                            removeUploaded(counts, pages.length(), times.length());
                            // The upload time is stored only after a successful upload.
                            SharePreferenceUtils.keepContent(BXDDApplication.getApplication(),
                                    SharePreferenceUtils.PREFERENCES_UPLOAD_DATE, System.currentTimeMillis());
                        } else {
                            // Stored records are left untouched, so they go out again with the
                            // next upload.
                            LogUtils.e(TAG, "点击统计上传失败 " + response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        LogUtils.e(TAG, "点击统计上传失败 " + error);
                    }
                });
        RequestManager.addRequest(request, TAG);
    }

    /**
     * 上传设备信息，结果存为 is_deviceID_uploadSuccess（失败时为 false，下次启动再传）
     */
    public static void uploadDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceID", AndroidUtils.getDeviceId(context));
        params.put("version", AndroidUtils.getVersion(context));
        params.put("channel", RequestManager.CHANNEL);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        DESJsonObjectRequest request = RequestManager.getJsonStringRequest(
                RequestManager.USER_UPLOAD_DEVICE_INFO, params, new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // Stores the success check itself, so a server-side failure also leaves
                        // false and the next launch retries.
                        SharePreferenceUtils.keepContent(BXDDApplication.getApplication(),
                                SharePreferenceUtils.PREFERENCES_IS_DEVICEID_UPLOADSUCCESS,
                                SystemUtils.isSuccess(response));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        SharePreferenceUtils.keepContent(BXDDApplication.getApplication(),
                                SharePreferenceUtils.PREFERENCES_IS_DEVICEID_UPLOADSUCCESS, false);
                    }
                });
        RequestManager.addRequest(request, TAG);
    }

    /**
     * 删去已上传的部分：点击数减去上传的次数，页面与时长删去前面已上传的条目
     */
    private static synchronized void removeUploaded(JSONObject sentCounts, int sentPages, int sentTimes) {
        // Example: stored {"a":5} and sent {"a":3} (two clicks arrived during the upload) leaves
        // {"a":2}; stored {"a":3} leaves nothing, and the code is removed.
        JSONObject counts = readObject(SharePreferenceUtils.PREFERENCES_CLICK_STATISTICS);
        JSONObject left = new JSONObject();
        for (Iterator<String> it = counts.keys(); it.hasNext();) {
            String code = it.next();
            // A code recorded only after the snapshot has a sent count of 0 and is kept whole.
            int rest = counts.optInt(code) - sentCounts.optInt(code);
            if (rest > 0) {
                try {
                    left.put(code, rest);
                } catch (JSONException e) {
                    // code is never null here
                }
            }
        }
        save(SharePreferenceUtils.PREFERENCES_CLICK_STATISTICS, left.toString());
        // New entries are appended at the end, so dropping the first sentPages keeps them; for
        // example, 3 sent and 5 stored keeps the last 2.
        save(SharePreferenceUtils.PREFERENCES_CLICK_HISTORY, dropFirst(readArray(SharePreferenceUtils.PREFERENCES_CLICK_HISTORY), sentPages).toString());
        save(USE_TIME_HISTORY, dropFirst(readArray(USE_TIME_HISTORY), sentTimes).toString());
    }

    private static JSONArray dropFirst(JSONArray array, int count) {
        JSONArray rest = new JSONArray();
        // A count at or above the length gives an empty array.
        for (int i = count; i < array.length(); i++) {
            rest.put(array.opt(i));
        }
        return rest;
    }

    private static JSONObject readObject(String key) {
        // Reads through the application context, so these helpers need no caller context.
        return JsonUtil.generateObject(SharePreferenceUtils.readString(BXDDApplication.getApplication(), key));
    }

    private static JSONArray readArray(String key) {
        return JsonUtil.generateArray(SharePreferenceUtils.readString(BXDDApplication.getApplication(), key));
    }

    private static void save(String key, String value) {
        SharePreferenceUtils.keepContent(BXDDApplication.getApplication(), key, value);
    }
}
