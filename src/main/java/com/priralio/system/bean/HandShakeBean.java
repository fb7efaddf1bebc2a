/*
 * BaseBean subclass adding three public strings, with a fixed serialVersionUID for stable
 * serialized form.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

public class HandShakeBean extends BaseBean implements Serializable {


	private static final long serialVersionUID = 0L;
	
	public String code;

	public String tsid;

	public String dict;
}
