/*
 * Sends JSON requests through RequestManager with an empty tag: one overload parses the response
 * into clazz, the other delivers it as a string.
 */
package com.priralio.system.base;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

public  class BaseModel{

	public void baseRequest(Map<String, Object> params, Class clazz, String url, RequestListener listener) {
		RequestManager.addRequest(RequestManager.getJsonRequest(url,clazz,params,listener),"");
	}

	public void baseRequest(Map<String, Object> params, String url, RequestListener listener) {
		RequestManager.addRequest(RequestManager.getJsonStringRequest(url,params,listener),"");
	}

	/**
	 * Subclasses reach the application object here rather than keeping a Context.
	 */
	protected BXDDApplication getContext() {
		return BXDDApplication.getApplication();
	}
}
