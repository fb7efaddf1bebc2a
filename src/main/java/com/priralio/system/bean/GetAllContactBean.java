/*
 * Response wrapper whose data field carries a list of Contact entries.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.Contact;

import java.util.List;

public class GetAllContactBean extends BaseBean{

	private static final long serialVersionUID = -6319296861724316542L;
	
	public List<Contact> data;
}
