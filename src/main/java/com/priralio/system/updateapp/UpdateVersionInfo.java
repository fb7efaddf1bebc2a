/*
 * Holds the fields of an app update check as public strings: version, title, message count,
 * content and download URL.
 */
package com.priralio.system.updateapp;

import com.priralio.system.base.BaseBean;

public class UpdateVersionInfo extends BaseBean{
	private static final long serialVersionUID = -3182611036913012875L;
	
	public String upType;
	//最新版本号
	public String upVersion;
	public String upTitle;
	//信息条数
	public String upCount;
	//更新内容
	public String upContent;
	//下载地址
	public String upUrl;
	
}
