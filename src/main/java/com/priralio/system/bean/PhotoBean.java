package com.priralio.system.bean;

import com.priralio.system.utils.Utils;

import java.io.Serializable;

/**
 * 图片列表实体类
 */
public class PhotoBean implements Comparable, Serializable {

	// 保单id
	public String id;
	// 缩略图 路径
	public String thumbUrl;
	// 原图 路径
	public String bigUrl;
	// 图片添加时间
	public String AddTime;
	// 对应的上传图片id
	public String UPid;

	/**
	 * Newest AddTime first. Equal times compare as 0.
	 */
	@Override
	public int compareTo(Object another) {
		int ret = 0;
		if (another instanceof PhotoBean) {
			PhotoBean temp = (PhotoBean) another;
			long mine = Utils.String2Long(this.AddTime);
			long theirs = Utils.String2Long(temp.AddTime);
			ret = mine < theirs ? 1 : (mine > theirs ? -1 : 0);
		}
		return ret;
	}

}
