/*
 * Plain holder for a message list response: version, result code, phrase and Msg entries.
 */
package com.priralio.system.bean;

import com.priralio.system.greendao.database.Msg;

import java.util.List;

public class MessageListBean {
	
	public int version;
	public List<Msg> data;
	public int code;
	public String phrase;
	
}
