/*
 * BaseBean subclass whose data field carries the login or registration result, including
 * first-login activity details.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

/** 
 * 登录注册数据结构体
 */
public class RegisterBean extends BaseBean {
	
	private static final long serialVersionUID = 8936562464576957918L;

	public RegisterResponse data;
	
	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * RegisterBean; FirstLoginData is declared the same way.
	 */
	public class RegisterResponse{		
		/**学生ID*/
		public int Uid;
		/**药店ID*/
		public String DDID;
		/**sKey*/
		public String sKey;
		/**昵称*/
		public String UserName;
		/**第一次登陆活动数据*/
		public FirstLoginData firstLoginData;
	}
	
	//第一次登陆活动
	public class FirstLoginData implements Serializable{
		//活动内容
		public String act;
		//活动标题
		public String actTitle;
		//活动内容链接
		public String actUrl;
		//图片链接
		public String imageUrl;
		//是否是gif
		public String isGif;
	}
	

}
