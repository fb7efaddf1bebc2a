/*
 * Plain tip holder; the one-argument constructor sets only text and leaves the other fields null.
 */
package com.priralio.system.bean;

public class TipsBean {

	public String id;
	public String title;
	public String url;
	public String text;
	public Long updateTime;

	public TipsBean() {

	}

	public TipsBean(String text) {
		this.text = text;
	}
}
