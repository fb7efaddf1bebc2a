/*
 * Holds one message read from JSON string fields. refresh overwrites all eight fields from another
 * message, equals and hashCode key on the msg_id and msg_type pair, and compareTo orders messages
 * by add_time, newest first.
 */
package com.priralio.system.bean;

import com.priralio.system.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageBean implements Serializable, Comparable<MessageBean>{
	
	private static final long serialVersionUID = 3593027512779350325L;
	/**
	 * 消息来源
	 */
	public String msg_type;
	/**
	 * 消息id
	 */
	public String msg_id;
	/**
	 * 如果有提醒时间存在
	 */
	public String act_time;
	/**
	 * 交互方式
	 */
	public String act_type;
	/**
	 * 链接地址
	 */
	public String url;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 添加时间
	 */
	public String add_time;
	/**
	 * 内容
	 */
	public String content;

	public MessageBean(JSONObject object){
		msg_type = JsonUtil.getValue(object, "msg_type");
		msg_id = JsonUtil.getValue(object, "msg_id");
		act_time = JsonUtil.getValue(object, "act_time");
		act_type = JsonUtil.getValue(object, "act_type");
		url = JsonUtil.getValue(object, "url");
		title = JsonUtil.getValue(object, "title");
		add_time = JsonUtil.getValue(object, "add_time");
		content = JsonUtil.getValue(object, "content");
	}
	
	/**
	 * Copies all eight references directly, including msg_id and msg_type, so this bean is equal
	 * to msg afterwards.
	 */
	public void refresh(MessageBean msg){
		this.msg_type = msg.msg_type;
		this.msg_id = msg.msg_id;
		this.act_time = msg.act_time;
		this.act_type = msg.act_type;
		this.url = msg.url;
		this.title = msg.title;
		this.content = msg.content;
		this.add_time = msg.add_time;
	}

	@Override
	public int compareTo(MessageBean another) {
		// add_time must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException; with this at 100 and another at 250, 250 - 100 = 150 is positive,
		// so the later message sorts first.
		int c1 = Integer.parseInt(this.add_time);
		int c2 = Integer.parseInt(another.add_time);
		//降序
		return  c2 - c1;
	}
	
	@Override
	public String toString() {
		return "Message [msg_id=" + msg_id + ", msg_type=" + msg_type + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msg_id == null) ? 0 : msg_id.hashCode());
		result = prime * result
				+ ((msg_type == null) ? 0 : msg_type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		MessageBean other = (MessageBean) obj;
		if(other.msg_id.equals(msg_id) && other.msg_type.equals(msg_type))
			return true;
		else 
			return false;
	}

	
}
