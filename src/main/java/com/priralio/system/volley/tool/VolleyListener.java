/*
 * Adapts Volley's success and error callbacks to two-argument hooks that also get the Tag string
 * set by the constructor, which is null with the no-argument one; subclasses override the empty
 * hooks.
 */
package com.priralio.system.volley.tool;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyListener<T> implements Response.Listener<T>, Response.ErrorListener {

	String Tag;
	
	public VolleyListener() {
		super();
	}

	public void onErrorResponse(VolleyError error) {
		onErrorResponse(error, this.Tag);
	}
	
	public void onResponse(T response) {
		onResponse(response, this.Tag);
	}

	public VolleyListener(String tag){
		this.Tag = tag;
	}

	public void onResponse(T response,String Tag) {
		
	}

	public void onErrorResponse(VolleyError error,String Tag) {

	}

}
