/*
 * Record of one uploaded policy image, sortable by processing state and then by overTime.
 */
package com.priralio.system.bean;

import com.priralio.system.utils.Utils;

public class SchedulePolicyBean implements Comparable {

	public String policyID;
	/** 图片说明*/
	public String bName;
	public String title;
	/** 1、真实保单证件照 2、保单扫描件*/
	public int type;
	/** 保险公司*/
	public String companyName;
	/**保单号*/
	public String policyNum;
	/**保险开始时间*/
	public String uploadTime;
	public String overTime;
	/** 0 默认 1 处理中 2 已处理*/
	public int state;
	
	public String insuranceID;
	public String bigUrl;
	
	@Override
	public int compareTo(Object input) {
		if(input instanceof SchedulePolicyBean){
			SchedulePolicyBean sb = (SchedulePolicyBean)input;
			if(this.state != sb.state){
				// Lower state first, so 0 sorts before 1 and 2; when states are equal, the earlier
				// overTime (parsed by Utils.String2Long) sorts first, and any other input type
				// compares as 0.
				return this.state - sb.state;
			}else{
				long ot1 = Utils.String2Long(this.overTime);
				long ot2 = Utils.String2Long(sb.overTime);
				if(ot2 > ot1){
					return -1;
				}else if(ot2 < ot1){
					return 1;
				}
			}
		}
		return 0;
	}

}
