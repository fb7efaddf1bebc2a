/*
 * Base listener for both success and failure callbacks; each default implementation only closes
 * the progress dialog that RequestManager.addRequest may have shown.
 */
package com.priralio.system.volley.tool;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralio.system.view.utils.ProgressDialogUtil;

public abstract class RequestListener<T> implements Response.Listener<T>, Response.ErrorListener {

	@Override
	public void onResponse(T response) {
		ProgressDialogUtil.close();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ProgressDialogUtil.close();
	}
}
