/*
 * BaseBean subclass whose data field carries the image verification code's url, cid and integer
 * status, in a non-static inner class.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

/** 
 * 获取web图形验证码
 */
public class WebImageVerifyCodeBean extends BaseBean {

	private static final long serialVersionUID = 7680721112443691018L;
	
	public VerifyCodeResponse data;
	
	public class VerifyCodeResponse{
		public String url;
		public String cid;
		public int status;
	}
	
}
