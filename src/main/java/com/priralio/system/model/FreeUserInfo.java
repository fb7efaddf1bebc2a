/*
 * Serializable record of a Uid, UserName and sKey, all public fields.
 */
package com.priralio.system.model;

import java.io.Serializable;

public class FreeUserInfo implements Serializable {

	private static final long serialVersionUID = 9040590249293163387L;
	
	public int Uid;
	public String UserName;
	public String sKey;
}
