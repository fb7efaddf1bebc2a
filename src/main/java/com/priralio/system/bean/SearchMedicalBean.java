/*
 * BaseBean subclass whose data field holds the balance figures, cid and url from one lookup, in a
 * non-static inner class.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

public class SearchMedicalBean extends BaseBean {

	private static final long serialVersionUID = -522707342174703260L;
	
	public SearchMedicalResponse data;
	
	public class SearchMedicalResponse{
		public String RemainSum;
		public String calAccountBalance;
		public String cid;
		public String curAccountBalance;
		public String url;
	}
}
