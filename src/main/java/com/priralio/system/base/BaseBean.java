/*
 * Serializable base for server responses: status holds the result code, exposed through getCode
 * and setCode, with msg and Version beside it.
 */
package com.priralio.system.base;

import java.io.Serializable;

public class BaseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String msg;
	public int Version;
	public String status = "";
	public String getCode() {
		return status;
	}
	public void setCode(String code) {
		this.status = code;
	}
	
}
