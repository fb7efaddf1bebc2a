/*
 * Keeps a few user choices in the private "restaurant.config" SharedPreferences file through
 * static fields that init fills. Every save and get uses those fields, so init must run first;
 * otherwise they are null and any call throws NullPointerException.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralio.system.R;

/**
 * @描述 SharedPreferences
 */
public class CacheUtil {

	public static SharedPreferences mPreferences;
	public static SharedPreferences.Editor mEditor;

	/**
	 * 初始化
	 */
	public static void init(Context context) {
		mPreferences = context.getSharedPreferences("restaurant.config",
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	/****************
	 * 当前城市定位的缓存，设置和查看
	 *****************/
	/**
	 * 当前城市的设置
	 */
	public static void saveCurrentCity(String city) {
		// Each save calls commit, which writes to disk synchronously before it returns.
		mEditor.putString("currentCity", city).commit();
	}

	/**
	 * 当前城市的查看
	 */
	public static String getCurrentCity() {
		return mPreferences.getString("currentCity", "unknow");
	}

	/**
	 * 公积金贷款政策所查城市的设置
	 */
	public static void saveFundLoanCity(String city) {
		mEditor.putString("fundLoadCity", city).commit();
	}

	/**
	 * 公积金贷款政策所查城市，未设置时为上海
	 */
	public static String getFundLoanCity() {
		return mPreferences.getString("fundLoadCity", "上海");
	}

	/****************
	 * 当前路线规划的缓存，设置和查看
	 *****************/
	/**
	 * 当前路线规划的设置
	 */
	public static void saveCurrentRoutePlan(int id) {
		mEditor.putInt("CurrentRoutePlan", id).commit();
	}

	/**
	 * 当前路线规划的查看，默认步行
	 */
	public static int getCurrentRoutePlan() {
		// The stored value is a view id, and R.id.walk is returned when nothing has been saved.
		return mPreferences.getInt("CurrentRoutePlan", R.id.walk);
	}
}
