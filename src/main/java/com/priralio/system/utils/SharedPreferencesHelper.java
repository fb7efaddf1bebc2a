/*
 * Stores and reads string values in one private preferences file through a static handle that all
 * three methods share. SaveData always reopens the handle from its context, while clear and
 * getData open it only when none is cached yet. getData returns an empty string for a missing key.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在名为USERID的SharedPreferences中存取字符串数据
 * 
 */

public class SharedPreferencesHelper {
	private static SharedPreferences preferences;
	// SharedPreferences文件名
	private static String USERID = "USERID";
	private SharedPreferencesHelper() {
	}

	public static void SaveData(Context context,String key, String userData) {
		// SaveData replaces the cached instance on every call.
		preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, userData);
		edit.commit();
	}
	
	public static void clear(Context context){
		// With no cached handle and a null context, nothing is opened and clear does nothing.
		if(preferences == null && context != null){
			preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		}
		if(preferences!=null){
			preferences.edit().clear().commit();
		}
	}

	 public static String getData(Context ctx,String key){
		 if(preferences == null )
			 preferences = ctx.getSharedPreferences(USERID, Context.MODE_PRIVATE);
			 String data = preferences.getString(key, "");  
	    	return data;
	    }

}
