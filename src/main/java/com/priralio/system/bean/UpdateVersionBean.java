/*
 * BaseBean subclass whose data field carries a User entity from the project's greendao database
 * package.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.User;

/** 
 * 更新版本返回用户信息
 */
public class UpdateVersionBean extends BaseBean {

	private static final long serialVersionUID = 4547232840559312036L;

	public User data;
}
