/*
 * Holds one news item read from JSON string fields and orders items for display: the higher
 * numeric level comes first, and when the level strings are equal, the newer update_time comes
 * first.
 */
package com.priralio.system.bean;

import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;

import org.json.JSONObject;

/**
 * 资讯bean
 */
public class NewsBean implements Comparable {

	public NewsBean(JSONObject object){
		id = JsonUtil.getValue(object, "id");
		title = JsonUtil.getValue(object, "title");
		cover_id = JsonUtil.getValue(object, "cover_id");
		view = JsonUtil.getValue(object, "view");
		comment = JsonUtil.getValue(object, "comment");
		level = JsonUtil.getValue(object, "level");
		category_id = JsonUtil.getValue(object, "category_id");
		category_name = JsonUtil.getValue(object, "category_name");
		create_time = JsonUtil.getValue(object, "create_time");
		update_time = JsonUtil.getValue(object, "update_time");
		status = JsonUtil.getValue(object, "status");
		path = JsonUtil.getValue(object, "path");
		detailUrl = JsonUtil.getValue(object, "detailUrl");
	}
	
	public String id;
	
	public String title;
	
	public String cover_id;
	
	public String view;
	
	public String comment;
	
	public String level;
	
	public String category_id;
	
	public String category_name;
	
	public String create_time;
	
	public String update_time;
	
	public String status;
	
	public String path;
	
	public String detailUrl;

	@Override
	public int compareTo(Object o) {
		int ret = 0;
		if(o instanceof NewsBean){
			NewsBean tmp = (NewsBean)o;
			// Levels are compared as text before being parsed; for example tmp.level "3" and
			// this.level "1" give 3 - 1 = 2, which places this after tmp. Only equal level strings
			// reach the update_time comparison.
			if(!tmp.level.equals(this.level)){
				ret = Utils.String2Int(tmp.level) - Utils.String2Int(this.level);
			}else{
				ret = Utils.String2Int(tmp.update_time) - Utils.String2Int(this.update_time); 
			}
		}
		return ret;
	}
	
}
