package com.priralio.system.greendao.database;

import java.io.Serializable;

/**
 * A push message as the message list reply carries it (the fields of bean.MessageBean).
 */
public class Msg implements Serializable {
	private static final long serialVersionUID = 4270569211873392717L;

	private Long id;
	private String msg_type;
	private String msg_id;
	private String act_time;
	private String act_type;
	private String url;
	private String title;
	private String add_time;
	private String content;

	public Msg() {
	}
}
