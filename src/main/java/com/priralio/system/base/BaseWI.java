/*
 * Contract for a popup helper that exposes its PopupWindow, shows it for a View and dismisses it.
 */
package com.priralio.system.base;

import android.view.View;
import android.widget.PopupWindow;

public interface BaseWI {
	public PopupWindow getWindow();

	public void dismiss();

	public void show(View v);
}
