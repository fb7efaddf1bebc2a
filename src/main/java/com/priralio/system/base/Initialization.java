/*
 * Three setup hooks, for views, listeners and data, on a click listener.
 */
package com.priralio.system.base;

import android.view.View;

public interface Initialization extends View.OnClickListener {
	public void onInitViews();

	public void onInitListener();

	public void onInitData();
}
