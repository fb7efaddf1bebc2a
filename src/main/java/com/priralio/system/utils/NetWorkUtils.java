/*
 * Reports whether the device is online and over which kind of link, judged from the active network
 * that ConnectivityManager returns.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

    private static final String NETWORK_NONE = "NONE";

    private NetWorkUtils() {
    }

    /**
     * 当前网络类型："WIFI" 或 "MOBILE"；没有连接时返回常量 "NONE"
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
