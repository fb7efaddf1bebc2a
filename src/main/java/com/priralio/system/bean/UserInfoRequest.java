package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoRequest extends BaseBean {

	private static final long serialVersionUID = 7556699163154691783L;
	
	public UserInfo data;
	
	/**
	 * Inner class, so each instance holds its enclosing UserInfoRequest, and serializing it also
	 * serializes that outer object.
	 */
	public class UserInfo implements Serializable{		
		/**学生ID*/
		public int Uid;
		/**姓名*/
		public String CName;
		/**身份证号码*/
		public String IDCard;
		/**邮箱*/
		public String Email;
		/**手机号*/
		public String Mobile;
		/**地址*/
		public String Address;
		/**城市*/
		public String City;
		/**生日*/
		public String BirthDate;
		/**渠道ID*/
		public String ChannelID;
		/**分数*/
		public String score;
		/**体重*/
		public String weight;
		/**头像*/
		public String HeadImg;
		/**性别*/
		public String Sexy;
		/**来源*/
		public String source;
		public int emptyPSW;
		/**添加日期*/
		public String AddTime;
		/**更新时间*/
		public String UpdateTime;
	}
	

}
