/*
 * Holds the version reply, filled by Gson by field name; isForceUpdate treats upType "0" as forced
 * and anything else, including empty, as optional.
 */
package com.priralio.system.updateapp;

import android.text.TextUtils;

/** 
 ** 升级信息接口数据格式
 */
public class UpdateInfoBean {
	public String upTitle = "";
	public String upContent = "";
	public String upVersion = "";
	public String upCount = "";
	public String upUrl = "";
	
	private String upType = "";   // 是否强制更新
	
	/**
	 ** 是否是强制更新，upType=0 为强制更新
	 */
	public boolean isForceUpdate() {
		return TextUtils.equals(upType, "0");
	}
}
